/*
 * Manages song order forms stored in MongoDB. saveForm checks a request against per-field
 * mandatory flags and a verified email, assigns the next MS order number and saves the form with a
 * single ORDER_SAVED history entry. updateOrderPosition then moves an order along the fixed chain
 * checked by isValidTransition, appending history entries and emailing the customer on delivery;
 * addcomment annotates the latest entry and sends the confirmation email. The listing and search
 * methods page or filter forms, through the repository or a MongoDB aggregation, and map them to
 * the full DTO for admins or the co-admin DTO otherwise. The remaining methods handle partial
 * updates, reviews, rejection and phone number parsing with libphonenumber.
 */
package com.landetor.tunefortwo.service.impl;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.landetor.tunefortwo.config.exceptions.FieldException;
import com.landetor.tunefortwo.dto.FormRequestDto;
import com.landetor.tunefortwo.dto.FormRequestDtoCoAdmin;
import com.landetor.tunefortwo.dto.IsMandatory;
import com.landetor.tunefortwo.dto.OrderPosition;
import com.landetor.tunefortwo.dto.OrderTrackerDto;
import com.landetor.tunefortwo.entity.FileType;
import com.landetor.tunefortwo.entity.Filed;
import com.landetor.tunefortwo.entity.Form;
import com.landetor.tunefortwo.mapper.FormMapper;
import com.landetor.tunefortwo.repository.FiledRepository;
import com.landetor.tunefortwo.repository.FormRepository;
import com.landetor.tunefortwo.service.FileService;
import com.landetor.tunefortwo.service.FormService;
import com.landetor.tunefortwo.service.MailService;
import com.landetor.tunefortwo.service.OtpService;
import com.landetor.tunefortwo.service.TemplateService;

import jakarta.mail.MessagingException;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.server.ResponseStatusException;

import static org.springframework.data.mongodb.core.aggregation.Aggregation.match;
import static org.springframework.data.mongodb.core.aggregation.Aggregation.newAggregation;
import static org.springframework.data.mongodb.core.aggregation.Aggregation.project;

/**
 * Each lookup by id reports an unknown id as a ResponseStatusException with status 404, carrying a
 * reason that starts with a message key and ends with the id.
 */
@Service
public class FormServiceImpl implements FormService {
	
	/**
	 * The Logger Constant.
	 */
	private static final Logger log = LoggerFactory.getLogger(FormServiceImpl.class);
	
	/**
	 * Represents the form repository.
	 */
	private final FormRepository formRepository;
	
	/**
	 * This instance variable is a reference to the Form Mapper Object used by this
	 * class.
	 */
	private final FormMapper formMapper;
	
	/**
	 * The mailService variable is a reference to the {@link MailService} Object.
	 */
	private final MailService mailService;
	
	/**
	 * The templateService variable is a reference to the {@link TemplateService}
	 * Object.
	 */
	private final TemplateService templateService;
	
	/**
	 * This instance variable is a reference to the Filed Repository Object used by
	 * this class.
	 */
	private final FiledRepository filedRepository;

	/**
	 * The fileServiceImpl variable should provide a fileService implementation to
	 * the namely {@link FileServiceImpl} Object.
	 */
	private final FileServiceImpl fileServiceImpl;

	/**
	 * This instance variable is a reference to the FileService interface Object and
	 * facilitates the interaction between the class and the FileService interface.
	 */
	private final FileService fileService;

	/**
	 * This instance variable is a instance variable of class PhoneNumberUtil.
	 * Used for parsing and validating phone numbers.
	 */
	private final PhoneNumberUtil phoneNumberUtil;

	/**
	 * This instance variable is a reference to the OtpService Object and used for 
	 * checking whether the email of a form is verified.
	 */
	private final OtpService otpService;

	/**
	 * The Pending_Stage variable.
	 */
	private final String Pending_Stage = "Pending in stage of ";
	
	/**
	 * The Delivered_Stage variable.
	 */
	private final String Delivered_Stage = "Delivered! Song sent to your email";

	/**
	 * Logger Constant.
	 */
	private static final Logger logger = LoggerFactory.getLogger(FormService.class);


	/**
	 * Base of the customer tracking link in the order-confirmed email; addcomment appends the form
	 * id directly to this value, with nothing in between.
	 */
	@Value("${baseUrl.orderTracker}")
	public String trackorderLink;

	/**
	 * Field-injected, unlike the constructor-injected collaborators; only the aggregation searches
	 * in allForms and genericFormSearch use it, running against FormRepository.COLLECTION_NAME.
	 */
	@Autowired
	private MongoTemplate mongoTemplate;



	/**
	 * Constructor for injecting the necessary Objects into the
	 * FormServiceImplementation.
	 * 
	 * @param formRepository Repository interface for Form collection.
	 * @param formMapper     Mapper for Form class.
	 * @param mailService    Interface for sending MailMessage.
	 * @param filedRepository Repository interface for filed collection.
	 * @param templateService to mail Template for Song delivered link.
	 * @param phoneNumberUtil Variable of generic type PhoneNumberUtil.
	 */
	public FormServiceImpl(FormRepository formRepository, FormMapper formMapper, MailService mailService,
			TemplateService templateService, 
			FileServiceImpl fileServiceImpl,
			FiledRepository filedRepository, 
			FileService fileService, 
			PhoneNumberUtil phoneNumberUtil,
			OtpService otpService) {
		this.formRepository = formRepository;
		this.formMapper = formMapper;
		this.templateService = templateService;
		this.mailService = mailService;
		this.fileServiceImpl = fileServiceImpl;
		this.filedRepository = filedRepository;
		this.fileService = fileService;
		this.phoneNumberUtil = phoneNumberUtil;
		this.otpService = otpService;
	}

