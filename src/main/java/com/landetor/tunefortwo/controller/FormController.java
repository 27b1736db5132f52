/*
 * Spring REST endpoints under /v1/form for song-order forms: creating a form with an optional
 * audio clip, listing and searching forms, changing order position, streaming or downloading
 * stored files, and attaching screenshots, comments, ratings, reviews and contact messages, plus
 * OTP and phone-number checks. Each handler checks its request parameters and uploaded file
 * extensions, stores any uploads through FileService, then hands the work to FormService,
 * ContactService or OtpService. Results are wrapped in GenericResponse with a GenericData payload,
 * and success text is resolved through Translator. The listing and search handlers first read the
 * caller's role from the JWT claims and pass an admin flag to the service. The handlers share no
 * mutable state beyond the injected services.
 */
package com.landetor.tunefortwo.controller;

import com.landetor.tunefortwo.config.i18n.Translator;
import com.landetor.tunefortwo.dto.ContactDto;
import com.landetor.tunefortwo.dto.FormRequestDto;
import com.landetor.tunefortwo.dto.GenericData;
import com.landetor.tunefortwo.dto.GenericResponse;
import com.landetor.tunefortwo.dto.OrderPosition;
import com.landetor.tunefortwo.entity.Contact;
import com.landetor.tunefortwo.entity.FileType;
import com.landetor.tunefortwo.entity.Form;
import com.landetor.tunefortwo.service.AudioService;
import com.landetor.tunefortwo.service.ContactService;
import com.landetor.tunefortwo.service.FileService;
import com.landetor.tunefortwo.service.FormService;
import com.landetor.tunefortwo.service.OtpService;
import com.landetor.tunefortwo.utils.JwtUtils;
import com.lowagie.text.DocumentException;

import io.jsonwebtoken.Claims;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.mail.MessagingException;
import jakarta.validation.Valid;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.UnsupportedAudioFileException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.server.ResponseStatusException;

/**
 * Every mapping below is relative to /v1/form; two handler names (addUser, getAllFormsByStatus,
 * serveFile) are overloaded, and Spring tells them apart by mapping, not by Java name.
 */
@Tag(name = "Create and Manage Form", description = "")
@RestController
@RequestMapping("/v1/form")
public class FormController
{

    private static final Logger log = LoggerFactory.getLogger(FormController.class);
    /**
     * Turns message keys such as song.songSavedSuccessully into locale text; several handlers
     * instead return literal English strings.
     */
    private final Translator translator;

    private final FormService formService;

    private final FileService fileService;

    private final AudioService audioService;

    private final ContactService contactService;

    private final JwtUtils jwtUtils;

    private final OtpService otpService;

    /**
     * Constructor injection fills every final field once, so the controller holds no state that
     * changes between requests.
     */
    public FormController(Translator translator, FormService formService, FileService fileService, AudioService audioService, ContactService contactService, JwtUtils jwtUtils, OtpService otpService)
    {
        this.translator = translator;
        this.formService = formService;
        this.fileService = fileService;
        this.audioService = audioService;
        this.contactService = contactService;
        this.jwtUtils = jwtUtils;
        this.otpService = otpService;
    }