	/**
	 * saveForm(FormRequestDto formRequest).
	 */
	@Override
	public Form saveForm(FormRequestDto formRequest) throws MessagingException {
		log.info("Form service");
		Form newForm = new Form();
		
        //Mapping the field keys to their display names.
        Map<String, String> map = new HashMap<>();
        // Keys are local lookup names; the values are the names that validate queries the Filed
        // collection by, so each value must match a stored Filed name exactly.
        map.put("name","Name");
        map.put("mail","Email id");
        map.put("phoneNumber","Mobile Number");
        map.put("language","Language");
        map.put("instrument","Instrument");
        map.put("artist","Artist");
        map.put("mood","Mood");
        map.put("songto","Who is the song to ?");
        map.put("songfrom","Who is the song  from ?");
        map.put("occasion","What is the Occasion ?");
        map.put("story","Tell us your story");
        map.put("clips","Record your story audio");
        map.put("Mixing","Select an mixing mastering"); 
        
		// Each flag is true when that field is mandatory and empty, so true marks an error. Every
		// lookup runs before any check is acted on.
		Boolean name = validate(map.get("name"), formRequest.getName()) ;
		Boolean mail = validate(map.get("mail"), formRequest.getMail()) ;
		Boolean phoneNumber = validate(map.get("phoneNumber"), formRequest.getPhonenumber()) ;
		Boolean language = validate(map.get("language"), formRequest.getLanuage()) ;
		Boolean artist = validate(map.get("artist"), formRequest.getArtist()) ;
		Boolean instrument = validate(map.get("instrument"), formRequest.getInstrument()) ;
		Boolean mood = validate(map.get("mood"), formRequest.getMood()) ;
		Boolean songto = validate(map.get("songto"),formRequest.getSongto());
		Boolean songfrom = validate(map.get("songfrom"), formRequest.getSongfrom()) ;
		Boolean occasion = validate(map.get("occasion"), formRequest.getOccasion()) ;
		Boolean story = validate(map.get("story"), formRequest.getStory()) ;
		Boolean clips = validate(map.get("clips"), formRequest.getClipPath()) ;
		// A null mixing request becomes an empty string, so a mandatory Mixing field reports it as
		// missing instead of failing on toString.
		Boolean mixing = validate(map.get("Mixing"), formRequest.getMasterRequest() == null ? "" : formRequest.getMasterRequest().toString());

		//Checking email is verified or not.
		if (otpService.isEmailVerified(formRequest.getMail())) {
        }
		else
		{
			// An unverified email stops the save here, before the field errors are collected, so a
			// request with both problems only receives this exception.
			throw new MessagingException("Email Not Verified");
		}

		System.out.println("name "+name.toString());
		// The fields are copied before the errors are checked, but nothing is written until
		// formRepository.save, so a rejected request stores no form.
		newForm.setName(formRequest.getName());
		newForm.setMail(formRequest.getMail());
		newForm.setPhonenumber(formRequest.getPhonenumber());
		newForm.setLanuage(formRequest.getLanuage());
		newForm.setArtist(formRequest.getArtist());
		newForm.setInstrument(formRequest.getInstrument());
		newForm.setMood(formRequest.getMood());
		newForm.setSongto(formRequest.getSongto());
		newForm.setSongfrom(formRequest.getSongfrom());
		newForm.setOccasion(formRequest.getOccasion());
		newForm.setStory(formRequest.getStory());	
		newForm.setClipPath(formRequest.getClipPath());
		newForm.setOrderTotal(formRequest.getOrderTotal());

		// The history starts with one ORDER_SAVED entry carrying the new order number;
		// updateOrderPosition later checks each transition against the last entry of this list.
		List<OrderTrackerDto> orderTrackerDtos = new ArrayList<>();
		OrderTrackerDto orderTrackerDto = new OrderTrackerDto();
		orderTrackerDto.setOrderPosition(OrderPosition.ORDER_SAVED.toString());
		// The number is derived from the most recently created form and computed before the error
		// check, so it is computed even for a request that is later rejected. The same value goes
		// to the tracker entry and to the form.
		String orderNumberString = getNextOrderNumber();
		System.out.println(orderNumberString);
		orderTrackerDto.setOrderNumber(orderNumberString);
		orderTrackerDto.setUpdatedDate(LocalDateTime.now());
		orderTrackerDtos.add(orderTrackerDto);
		
		newForm.setOrderPosition(orderTrackerDtos);
		newForm.setCustomerDeliveryDate(formRequest.getCustomerDeliveryDate());
		newForm.setOrderNumber(orderNumberString);
		// status mirrors the newest history position here; updateOrderPosition and
		// rejectAFormByItsId change it later.
		newForm.setStatus(OrderPosition.ORDER_SAVED.toString());
		newForm.setClipDuration(formRequest.getClipDuration());
		// Stored as an empty string, not null, when no mixing request was sent.
		newForm.setMixtureMaster(formRequest.getMasterRequest()==null?"":formRequest.getMasterRequest().toString());
		newForm.setDurationInMMSS(formRequest.getDurationInMMSS());

		// Keys are the field labels reported to the client and values are message keys; for
		// example, a request missing a mandatory name and story yields two entries, and nothing is
		// saved.
		Map<String, String> errors = new HashMap<>();

		if (name) {
			errors.put("Name", "filed.filedNameRequired");
		}

		if (mail) {
			errors.put("Mail", "filed.filedMailRequired");
		}

		if (phoneNumber) {
			errors.put("Phonenumber", "filed.filedPhoneNumberRequired");
		}

		if (language) {
			errors.put("Language", "filed.filedLanguageRequired");
		}

		if (artist) {
			errors.put("Artist", "filed.filedArtistRequired");
		}

		if (instrument) {
			errors.put("Instrument", "filed.filedInstrumentRequired");
		}

		if (mood) {
			errors.put("Mood", "filed.filedMoodRequired");
		}

		if (songto) {
			errors.put("Songto", "filed.filedSongtoRequired");
		}

		if (songfrom) {
			errors.put("Songfrom", "filed.filedSongfromRequired");
		}

		if (occasion) {
			errors.put("Occasion", "filed.filedOccasionRequired");
		}

		if (story) {
			errors.put("Story", "filed.filedStoryRequired");
		}

		if (clips) {
			errors.put("Clips", "filed.filedClipsRequired");
		}

		if (mixing) {
			errors.put("Mixing", "filed.filedMixingRequired");
		}

		if (!errors.isEmpty()) {
			// The exception carries the whole map, so the caller learns of every missing field at
			// once rather than only the first.
			throw new FieldException("",errors);

		}

		return formRepository.save(newForm);
	}

	/**
	 * Returns true only when the Filed named by filedName is marked Mandatory and value is null or
	 * empty. Optional fields always return false. A Filed with that name must exist.
	 */
	private boolean validate(String filedName,String value)
	{
		// The name passed in is the display label from saveForm's map, not the field key.
		Filed filed = filedRepository.findByName(filedName);
		System.out.println("hi = " +filed.getIsMandatory());
		// Any isMandatory value other than the name of the Mandatory constant counts as optional.
		if(filed.getIsMandatory().equals(IsMandatory.Mandatory.toString())) {
			// A string of spaces is not empty, so it passes a mandatory check.
			if(value==null|| value.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Derives the next number from the newest form by createdDate: "MS41" yields "41", then 42,
	 * then "MS42". With no forms, or a newest form without an order number, numbering starts at
	 * MS1.
	 */
	private String getNextOrderNumber() {

		Optional<Form> formOptional = formRepository.findFirstByOrderByCreatedDateDesc();
        String lastOrderNumber = formOptional.map(Form::getOrderNumber).orElse(null);
		log.info("Form service getNextOrderNumber ");

		if (lastOrderNumber != null) {
			// Extract the numeric part and increment it
			String numericPart = lastOrderNumber.substring(2); // Assuming the format is "MS<number>"
			// A suffix that is not a plain integer makes Integer.parseInt throw
			// NumberFormatException, and that fails the whole save.
			int incrementedValue = Integer.parseInt(numericPart) + 1;
			return "MS" + incrementedValue;
		} else {
			// No orders found, start with "MS1"
			return "MS1";
		}
	}

	/**
	 * Chooses among three paths: an admin search, a non-admin search, and the unfiltered list used
	 * for either role when query is null or empty. Each path returns a map with the page under
	 * forms and the full count under totalElements.
	 */
	@Override
	public Map<String, Object> allForms(Pageable pageable, boolean isAdmin, String query) {
		
		if (isAdmin && query != null && !query.isEmpty()) {
			// Pattern.quote makes each character of the query literal, and the surrounding .* lets
			// it match anywhere in the field; for example, "a.b" finds only the exact text a.b.
			// The "i" option ignores case.
			String regexSearchTerm = ".*" + Pattern.quote(query) + ".*";

			// Admins search by name, mail, phone number or order number; a form that matches any
			// one of them is returned.
			Criteria criteria = new Criteria().orOperator(
					Criteria.where("name").regex(regexSearchTerm, "i"),
					Criteria.where("mail").regex(regexSearchTerm, "i"),
					Criteria.where("phonenumber").regex(regexSearchTerm, "i"),
					Criteria.where("orderNumber").regex(regexSearchTerm, "i")
			);

			// The projection copies only the listed fields, so a Form property left out of this
			// list comes back empty on the mapped results.
			Aggregation aggregation = newAggregation(
				match(criteria),
				project()
						.and("_id").as("id")
						.and("name").as("name")
						.and("mail").as("mail")
						.and("phonenumber").as("phonenumber")
						.and("instrument").as("instrument")
						.and("mood").as("mood")
						.and("lanuage").as("lanuage")
						.and("artist").as("artist")
						.and("songto").as("songto")
						.and("songfrom").as("songfrom")
						.and("occasion").as("occasion")
						.and("story").as("story")
						.and("clipPath").as("clipPath")
						.and("adminClipPath").as("adminClipPath")
						.and("clipDuration").as("clipDuration")
						.and("status").as("status")
						.and("orderNumber").as("orderNumber")
						.and("mixtureMaster").as("mixtureMaster")
						.and("comments").as("comments")
						.and("orderPosition").as("orderPosition")
						.and("createdDate").as("createdDate")
						.and("customerDeliveryDate").as("customerDeliveryDate")
						.and("review").as("review")
						.and("rating").as("rating")
						.and("images").as("images")
						.and("video").as("video")
						.and("deliveryDate").as("deliveryDate")
						.and("durationInMMSS").as("durationInMMSS")
						.and("orderTotal").as("orderTotal")
						.and("activeStatus").as("activeStatus")
						.and("paymentId").as("paymentId")
			);
			
			// All matches are loaded into memory; paging is applied afterwards to the list, not in
			// the database.
			AggregationResults<Form> results = mongoTemplate.aggregate(aggregation, FormRepository.COLLECTION_NAME, Form.class);

			List<Form> forms = results.getMappedResults();
			
			// Both bounds are clamped to the result size. With 25 matches and a page size of 10,
			// offset 20 gives items 20 to 24, and offset 40 gives an empty page instead of an
			// exception.
			int start = Math.min((int) pageable.getOffset(), forms.size());
			int end = Math.min((start + pageable.getPageSize()), forms.size());
			List<Form> pagedForms = forms.subList(start, end);

			Map<String, Object> result = new HashMap<>();
			
			// Inside this branch isAdmin is already true, so the full DTO mapping is the one
			// taken.
			if (isAdmin) {
				List<FormRequestDto> allForms = pagedForms.stream().map(formMapper::toDto)
					.collect(Collectors.toList());
				result.put("forms", allForms);
			} else {
				List<FormRequestDtoCoAdmin> allForms = pagedForms.stream().map(formMapper::toDtoCoAdmin)
					.collect(Collectors.toList());
				result.put("forms", allForms);
			}
			// The count covers all matches, not just this page, so the client can work out the
			// number of pages.
			result.put("totalElements", forms.size());
			return result;
		}
		else if (!isAdmin && query != null && !query.isEmpty() && !isAdmin) {

			String regexSearchTerm = ".*" + Pattern.quote(query) + ".*";

			// The non-admin search uses only name and order number, so text from a mail address or
			// phone number finds nothing here; the results use the co-admin DTO.
			Criteria criteria = new Criteria().orOperator(
					Criteria.where("name").regex(regexSearchTerm, "i"),
					Criteria.where("orderNumber").regex(regexSearchTerm, "i")
			);

			Aggregation aggregation = newAggregation(
				match(criteria),
				project()
						.and("_id").as("id")
						.and("name").as("name")
						.and("mail").as("mail")
						.and("phonenumber").as("phonenumber")
						.and("instrument").as("instrument")
						.and("mood").as("mood")
						.and("lanuage").as("lanuage")
						.and("artist").as("artist")
						.and("songto").as("songto")
						.and("songfrom").as("songfrom")
						.and("occasion").as("occasion")
						.and("story").as("story")
						.and("clipPath").as("clipPath")
						.and("adminClipPath").as("adminClipPath")
						.and("clipDuration").as("clipDuration")
						.and("status").as("status")
						.and("orderNumber").as("orderNumber")
						.and("mixtureMaster").as("mixtureMaster")
						.and("comments").as("comments")
						.and("orderPosition").as("orderPosition")
						.and("createdDate").as("createdDate")
						.and("customerDeliveryDate").as("customerDeliveryDate")
						.and("review").as("review")
						.and("rating").as("rating")
						.and("images").as("images")
						.and("video").as("video")
						.and("deliveryDate").as("deliveryDate")
						.and("durationInMMSS").as("durationInMMSS")
						.and("orderTotal").as("orderTotal")
						.and("activeStatus").as("activeStatus")
						.and("paymentId").as("paymentId")
			);
			
			AggregationResults<Form> results = mongoTemplate.aggregate(aggregation, FormRepository.COLLECTION_NAME, Form.class);

			List<Form> forms = results.getMappedResults();
			
			int start = Math.min((int) pageable.getOffset(), forms.size());
			int end = Math.min((start + pageable.getPageSize()), forms.size());
			List<Form> pagedForms = forms.subList(start, end);

			Map<String, Object> result = new HashMap<>();
			
			if (isAdmin) {
				List<FormRequestDto> allForms = pagedForms.stream().map(formMapper::toDto)
					.collect(Collectors.toList());
				result.put("forms", allForms);
			} else {
				List<FormRequestDtoCoAdmin> allForms = pagedForms.stream().map(formMapper::toDtoCoAdmin)
					.collect(Collectors.toList());
				result.put("forms", allForms);
			}
			result.put("totalElements", forms.size());
			return result;
		}
		else {
			log.info("Get all forms");
			// The total counts every form in the collection by loading all of them, while the page
			// itself comes from the separate paged query below.
			List<Form> totalForms = formRepository.findAll();
			int totalCount = totalForms.size();

			if(isAdmin)
			{
				// The sort and page boundaries come from the pageable and are applied by the
				// repository.
				List<FormRequestDto> allForms = formRepository.findAll(pageable).stream().map(formMapper::toDto)
						.collect(Collectors.toList());
				
				Map<String, Object> result = new HashMap<>();
				result.put("forms", allForms);
				result.put("totalElements", totalCount);
				return result;
			}
			else
			{
				List<FormRequestDtoCoAdmin> allForms = formRepository.findAll(pageable).stream().map(formMapper::toDtoCoAdmin)
						.collect(Collectors.toList());
				
				Map<String, Object> resultForCoAdmin = new HashMap<>();
				resultForCoAdmin.put("forms", allForms);
				resultForCoAdmin.put("totalElements", totalCount);
				return resultForCoAdmin;
			}

		}

	}



	@Override
	public FormRequestDto getFormById(String id) {
		log.info("Get  form by : " + id);
		// An unknown id becomes a 404 whose reason is a message key followed by the id.
		Form form = formRepository.findById(id).orElseThrow(
				() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "song.songNotFoundwith ID: " + id));
		return formMapper.toDto(form);
	}

	@Override
	public Map<String, Object> getFormsByOrderPosition(OrderPosition position, Sort sort, boolean isAdmin) {
		log.info("Get all forms by OrderPosition");
		// Which forms match is decided by the repository query, and the given sort is passed to
		// it.
		List<Form> forms = formRepository.findFormsByLastOrderPosition(position.toString(), sort);
		if(isAdmin) {
			List<FormRequestDto> formDtos = forms.stream().map(formMapper::toDto).collect(Collectors.toList());
			int count = formDtos.size();
			
			Map<String, Object> result = new HashMap<>();
			result.put("forms", formDtos);
			// This method reports the size under count, while allForms and genericFormSearch use
			// totalElements.
			result.put("count",count);
			
			return result;
		}else {
			List<FormRequestDtoCoAdmin> formDtos = forms.stream().map(formMapper::toDtoCoAdmin).collect(Collectors.toList());
			int count = formDtos.size();
			Map<String, Object> result = new HashMap<>();
			result.put("forms", formDtos);
			result.put("count",count);
			
			return result;
		}
	}



	/**
	 * Appends one history entry for orderPosition, updates the status and optionally the admin
	 * clip, and saves. For DELIVERED it also stamps the delivery date and emails the customer. It
	 * returns the status as saved.
	 */
	@Override
	public String updateOrderPosition(OrderPosition orderPosition, String id, String filePath) throws MessagingException {
		log.info("Update the orderPostion By id = " + id);
		Optional<Form> optionalForm = formRepository.findById(id);
		if (optionalForm.isPresent()) {
			Form form = optionalForm.get();
			
			// Get the current order positions
			List<OrderTrackerDto> currentOrderPositions = form.getOrderPosition();
			// Ensure currentOrderPositions is not null
			if (currentOrderPositions == null) {
				// A form stored without any history starts from an empty list, which skips the
				// transition check below and accepts any first position.
				currentOrderPositions = new ArrayList<>();
				
			}
			
			// Check for the last order position
			OrderPosition lastOrderPosition = null;
			if (!currentOrderPositions.isEmpty()) {
				OrderTrackerDto lastOrderTracker = currentOrderPositions.get(currentOrderPositions.size() - 1);
				// valueOf throws IllegalArgumentException if the stored position is not the exact
				// name of an OrderPosition constant.
				lastOrderPosition = OrderPosition.valueOf(lastOrderTracker.getOrderPosition());
			}

			// Validate the transition for the new order position
			if (lastOrderPosition != null && !isValidTransition(lastOrderPosition, orderPosition)) {
				// For example, a last entry of SONG_COMPOSING accepts only SONG_RECORDING, so a
				// request for DELIVERED fails here.
				throw new MessagingException("Invalid transition from " + lastOrderPosition + " to " + orderPosition);
			}

			// Ensure the order position is not duplicated
			for (int i = 0; i < currentOrderPositions.size(); i++) {
				OrderTrackerDto dto = currentOrderPositions.get(i);
				// The scan covers the whole history, so each position can appear at most once.
				if (dto.getOrderPosition().equals(orderPosition.toString())) {
					throw new MessagingException("Order position already present: " + orderPosition.toString());
				}
			}

			// Create a new OrderTrackerDto for the current order position
			OrderTrackerDto orderTrackerDto = new OrderTrackerDto();
			orderTrackerDto.setOrderPosition(orderPosition.toString());
			orderTrackerDto.setUpdatedDate(LocalDateTime.now());
			// Only entries that are not DELIVERED get a pending comment, such as "Pending in stage
			// of SONG_RECORDING" with the enum name unchanged.
			if (!orderPosition.toString().equals(OrderPosition.DELIVERED.toString())) {
				orderTrackerDto.setComments(Pending_Stage + orderPosition);
			}
			orderTrackerDto.setOrderNumber(form.getOrderNumber());
			currentOrderPositions.add(orderTrackerDto);
			form.setOrderPosition(currentOrderPositions);
			form.setStatus(orderPosition.toString());
			
			System.out.println("Implementation: formdata" + form.getStatus());
			if (filePath != null) {
				// Store the uploaded song path
				form.setAdminClipPath(filePath);
			}
			// adminClipPath is this call's filePath or an earlier one's, and null before any upload.
			// The regex strips one leading run of digits plus a hyphen, e.g. "42-song.mp3" becomes
			// "song.mp3".
			String songTitle = form.getAdminClipPath() == null ? null : form.getAdminClipPath().replaceAll("^\\d+-", "");
		
			// The first save stores the new entry and status, and its result supplies the return
			// value.
			Form updatedForm = formRepository.save(form);
			log.info("OrderPosition updated successfully for id = {}", id);
			
			// Check if the order position is set to DELIVERED
			 LocalDate dateForDeliveryEmail=null;
			if (orderPosition == OrderPosition.DELIVERED) {
				// Update the delivery date when the status is DELIVERED
				Optional<Form> optionalFormForDeliveryDate = formRepository.findById(id);
				// The delivery date is written on a freshly loaded copy and saved separately, so
				// it is not present on form or updatedForm, which the email and the return value
				// use.
				if (optionalFormForDeliveryDate.isPresent()) {
					Form formForDeliveryDate = optionalFormForDeliveryDate.get();
					Date deliveryDate = new Date();
					formForDeliveryDate.setDeliveryDate(deliveryDate);
					Form savedData = formRepository.save(formForDeliveryDate);
					logger.debug("Saved  : {}", savedData);
				}
				// The email date is today's local date, separate from the Date stored on the
				// record above.
				dateForDeliveryEmail=LocalDate.now();
				// The song link is built from the stored adminClipPath, this call's filePath when given.
				String deliverySongPath = MailServiceImpl.BACKEND_BASE_URL + form.getAdminClipPath();
				String reviewLink = MailServiceImpl.FRONTEND_BASE_URL + "#/addReview/" + id;
				// The email goes out after both saves, so a MessagingException from it reaches the
				// caller while the DELIVERED entry stays stored. form.getCreatedDate() must be
				// set, because toLocalDate is called on it.
				mailService.sendMailByTemplate(
						templateService.getOrderDeliveredTemplate(deliverySongPath, reviewLink, form.getOrderNumber(), 
						form.getName(), form.getArtist(), form.getInstrument(),form.getCreatedDate().toLocalDate(),songTitle,dateForDeliveryEmail
						),
						form.getMail(), "Order Delivery Email");
			}
			return updatedForm.getStatus();
		} else {
			throw new ResponseStatusException(HttpStatus.NOT_FOUND, "song.songNotFound with ID: " + id);
		}
	}

	/**
	 * Loads the form, overwrites only the fields the dto supplies, optionally uploads a new clip,
	 * and saves once at the end. An exception thrown before that save leaves the stored form
	 * unchanged.
	 */
	@Override
	public void updateForm(FormRequestDto dto, String id) throws IOException, MessagingException {
		log.info("Update the form By id = " + id);
		Form form = formRepository.findById(id).orElseThrow(
				() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "song.songNotFoundwith ID: " + id));

		if (dto.getName() != null) {
			form.setName(dto.getName());
		}
		if (dto.getPhonenumber() != null) {
			form.setPhonenumber(dto.getPhonenumber());
		}
		// Each field keeps its stored value when the dto holds null.
		if (dto.getMail() != null) {
			form.setMail(dto.getMail());
		}
		if (dto.getLanuage() != null) {
			form.setLanuage(dto.getLanuage());
		}
		if (dto.getArtist() != null) {
			form.setArtist(dto.getArtist());
		}
		if (dto.getInstrument() != null) {
			form.setInstrument(dto.getInstrument());
		}
		if (dto.getMood() != null) {
			form.setMood(dto.getMood());
		}
		if (dto.getSongto() != null) {
			form.setSongto(dto.getSongto());
		}
		if (dto.getSongfrom() != null) {
			form.setSongfrom(dto.getSongfrom());
		}
		if (dto.getOccasion() != null) {
			form.setOccasion(dto.getOccasion());
		}
		if (dto.getStory() != null) {
			form.setStory(dto.getStory());
		}
		if (dto.getOrderTotal() != null) {
			form.setOrderTotal(dto.getOrderTotal());
		}
		if (dto.getClip() != null) {
			// Validate the clip extension and upload the new clip
			String originalFilename = dto.getClip().getOriginalFilename();

			if (originalFilename != null) {
				// The extension is the text after the last dot: "Track.MP3" gives "mp3" and
				// passes. A name with no dot is used whole, because lastIndexOf returns -1 and the
				// substring starts at 0.
				String fileExtension = originalFilename.substring(originalFilename.lastIndexOf(".") + 1);

				List<String> allowedExtensions = Arrays.asList("mp3", "wav", "ogg", "aac");
				// The comparison ignores case. A null original filename skips the check, and the
				// upload goes ahead.
				if (!allowedExtensions.contains(fileExtension.toLowerCase())) {
					throw new MessagingException("Only MP3,AAC, and WAV files are allowed");
				}

			}
			// The clip is sent through fileService first, whose returned name is set on the dto,
			// and then through fileServiceImpl, whose returned name is the one stored on the form.
			String filename = fileService.uploadFile(dto.getClip(), FileType.CLIP);
			Resource file = fileService.loadAsResource(filename, FileType.CLIP);
			dto.setClipPath(filename);
			Paths.get(file.getURI());
			form.setClipPath(fileServiceImpl.uploadFile(dto.getClip(), FileType.CLIP));

		}
		if (dto.getClipDuration() != null) {

			// Convert the clip duration in seconds to mm:ss
			long wholeSeconds = (long) Math.floor(dto.getClipDuration());
			// The fraction is dropped before splitting: 125.7 seconds floors to 125, which gives 2
			// minutes 5 seconds and "02:05". %02d pads but does not cap, so 6000 seconds gives
			// "100:00".
			long minutes = wholeSeconds / 60;
			long seconds = wholeSeconds % 60;
			String formattedTime = String.format("%02d:%02d", minutes, seconds);
			// The raw seconds are stored alongside the formatted text.
			form.setClipDuration(dto.getClipDuration());
			form.setDurationInMMSS(formattedTime);
		}
		if (dto.getMasterRequest() != null) {
			form.setMixtureMaster(dto.getMasterRequest().toString());
		}
		if (dto.getCustomerDeliveryDate() != null) {
			form.setCustomerDeliveryDate(dto.getCustomerDeliveryDate());
		}
		formRepository.save(form);
	}

	@Override
	public List<Object> trackerOrder(String mobileNumber, String orderNumber) {
		log.info("Track order: " + mobileNumber);
		// The phone number and the order number must belong to the same form; otherwise a 404 with
		// the order-number message key is thrown.
		Form order = formRepository.findByPhonenumberAndOrderNumber(mobileNumber, orderNumber).orElseThrow(
				() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Validation.song.orderNumberNotFound"));

		List<Object> orderPositions = formRepository.findOrderPositionByPhonenumberAndOrderNumber(mobileNumber, orderNumber);
		System.out.println(orderPositions.toString());

		// If the history query returns nothing, a 404 with a different key is thrown, even though
		// the form itself was found.
		if (orderPositions.isEmpty()) {
			throw new ResponseStatusException(HttpStatus.NOT_FOUND, "Validation.song.mobileNumberNotFound");
		}
		return orderPositions;
	}

	private boolean isValidInput(String mobileNumber, String orderNumber) {
		// Spring's StringUtils.isEmpty treats both null and the empty string as empty; whitespace
		// counts as content.
		return !StringUtils.isEmpty(mobileNumber) && !StringUtils.isEmpty(orderNumber);
	}

	@Override
	public void addScreenShot(String orderNumber, String screenshotPath) {

		// The form is looked up by order number, not id, and the screenshot path replaces any
		// earlier one.
		Form formDetails = formRepository.findByOrderNumber(orderNumber)
				.orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND,
						"song.songNotFoundwith OrderNumber: " + orderNumber));
		formDetails.setScreenshot(screenshotPath);
		formRepository.save(formDetails);
	}