    @PostMapping(consumes= MediaType.MULTIPART_FORM_DATA_VALUE)
    public GenericResponse addUser(@Valid @ModelAttribute FormRequestDto formRequestDto) throws MessagingException, IOException {
        log.info("Adding Songs for  Form");


        String phoneNumber = formRequestDto.getPhonenumber();

        // The service splits the full number into a two-element array: index 0 is the country
        // code, index 1 the national number. The null checks come first so validateMobileNumber is
        // reached only with both parts present.
        String[] phoneComponents = formService.extractCountryCodeAndNationalNumber(phoneNumber);
        String countryCode = phoneComponents[0];
        String nationalNumber = phoneComponents[1];

        if (countryCode != null && nationalNumber != null && formService.validateMobileNumber(countryCode, nationalNumber)) {

            if (formRequestDto.getClip() != null) {
                String originalFilename = formRequestDto.getClip().getOriginalFilename();
                if (originalFilename != null) {
                    // The text after the last dot is the extension; with no dot, lastIndexOf gives
                    // -1, so the whole filename is compared. For example, "Track.MP3" gives "MP3",
                    // which lowercases to "mp3" and is accepted.
                    String fileExtension = originalFilename.substring(originalFilename.lastIndexOf(".") + 1);
                    List<String> allowedExtensions = Arrays.asList("mp3", "wav", "ogg" , "aac");
                    if (!allowedExtensions.contains(fileExtension.toLowerCase())) {
                        // The check runs before uploadFile, so a rejected clip is not stored; the
                        // error leaves as the MessagingException the method declares.
                        throw new MessagingException("Only MP3,AAC, and WAV files are allowed");
                    }
                }

                // uploadFile returns the stored name, which becomes clipPath; the stored file is
                // then loaded back as a Resource so its real path can be handed to the audio
                // duration reader.
                String filename = fileService.uploadFile(formRequestDto.getClip(), FileType.CLIP);
                Resource file = fileService.loadAsResource(filename, FileType.CLIP);

                formRequestDto.setClipPath(filename);

                // Paths.get(URI) needs a URI the default file system can resolve, so the resource
                // must be a plain file on disk.
                Path filePath = Paths.get(file.getURI());
                System.out.println("FilePath while posting---" + filePath);
                double clipDuration = audioService.getAudioDuration(filePath.toFile());
                formRequestDto.setClipDuration(clipDuration);

                // Duration is floored to whole seconds and then split. For example, 125.7 s
                // becomes 125, which is 2 min 5 s, formatted as "02:05"; %02d only pads, so 6000 s
                // gives "100:00".
                long wholeSeconds = (long) Math.floor(clipDuration);

                long clipMinutes = wholeSeconds / 60;
                long clipSeconds = wholeSeconds % 60;
                String clipDurationInMMSS = String.format("%02d:%02d", clipMinutes, clipSeconds);

                formRequestDto.setDurationInMMSS(clipDurationInMMSS);

                if (formRequestDto.getClipDuration() == null) {
                    double durationInSeconds = audioService.getAudioDuration(filePath.toFile());
                    formRequestDto.setClipDuration(durationInSeconds);

                    // Round the duration down to a whole second
                    long durationRound = (long) Math.floor(durationInSeconds);

                    // Convert the duration to minutes and seconds
                    long minutes = durationRound / 60;
                    long seconds = durationRound % 60;

                    // Format the duration in minutes and seconds
                    String formattedTime = String.format("%02d:%02d", minutes, seconds);

                    // Set the formatted duration in the DTO
                    formRequestDto.setDurationInMMSS(formattedTime);
                }
            }
            // saveForm stores the DTO, including clipPath and both duration fields when a clip was
            // sent; the reply appends "id : " and the new id to the localized text.
            Form form = formService.saveForm(formRequestDto);
            GenericResponse response =  new GenericResponse(true);
            response.setMessage(translator.toLocale("song.songSavedSuccessully")+"id : "+ form.getId());
            return  response ;
        } else {
            // Handle the case where the mobile number is invalid
            GenericResponse response = new GenericResponse(false);
            response.setMessage("Invalid mobile number format or number");
            response.setErrorType("INVALID_PHONE_NUMBER");
            return response;
        }
    }