	/**
	 * Writes a comment onto the latest history entry of the form whose stored order number equals
	 * orderId, saves it, and sends a confirmation email when that entry is ORDER_CONFIRMED. The
	 * orderNumber argument is only passed into that email.
	 */
	@Override
	public void addcomment(String orderId, String comment,LocalDate deliveryDate,String orderNumber) throws MessagingException {
		LocalDate dateForConfirmationEmail = null;
		
		Form formDetails = formRepository.findByOrderNumber(orderId)
				.orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND,
						"song.songNotFoundwith OrderNumber: " + orderId));
		System.out.println("queryresult" + (formDetails.getId() != null ? formDetails.getId() : ""));
		// deliveryDate only changes the date shown in the confirmation email; it is not stored on
		// the form.
		if(deliveryDate== null)
		{
			dateForConfirmationEmail=formDetails.getCustomerDeliveryDate();
		}
		else {
			dateForConfirmationEmail=deliveryDate;
		}

		List<OrderTrackerDto> currentOrderPositions = formDetails.getOrderPosition();
		// The latest entry is the last element of the list, so a form with an empty history makes
		// get throw IndexOutOfBoundsException.
		OrderTrackerDto lastOrderPosition = currentOrderPositions.get(currentOrderPositions.size() - 1);
		String lastPosition = lastOrderPosition.getOrderPosition();

		// A non-empty comment replaces whatever the latest entry held.
		if (comment != null && !comment.isEmpty()) {
			 // Set the comment in the latest order tracker
			lastOrderPosition.setComments(comment);
		} else {
			if (!lastOrderPosition.getOrderPosition().equals(OrderPosition.DELIVERED.toString())) {
				// Without a comment, a pending entry is reset to the default text with underscores
				// turned into spaces; for example, SONG_COMPOSING gives "Pending in stage of SONG
				// COMPOSING".
				lastOrderPosition.setComments(Pending_Stage + lastOrderPosition.getOrderPosition().replace("_", " "));
			}
		}

		// After the step above, a DELIVERED entry always gets the delivered notice. A comment
		// "Great" becomes "Great", a line separator, then the notice; a null or empty comment
		// becomes the notice alone.
		if (lastPosition.equals(OrderPosition.DELIVERED.toString())) {
			String finalComment = lastOrderPosition.getComments();
			if (finalComment == null) {
				finalComment = Delivered_Stage;
			} else if (finalComment.isEmpty()) {
				finalComment = Delivered_Stage;
			} else {
				finalComment = finalComment + System.lineSeparator() + Delivered_Stage;
			}
			lastOrderPosition.setComments(finalComment);
		}

		System.out.println("appendedcomment" + (formDetails.getComments() != null ? formDetails.getComments() : ""));
		// The entry was changed in place inside the form's list, so saving the form stores it.
		formRepository.save(formDetails);

		// The confirmation email is sent only for an ORDER_CONFIRMED entry, after the save, with a
		// tracking link made of trackorderLink followed by the form id.
		if (lastPosition.equals(OrderPosition.ORDER_CONFIRMED.toString())) {
			mailService.sendMailByTemplate(templateService.getOrderConfirmedTemplate(formDetails.getName(),
					formDetails.getCreatedDate().toLocalDate(), formDetails.getArtist(), formDetails.getInstrument(),dateForConfirmationEmail,orderNumber,
					trackorderLink+formDetails.getId()), formDetails.getMail(), "Order Confirmed");
		}
	}


	/**
	 * rating, review and video are overwritten on each call, even with null. images are replaced
	 * only by a non-empty list, so earlier images survive a call that sends none.
	 */
	@Override
	public void updateRatingAndReview(int rating, String review, String id,List<String> images, String video) {
		Form formDetails = formRepository.findById(id)
				.orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND,
						"song.songNotFound with ID: " + id));
		formDetails.setRating(rating);
		formDetails.setReview(review);
		formDetails.setVideo(video);
		if(images!=null && images.size()>0){
				formDetails.setImages(images);
		}
		formRepository.save(formDetails);
	}
	@Override
	public void addReview(String orderId, String summary,int star,String image, String video) {
		
	}

	@Override
	public FormRequestDto getRatingandReview(String id) {
		log.info("Get  RatingandReview by : " + id);
		Form form = formRepository.findById(id).orElseThrow(
				() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "song.songNotFoundwith ID: " + id));
 		return formMapper.toDto(form);
	}
	
	/**
	 * Allows exactly one forward step: ORDER_SAVED to ORDER_CONFIRMED to SONG_COMPOSING to
	 * SONG_RECORDING to DELIVERED. Skipping a stage, repeating one or going back returns false,
	 * and DELIVERED and any other constant accept nothing.
	 */
	@Override
	public boolean isValidTransition(OrderPosition currentOrderPosition, OrderPosition newOrderPosition) {
	    switch (currentOrderPosition) {
	        case ORDER_SAVED:
	            return newOrderPosition == OrderPosition.ORDER_CONFIRMED;
	        case ORDER_CONFIRMED:
	            return newOrderPosition == OrderPosition.SONG_COMPOSING;
	        case SONG_COMPOSING:
	            return newOrderPosition == OrderPosition.SONG_RECORDING;
	        case SONG_RECORDING:
	            return newOrderPosition == OrderPosition.DELIVERED;
	        case DELIVERED:
	            return false; // No further transitions from DELIVERED
	        default:
	            return false; // Invalid transition
	    }
	}

	/**
	 * Stores activestatus as given. Only the exact values "inactive" and "active" also change the
	 * status, to REJECTED or ORDER_SAVED; any other value leaves the status as it was. The history
	 * is not touched, so after "active" the status reads ORDER_SAVED whatever the last history
	 * entry holds.
	 */
	@Override
	public FormRequestDto rejectAFormByItsId(String id,String activestatus) {
		log.info("Reject form By id = " + id);
		Form formTobeRejectOrUpdated = formRepository.findById(id)
				.orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND,
						"song.songNotFoundwith ID: " + id));
					formTobeRejectOrUpdated.setActiveStatus(activestatus);
					if("inactive".equals(activestatus))
					{
						formTobeRejectOrUpdated.setStatus("REJECTED");
					}
					if("active".equals(activestatus))
					{
						formTobeRejectOrUpdated.setStatus(OrderPosition.ORDER_SAVED.toString());
					}
					formRepository.save(formTobeRejectOrUpdated);
					return formMapper.toDto(formTobeRejectOrUpdated);
	}

	@Override
	public Map<String, Object> getAllRejectedForms(String activestatus) {
		// Matches forms whose activeStatus equals the argument exactly. An empty result is a 404,
		// not an empty map, and every form is mapped to the full DTO whatever the caller's role.
		List<Form> activeOrInactiveForms = formRepository.findByActiveStatus(activestatus);
		if (activeOrInactiveForms.isEmpty()) {
			throw new ResponseStatusException(HttpStatus.NOT_FOUND, "Forms not found for the given status");
		}

		List<FormRequestDto> allAvailableForms = activeOrInactiveForms.stream()
																	  .map(formMapper::toDto)
																	  .collect(Collectors.toList());
		int newCount = allAvailableForms.size();
		Map<String, Object> result = new HashMap<>();
		result.put("forms", allAvailableForms);
		result.put("count",newCount);
		
		return result;
	}

	@Override
	public void exportToExcel(LocalDate startDate, LocalDate endDate, OutputStream outputStream) throws IOException {
	}

	@Override
	public boolean validateMobileNumber(String countryCode, String mobileNumber) {
		try {
			// Combine country code and mobile number to parse
			String fullNumber = countryCode + mobileNumber;
			// With a null default region, libphonenumber accepts only numbers in international
			// form, so countryCode must carry its leading plus, as in "+1"; without it, parsing
			// fails and the method returns false.
			Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(fullNumber, null);

			// Check if the phone number is valid
			return phoneNumberUtil.isValidNumber(phoneNumber);
		} catch (NumberParseException ex) {
			// Parse failures are printed and reported as invalid instead of being passed on.
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns human-readable text rather than a flag. A valid number yields its two-letter region
	 * code and the PhoneNumberType name, such as MOBILE, and callers can only tell outcomes apart
	 * by the text.
	 */
	@Override
	public String getNumberInfo(String countryCode, String mobileNumber) {
		try {
			// Combine country code and mobile number to parse
			String fullNumber = countryCode + mobileNumber;
			// The same parsing rule as in validateMobileNumber applies: countryCode needs its
			// leading plus.
			Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(fullNumber, null);

			// If the number is invalid, return "Invalid number"
			if (!phoneNumberUtil.isValidNumber(phoneNumber)) {
				return "Invalid number";
			}

			// Get the region (country) of the phone number
			String region = phoneNumberUtil.getRegionCodeForNumber(phoneNumber);

			// Get the type of the phone number (mobile, landline, etc.)
			PhoneNumberUtil.PhoneNumberType numberType = phoneNumberUtil.getNumberType(phoneNumber);

			// Return formatted string with number info
			return String.format("Valid number. Region: %s, Type: %s", region, numberType);

		} catch (NumberParseException e) {
			e.printStackTrace();
			// A parse error is returned as text containing the library's message, not thrown.
			return "Error parsing number: " + e.getMessage();
		}
	}

	@Override
	public String[] extractCountryCodeAndNationalNumber(String phoneNumber) {
		try {
			// The number must be in international form with a leading plus, because no default
			// region is given.
			Phonenumber.PhoneNumber number = phoneNumberUtil.parse(phoneNumber, null);
			int countryCode = number.getCountryCode();
			// The national number is a long, so String.valueOf drops any leading zeros from the
			// national part.
			String nationalNumber = String.valueOf(number.getNationalNumber());
			String formattedCountryCode = "+" + countryCode; // Prepend '+' to country code
			return new String[]{formattedCountryCode, nationalNumber};
		} catch (NumberParseException e) {
			// Input that cannot be parsed yields a two-element array of nulls instead of an
			// exception.
			return new String[]{null, null};
		}
	}

	@Override
	public Map<String, Object> genericFormSearch(String query, boolean isAdmin) {
		// String.valueOf turns a null query into the text "null", which is then searched for
		// literally.
		String regexSearchTerm = ".*" + Pattern.quote(String.valueOf(query)) + ".*";

		// Unlike allForms, this search uses all four fields for both roles and returns every match
		// without paging.
		Criteria criteria = new Criteria().orOperator(
				Criteria.where("name").regex(regexSearchTerm, "i"),
				Criteria.where("mail").regex(regexSearchTerm, "i"),
				Criteria.where("phonenumber").regex(regexSearchTerm, "i"),
				Criteria.where("orderNumber").regex(regexSearchTerm, "i")
		);

		Aggregation aggregation = newAggregation(
				match(criteria),
				project()
						.and("_id").as("id")
						.and("name").as("name")
						.and("mail").as("mail")
						.and("phonenumber").as("phonenumber")
						.and("instrument").as("instrument")
						.and("mood").as("mood")
						.and("lanuage").as("lanuage")
						.and("artist").as("artist")
						.and("songto").as("songto")
						.and("songfrom").as("songfrom")
						.and("occasion").as("occasion")
						.and("story").as("story")
						.and("clipPath").as("clipPath")
						.and("adminClipPath").as("adminClipPath")
						.and("clipDuration").as("clipDuration")
						.and("status").as("status")
						.and("orderNumber").as("orderNumber")
						.and("mixtureMaster").as("mixtureMaster")
						.and("comments").as("comments")
						.and("orderPosition").as("orderPosition")
						.and("createdDate").as("createdDate")
						.and("customerDeliveryDate").as("customerDeliveryDate")
						.and("review").as("review")
						.and("rating").as("rating")
						.and("images").as("images")
						.and("video").as("video")
						.and("deliveryDate").as("deliveryDate")
						.and("durationInMMSS").as("durationInMMSS")
						.and("orderTotal").as("orderTotal")
						.and("activeStatus").as("activeStatus")
						.and("paymentId").as("paymentId")
		);

		AggregationResults<Form> results = mongoTemplate.aggregate(aggregation, FormRepository.COLLECTION_NAME, Form.class);
		List<Form> forms = results.getMappedResults();
		// The role changes only the DTO shape; totalElements equals the number of forms returned.
		if (isAdmin) {
			List<FormRequestDto> allForms = forms.stream().map(formMapper::toDto)
					.collect(Collectors.toList());
			int count = allForms.size();
			Map<String, Object> result = new HashMap<>();
			result.put("forms", allForms);
			result.put("totalElements",count);
			return result;
		} else {
			List<FormRequestDtoCoAdmin> allForms = forms.stream().map(formMapper::toDtoCoAdmin)
					.collect(Collectors.toList());
			int count = allForms.size();
			Map<String, Object> resultForCoAdmin = new HashMap<>();
			resultForCoAdmin.put("forms", allForms);
			resultForCoAdmin.put("totalElements",count);
			return resultForCoAdmin;
		}
	}
}