    /**
     * Paged listing with defaults page 0, size 10, sorted by orderPosition.updatedDate descending,
     * with an optional free-text query. Unauthenticated callers get 401. The admin flag derived
     * below decides what allForms returns.
     */
    @GetMapping("/paginated")
    public GenericResponse getAllForms(@RequestParam(defaultValue = "0") int page, @RequestParam(defaultValue = "10") int size,
                                       @RequestParam(defaultValue = "orderPosition.updatedDate") String sortBy, @RequestParam(defaultValue = "desc") String sortDirection,
                                       @RequestParam(value = "query", required = false) String query, Authentication authentication) {

        if (authentication == null || !authentication.isAuthenticated()) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        } else {
            boolean isAdmin = false;

            // The raw token string is parsed again with jwtUtils to read the custom userDetails
            // claim; roleId "1" sets isAdmin. Any other role, a missing userDetails claim or a
            // non-JWT authentication leaves isAdmin false.
            if (authentication instanceof JwtAuthenticationToken) {
                JwtAuthenticationToken jwtAuthToken = (JwtAuthenticationToken) authentication;

                Jwt jwt = jwtAuthToken.getToken();
                String tokenValue = jwt.getTokenValue();
                Claims claims = jwtUtils.extractClaims(tokenValue);


                Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
                if (userDetails != null) {
                    String roleId = (String) userDetails.get("roleId");

                    if (roleId.equals("1")) {
                        isAdmin = true;
                    }
                }

            }

            Sort.by(sortDirection, "orderPosition.updatedDate");
            // Only "desc" in any letter case gives descending order; every other value, for
            // example "up", gives ascending. sortBy is passed through as a property path.
            Sort.Direction direction = sortDirection.equalsIgnoreCase("desc") ? Sort.Direction.DESC : Sort.Direction.ASC;
            // PageRequest.of throws IllegalArgumentException for a negative page or a size below
            // 1, so such query values fail here.
            Pageable pageable = PageRequest.of(page, size, Sort.by(direction, sortBy));

            log.info("Fetching forms...");

            GenericResponse response = new GenericResponse(true);
            Map<String, Object> formsPage;

            formsPage = formService.allForms(pageable, isAdmin, query);

            GenericData data = new GenericData();
            data.setFormRequestDtos(formsPage);
            response.setData(data);
            return response;
        }
    }


    /**
     * Lists all forms at one order position without paging, sorted by orderPosition.updatedDate
     * descending. The 401 check is outside the try block, while any exception inside it is logged
     * and turned into success=false with no data.
     */
    @GetMapping("/")
    public GenericResponse getAllFormsByStatus(@RequestParam OrderPosition position, Authentication authentication) {

        if (authentication == null || !authentication.isAuthenticated()) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        } else {

            log.info("Fetching forms by orderPosition...");
            boolean isAdmin = false;
            boolean isUser = false;
            try {
                String sortBy = "orderPosition.updatedDate";
                String sortDirection = "DESC";

                if (authentication instanceof JwtAuthenticationToken) {

                    JwtAuthenticationToken jwtAuthToken = (JwtAuthenticationToken) authentication;

                    // To get the token
                    Jwt jwt = jwtAuthToken.getToken();
                    String tokenValue = jwt.getTokenValue();
                    Claims claims = jwtUtils.extractClaims(tokenValue);


                    Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
                    if (userDetails != null) {
                        String roleId = (String) userDetails.get("roleId");

                        if (roleId.equals("1")) {
                            isAdmin = true;
                        }
                    } else {
                        System.out.println("No userDetails found in claims.");
                    }

                }else {
                    log.debug("Not a valid JWT Token}");
                }

                // The direction string is fixed at "DESC", so Sort.Direction.fromString gets a
                // valid value here.
                Sort sort = Sort.by(Sort.Direction.fromString(sortDirection), sortBy);

                GenericResponse response = new GenericResponse(true);
                // The admin flag is read from the JWT claims the same way as in the paged listing;
                // isUser is not passed on.
                Map<String, Object> formsPage = formService.getFormsByOrderPosition(position, sort, isAdmin);

                GenericData data = new GenericData();
                data.setFormDtos(formsPage);
                response.setData(data);

                return response;
            } catch (Exception e) {
                log.error("Error occurred while fetching forms: {}", e.getMessage());
                System.out.println(e.getMessage());
                return new GenericResponse(false);
            }

        }
    }

    /**
     * Returns one form DTO by id; unlike the overloads above, this handler takes no Authentication
     * argument.
     */
    @GetMapping("/{id}")
    public GenericResponse getAllFormsByStatus(@PathVariable String id) {

        log.info("Fetching forms by orderPosition...");

        GenericResponse response = new GenericResponse(true);
        FormRequestDto form = formService.getFormById(id);

        GenericData data = new GenericData();
        data.setFormRequestDto(form);
        response.setData(data);
        return response;
    }


    /**
     * Moves a form to a new order position, optionally attaching an audio file. DELIVERED needs a
     * file, and its extension is checked before upload, so an invalid file is not stored. The
     * service gets the stored name, or null when no file was sent.
     */
    @PutMapping(value="/{id}",consumes= MediaType.MULTIPART_FORM_DATA_VALUE)
    public GenericResponse updateSongStatus(@RequestParam OrderPosition orderPosition, @RequestParam(value="file", required=false) MultipartFile audio, @PathVariable("id") String id) throws IOException, DocumentException, MessagingException {

        log.info("Update song status");

        if (audio != null) {
            String originalFilename = audio.getOriginalFilename();
            if (originalFilename != null) {
                String fileExtension = originalFilename.substring(originalFilename.lastIndexOf(".") + 1);
                List<String> allowedExtensions = Arrays.asList("mp3", "wav", "ogg", "aac");
                if (!allowedExtensions.contains(fileExtension.toLowerCase())) {
                    throw new MessagingException("Only MP3,AAC,OGG, and WAV files are allowed");
                }
            }
        } else if (orderPosition == OrderPosition.DELIVERED) {
            throw new MessagingException("For Delivered Orderposition, File attachment is necessary");
        }

        String filePath = null;
        if(audio != null){
            filePath = fileService.uploadFile(audio, FileType.CLIP);
        }

        // updateOrderPosition returns a status string. The reply puts the requested position after
        // "from :" and this returned string after "to :", while data.status carries the requested
        // position.
        String updatedStatus = formService.updateOrderPosition(orderPosition, id, filePath);
        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();
        data.setId(id);
        data.setStatus(orderPosition.toString());
        response.setData(data);
        String msg = "from : "+ orderPosition.toString()+" to : "+ updatedStatus ;
        response.setMessage(translator.toLocale("song.songStatusUpdatedSuccessfully")+msg);
        return response;
    }


    /**
     * Streams a stored clip with single byte-range support for audio players. The file is resolved
     * through FileService and must exist on disk, or the caller gets 404. A Range header yields
     * 206 with Content-Range; without one the whole file is sent with 200.
     */
    @GetMapping("/song/{filename}")
    public ResponseEntity<org.springframework.web.servlet.mvc.method.annotation.StreamingResponseBody> serveFile(@PathVariable String filename, @RequestHeader HttpHeaders headers) throws IOException {

        log.info("Get filename .. {}", filename);

        Resource file = fileService.loadAsResource(filename, FileType.CLIP);

        if (file == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "error.fileNotFound");
        }

        Path filePath = Paths.get(file.getURI());

        if (!Files.exists(filePath)) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "error.fileNotFound");
        }

        // probeContentType can return null when the type is unknown, so octet-stream is the
        // fallback.
        String contentType = Files.probeContentType(filePath);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }

        long fileLength = Files.size(filePath);

        long rangeStart = 0;
        long rangeEnd = fileLength - 1;

        String range = headers.getFirst(HttpHeaders.RANGE);
        if (range != null) {
            // Parsing worked for a 1000-byte file: "bytes=100-199" gives start 100 and end 199.
            // "bytes=100-" splits to ["100"], so end stays 999. "bytes=-500" gives ["", "500"], a
            // suffix range, so start is 500 and end stays 999.
            String[] ranges = range.replace("bytes=", "").split("-");
            rangeStart = ranges[0].isEmpty() ? fileLength - Long.parseLong(ranges[1]) : Long.parseLong(ranges[0]);
            // The end is taken from the header only when both numbers are present; a suffix range
            // keeps the end at the last byte.
            if (ranges.length > 1 && !ranges[1].isEmpty() && !ranges[0].isEmpty()) {
                rangeEnd = Long.parseLong(ranges[1]);
            }
        }

        // Clamping keeps the window inside the file. A suffix longer than the file starts at 0,
        // and "bytes=900-2000" on 1000 bytes becomes 900-999 with length 100. "bytes=1500-" leaves
        // start above end and gets 416. An empty file with no Range has end -1 and length 0.
        rangeStart = Math.max(rangeStart, 0);
        rangeEnd = Math.min(rangeEnd, fileLength - 1);
        if (range != null && rangeStart > rangeEnd) {
            throw new ResponseStatusException(HttpStatus.REQUESTED_RANGE_NOT_SATISFIABLE);
        }

        // The lambda below can capture only effectively final locals, and rangeStart was
        // reassigned above, so it gets a final copy.
        long finalRangeStart = rangeStart;

        long contentLength = rangeEnd - finalRangeStart + 1;

        HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.add(HttpHeaders.CONTENT_TYPE, contentType);
        responseHeaders.add(HttpHeaders.CONTENT_LENGTH, String.valueOf(contentLength));
        responseHeaders.add(HttpHeaders.ACCEPT_RANGES, "bytes");
        if (range != null) {
            responseHeaders.add(HttpHeaders.CONTENT_RANGE, String.format("bytes %d-%d/%d", finalRangeStart, rangeEnd, fileLength));
        }

        // The body is written after the handler returns, so the file is opened again inside the
        // lambda. Reads go in 8 KB chunks, each capped by the bytes still owed, so the stream
        // stops at contentLength even when the file is longer.
        org.springframework.web.servlet.mvc.method.annotation.StreamingResponseBody responseBody = outputStream -> {
            try (InputStream inputStream = Files.newInputStream(filePath)) {
                inputStream.skip(finalRangeStart);
                byte[] buffer = new byte[8192];
                int bytesRead;
                long bytesToRead = contentLength;
                while (bytesToRead > 0 && (bytesRead = inputStream.read(buffer, 0, (int) Math.min(buffer.length, bytesToRead))) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                    bytesToRead -= bytesRead;
                }
            }
        };

        return new ResponseEntity<>(responseBody, responseHeaders, range != null ? HttpStatus.PARTIAL_CONTENT : HttpStatus.OK);
    }

    /**
     * Sends a stored file whole as an attachment, not as a stream. It adds an Audio-Duration
     * header with the duration in seconds as a decimal string. The duration reader can throw
     * UnsupportedAudioFileException for formats it cannot parse.
     */
    @GetMapping("/songDownload/{filename}")
    public ResponseEntity<byte[]> serveFile(@PathVariable String filename) throws IOException, UnsupportedAudioFileException {

        log.info("Get filename .. {}", filename);
        Resource file = fileService.loadAsResource(filename, FileType.CLIP);


        if (file == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "error.fileNotFound");
        }
        String storedFilename = file.getFilename();
        // Strips one leading run of digits and a hyphen from the stored name for the download
        // name. For example, "42-song.mp3" becomes "song.mp3", while "song.mp3" stays the same.
        String modifiedFilename = storedFilename.replaceAll("^\\d+-", "");
        Path filePath = Paths.get(file.getURI());


        double durationInSeconds = audioService.getAudioDuration(filePath.toFile());
        System.out.println(durationInSeconds);

        String mimeType = Files.probeContentType(filePath);

        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + modifiedFilename + "\"")
                .header("Audio-Duration", String.valueOf(durationInSeconds))
                .contentType(MediaType.parseMediaType(mimeType != null ? mimeType : "application/octet-stream"))
                .body(file.getContentAsByteArray());
    }


    @PutMapping(value="/form-update/{id}",consumes= MediaType.MULTIPART_FORM_DATA_VALUE)
    public GenericResponse updateSong(@ModelAttribute FormRequestDto dto,@PathVariable("id") String id) throws IOException, DocumentException, MessagingException {

        log.info("Update song status");

        formService.updateForm(dto,id);
        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();
        response.setData(data);
        response.setMessage(translator.toLocale("song.songUpdatedSuccessfully"));
        return response;
    }

    /**
     * Order tracking by the pair of mobile number and order number; the service returns the list
     * of tracker positions, which is passed through unchanged.
     */
    @GetMapping("/orderTracker")
    public GenericResponse getAllFormsByStatus(@RequestParam String mobileNumber, @RequestParam String orderNumber) {
        log.info("Fetching forms by orderPosition for mobile number: {} and order number: {}", mobileNumber, orderNumber);

        GenericResponse response = new GenericResponse(true);
        List<Object> trackerPositions = formService.trackerOrder(mobileNumber, orderNumber);
        GenericData data = new GenericData();
        data.setTracker(trackerPositions);
        response.setData(data);
        return response;
    }


    /**
     * Attaches an image screenshot to an order. The extension is checked and the file stored
     * before the emptiness check, so a present but empty file is stored and then refused. A
     * missing file skips both steps and ends in IllegalArgumentException.
     */
    @PutMapping("/add-screenshot/{orderNumber}")
    public GenericResponse addScreenShot(@RequestParam(value = "file", required = false) MultipartFile file, @PathVariable("orderNumber") String orderNumber) throws IOException, DocumentException {

        log.info("Update screenshot");
        String filePath = null;

        if (file != null) {
            String originalFilename = file.getOriginalFilename();
            if (originalFilename != null) {
                String fileExtension = originalFilename.substring(originalFilename.lastIndexOf(".") + 1);
                List<String> allowedExtensions = Arrays.asList("jpeg", "png", "jpg", "bmp");
                if (!allowedExtensions.contains(fileExtension.toLowerCase())) {
                    throw new IOException("Only Jpeg,Jpg,BMP and Png files are supported");
                }
            }
            filePath = fileService.uploadFile(file, FileType.CLIP);
        }

        if (file != null && !file.isEmpty()) {
            // Add screenshot
            formService.addScreenShot(orderNumber, filePath);
            GenericResponse response = new GenericResponse(true);
            GenericData data = new GenericData();
            data.setId(orderNumber);
            response.setData(data);
            response.setMessage(translator.toLocale("screenshot.screenshotSavedSuccessfully"));
            return response;
        } else {
            // Handle case where no file was provided or the file was empty
            throw new IllegalArgumentException("No file provided for updating screenshot");
        }
    }

    /**
     * Comment and delivery date are both optional and are passed to the service as received;
     * orderNumber is given as both the first and the last argument of addcomment.
     */
    @PutMapping("/add-comment/{orderNumber}")
    public GenericResponse addComment(@PathVariable("orderNumber") String orderNumber, @RequestParam(value = "comment", required = false) String comment, @RequestParam(value="deliverydate", required = false)LocalDate date) throws IOException, DocumentException, MessagingException {

        log.info("Update comment");

        formService.addcomment(orderNumber, comment, date,orderNumber);
        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();
        data.setId(orderNumber);
        response.setData(data);
        response.setMessage(translator.toLocale("comments.commentsSavedSuccessfully"));
        return response;
    }


    /**
     * Sets a required integer rating with an optional review, images and video; a missing or
     * non-numeric rating is refused by Spring before this code runs. Each image is checked and
     * then stored inside the loop, so a bad extension on a later image throws after earlier images
     * were already stored.
     */
    @PutMapping(value = "/rating-review/{id}",consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public GenericResponse updateRatingAndReviewForForm(@PathVariable("id") String id,
                                                        @RequestParam(value="rating", required = true) int rating,
                                                        @RequestParam(value="review",required = false)String review, @RequestParam(required = false) List<MultipartFile> images, @RequestParam(required = false) MultipartFile video) throws IOException {

        List<String> imagePaths = new ArrayList<>();
        String videopath = null;
        if (images != null && images.size() > 0) {
            for (MultipartFile image : images) {
                String originalFilename = image.getOriginalFilename();
                if (originalFilename != null) {
                    String fileExtension = originalFilename.substring(originalFilename.lastIndexOf(".") + 1);
                    List<String> allowedExtensions = Arrays.asList("jpeg", "png", "jpg", "bmp");
                    if (!allowedExtensions.contains(fileExtension.toLowerCase())) {
                        throw new IOException("Only Jpeg,Jpg,BMP and Png files are supported");
                    }
                }
                String imagePath = fileService.uploadFile(image, FileType.CLIP);
                imagePaths.add(imagePath);
            }
        }

        if (video != null) {
            String originalFilename = video.getOriginalFilename();
            if (originalFilename != null) {
                String fileExtension = originalFilename.substring(originalFilename.lastIndexOf(".") + 1);
                List<String> allowedExtensions = Arrays.asList("mp4", "mkv", "flv", "avi", "wmv");
                if (!allowedExtensions.contains(fileExtension.toLowerCase())) {
                    throw new IOException("Only MP4,WMV,MKV,FLV, and AVI files are supported");
                }
            }
            // The service gets an empty list when no images were sent and a null video path when
            // no video was sent.
            videopath = fileService.uploadFile(video, FileType.CLIP);
        }
        formService.updateRatingAndReview(rating, review, id, imagePaths, videopath);
        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();
        data.setId(id);
        response.setData(data);
        response.setMessage(translator.toLocale("rating.reviewUpdate"));
        return response;
    }


    /**
     * Contact-form overload of addUser: copies name, email, message and mobile number from the
     * validated DTO into a new Contact entity. It returns the saved entity in the response data.
     */
    @PostMapping(value="/contactus",consumes= MediaType.MULTIPART_FORM_DATA_VALUE)
    public GenericResponse addUser(@Valid @ModelAttribute ContactDto contactDto) throws MessagingException {

        Contact newContact = new Contact();

        newContact.setMail(contactDto.getEmail());
        newContact.setMessage(contactDto.getMessage());

        newContact.setName(contactDto.getName());
        newContact.setPhonenumber(contactDto.getMobileNumber());

        Contact savedContact = contactService.saveContact(newContact);
        GenericResponse response =  new GenericResponse(true);
        GenericData data = new GenericData();
        data.setContact(savedContact);
        response.setData(data);
        response.setMessage(" Contact Message Saved");
        return  response ;


    }
    /**
     * Returns the rating and review view of a form; any exception is logged and becomes
     * success=false instead of an HTTP error.
     */
    @GetMapping("/rating-review/{id}")
    public GenericResponse getRatingandReview(@PathVariable("id")String id) throws IOException {

        try {

            FormRequestDto form = formService.getRatingandReview(id);

            GenericResponse response = new GenericResponse(true);
            GenericData data = new GenericData();
            data.setFormRequestDto(form);
            response.setData(data);
            return response ;
        } catch (Exception e) {
            log.error("Error occured while fetching form: {}",e.getMessage());
            System.out.println(e.getMessage());
            return new GenericResponse(false);
        }
    }

    /**
     * Delegates rejection to the service with the caller's formStatus string and returns the
     * updated DTO.
     */
    @PutMapping("/rejectForm/{id}")
    public GenericResponse rejectAForm(@PathVariable String id,@RequestParam String formStatus){

        FormRequestDto updatedForm = formService.rejectAFormByItsId(id,formStatus);
        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();
        data.setFormRequestDto(updatedForm);
        response.setData(data);
        return response;
    }

    /**
     * Lists forms filtered by the activeStatus string, returned in the same formRequestDtos slot
     * as the paged listing.
     */
    @GetMapping("/getrejectedforms")
    public GenericResponse getAllRejectedForms(@RequestParam String activeStatus){
        Map<String, Object> availableForms = formService.getAllRejectedForms(activeStatus);
        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();
        data.setFormRequestDtos(availableForms);
        response.setData(data);
        return response;

    }


    /**
     * name has no annotation, so Spring binds it as an optional request parameter; the reply
     * echoes the email address.
     */
    @PostMapping("/send-otp")
    public ResponseEntity<String> sendOtp(@RequestParam String email, String name) throws MessagingException {
        otpService.sendOtp(email,name);
        return ResponseEntity.ok("OTP sent to " + email);
    }

    /**
     * Maps the service's boolean to 200 or 400 with a plain-text body.
     */
    @PostMapping("/verify-otp")
    public ResponseEntity<String> verifyOtp(@RequestParam String email, @RequestParam String otp) {
        boolean isValid = otpService.verifyOtp(email, otp);
        if (isValid) {
            return ResponseEntity.ok("OTP verified successfully!");
        } else {
            return ResponseEntity.badRequest().body("Invalid OTP.");
        }
    }

    /**
     * IllegalStateException from the service becomes 403 carrying its own message, and a mail
     * failure becomes 500 with a fixed text.
     */
    @PostMapping("/resend-otp")
    public ResponseEntity<String> resendOtp(@RequestParam String email, String name) {
        try {
            otpService.resendOtp(email,name);
            return ResponseEntity.ok("OTP resent successfully.");
        } catch (IllegalStateException e) {
            return ResponseEntity.status(HttpStatus.FORBIDDEN).body(e.getMessage());
        } catch (MessagingException e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Failed to resend OTP.");
        }
    }
    /**
     * Unlike form submission, the country code arrives as its own parameter and is not split from
     * the number; the result maps to 200 or 400.
     */
    @GetMapping("/validatemobilenumber")
    public ResponseEntity<String> validateNumber(
            @RequestParam String countryCode,
            @RequestParam String mobileNumber) {

        boolean isValid = formService.validateMobileNumber(countryCode, mobileNumber);

        if (isValid) {
            return ResponseEntity.ok("Valid mobile number");
        } else {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid mobile number");
        }
    }


    /**
     * Returns whatever description string the service builds for the number, with status 200.
     */
    @GetMapping("/mobile-number-info")
    public ResponseEntity<String> getNumberInfo(
            @RequestParam String countryCode,
            @RequestParam String mobileNumber) {

        String numberInfo = formService.getNumberInfo(countryCode, mobileNumber);

        return ResponseEntity.ok(numberInfo);
    }

    /**
     * Unpaged search across forms by one query string; unauthenticated callers get 401, and the
     * admin flag is read from the JWT userDetails claim as in the paged listing.
     */
    @GetMapping("/genericFormSearch")
    public GenericResponse genericOrderSearch(@RequestParam("query") String query, Authentication authentication){

        if (authentication == null || !authentication.isAuthenticated()) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        } else {
            boolean isAdmin = false;

            if (authentication instanceof JwtAuthenticationToken) {
                JwtAuthenticationToken jwtAuthToken = (JwtAuthenticationToken) authentication;

                Jwt jwt = jwtAuthToken.getToken();
                String tokenValue = jwt.getTokenValue();
                Claims claims = jwtUtils.extractClaims(tokenValue);


                Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
                if (userDetails != null) {
                    String roleId = (String) userDetails.get("roleId");

                    if (roleId.equals("1")) {
                        isAdmin = true;
                    }
                }

            }

            GenericResponse response = new GenericResponse(true);
            Map<String, Object> formsPage;
            formsPage = formService.genericFormSearch(query, isAdmin);

            GenericData data = new GenericData();
            data.setFormRequestDtos(formsPage);
            response.setData(data);
            return response;

        }
    }
}
