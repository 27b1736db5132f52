package com.landetor.tunefortwo.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetor.tunefortwo.entity.Form;
import com.landetor.tunefortwo.entity.MasterPayment;
import com.landetor.tunefortwo.entity.PaymentTransaction;
import com.landetor.tunefortwo.repository.FormRepository;
import com.landetor.tunefortwo.repository.MasterPaymentRepository;
import com.landetor.tunefortwo.service.MailService;
import com.landetor.tunefortwo.service.MasterPaymentService;
import com.landetor.tunefortwo.service.TemplateService;
import com.landetor.tunefortwo.utils.PaymentUtils;
import com.razorpay.Order;
import com.razorpay.Payment;
import com.razorpay.RazorpayClient;
import com.razorpay.RazorpayException;

import jakarta.mail.MessagingException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import org.bson.types.Decimal128;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOperation;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.stereotype.Service;

@Service
public class MasterPaymentServiceImpl implements MasterPaymentService {

	private static final Logger logger = LoggerFactory.getLogger(MasterPaymentService.class);

	private final MasterPaymentRepository masterPaymentRepository;
	private final FormRepository formRepository;
	private final MailService mailService;
	private final TemplateService templateService;

	@Autowired
	private MongoTemplate mongoTemplate;

	@Value("${razorPayCredentials.keyId}")
	private String keyId;

	@Value("${adminMail.payment}")
	private String paymentMailId;

	@Value("${razorPayCredentials.keySecret}")
	private String keySecret;

	public MasterPaymentServiceImpl(MasterPaymentRepository masterPaymentRepository, FormRepository formRepository,
			MailService mailService, TemplateService templateService) {
		this.masterPaymentRepository = masterPaymentRepository;
		this.formRepository = formRepository;
		this.mailService = mailService;
		this.templateService = templateService;
	}

	@Override
	public Map<String, String> createOrder(double amount, String formId) throws RazorpayException, MessagingException {

		String savedStatus = "unsaved";
		RazorpayClient razorpayClient = new RazorpayClient(keyId, keySecret);

		// Create order request
		JSONObject orderRequest = new JSONObject();
		long amountInPaisa = Math.round(amount * 100);
		orderRequest.put("amount", amountInPaisa); // Convert rupees to paise
		orderRequest.put("currency", "INR");
		orderRequest.put("receipt", "order_receipt_11");

		// Create order using Razorpay client
		Order order = razorpayClient.Orders.create(orderRequest);

		logger.debug("Order Data from Razorpay: {}", order);

		System.out.println("OrderData" + order);
		// Extract necessary information from the order
		String orderId = order.get("id");
		int amountdue = order.get("amount_due");
		int amountPaid = order.get("amount_paid");
		String currency = order.get("currency");
		int attempts = order.get("attempts");
		Map<String, String> orderResult = new HashMap<>();

		orderResult.put("OrderId", orderId);

		List<MasterPayment> ordersFound = masterPaymentRepository.findByOrderId(orderId);
		// Save the order details to the database
		if (!(ordersFound.size() > 0)) {
			Optional<Form> optionalFormDataForOrder = formRepository.findById(formId);
			if (!optionalFormDataForOrder.isEmpty()) {
				Form formDataForOrder = optionalFormDataForOrder.get();
				String userName = formDataForOrder.getName();
				MasterPayment newOrder = new MasterPayment();
				newOrder.setOrderId(orderId);
				newOrder.setFormId(formId);
				newOrder.setFormOrderNumber(formDataForOrder.getOrderNumber());
				newOrder.setContactMail(formDataForOrder.getMail());
				newOrder.setContactNumber(formDataForOrder.getPhonenumber());

				BigDecimal paisaAmountDue = getNumberAsBigDecimal(order.get("amount_due"));
				BigDecimal paisaAmountPaid = getNumberAsBigDecimal(order.get("amount_paid"));

				// Divide the paise values by 100 to get the amount in INR
				BigDecimal amountDueInRupees = paisaAmountDue.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
				BigDecimal amountPaidInRupees = paisaAmountPaid.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
				BigDecimal amountChargedInRupees = BigDecimal.valueOf(amountInPaisa).divide(BigDecimal.valueOf(100), 2,
						RoundingMode.HALF_UP);

				newOrder.setAmountPaid(amountPaidInRupees);
				newOrder.setAmountDue(amountDueInRupees);
				newOrder.setAmountCharged(amountChargedInRupees);
				newOrder.setCurrency(currency);
				newOrder.setOrderAttempts(attempts);
				newOrder.setUserName(userName);
				newOrder.setCreatedAt(LocalDateTime.now());

				newOrder.setOrderStatus(getStringValue(order.get("status")));
				newOrder.setOrderReceipt(getStringValue(order.get("receipt")));
				formDataForOrder.setPaymentOrderId(orderId);
				formDataForOrder.setPaymentStatus(getStringValue(order.get("status")));
				formRepository.save(formDataForOrder);

				MasterPayment createdPaymentOrder = masterPaymentRepository.save(newOrder);
				if (createdPaymentOrder != null) {
					savedStatus = "saved";
				}
				orderResult.put("savedStatus", savedStatus);
				return orderResult;
			} else {
				throw new MessagingException("Form with ID: " + formId + " does not exist.");
			}
		} else {
			throw new MessagingException("Order with orderId: " + orderId + " already Exists");
		}
	}

	@Override
	public boolean verifyPayment(String paymentId, String orderId, String signature) {
		return PaymentUtils.verifyPaymentSignature(paymentId, orderId, signature, keySecret);
	}

	@Override
	public String setPaymentsForAnOrderId(String paymentId, String paymentsignature)
			throws RazorpayException, JsonMappingException, JsonProcessingException, MessagingException {

		RazorpayClient razorpay = new RazorpayClient(keyId, keySecret);

		Payment payment = razorpay.Payments.fetch(paymentId);
		System.out.println("payment Data: " + payment);
		String id = payment.get("id");
		String orderId = payment.get("order_id");
		logger.debug("HandlerMethod Called - paymentId: {}, orderId: {}", paymentId, orderId);
		String paymentMethod = payment.get("method");

		String paymentStatus = payment.get("status");

		Optional<MasterPayment> existingPayment = masterPaymentRepository.findByPaymentId(paymentId);
		if (existingPayment.isPresent()) {
			return "Payment with this ID has already been processed.";
		}

		List<MasterPayment> paymentsForOrdersFound = masterPaymentRepository.findByOrderId(orderId);

		if (paymentsForOrdersFound.size() > 0) {
			MasterPayment paymentsForOrderFound = paymentsForOrdersFound.get(0);
			Order orderDataToBeUpdated = razorpay.Orders.fetch(orderId);
			System.out.println("orderDataToBeUpdated : " + orderDataToBeUpdated);
			BigDecimal paisaAmount = getNumberAsBigDecimal(orderDataToBeUpdated.get("amount"));
			BigDecimal paisaAmountPaid = getNumberAsBigDecimal(orderDataToBeUpdated.get("amount_paid"));
			BigDecimal paisaAmountDue = getNumberAsBigDecimal(orderDataToBeUpdated.get("amount_due"));

			// Divide the paise values by 100 to get the amount in INR
			paymentsForOrderFound
					.setAmountCharged(paisaAmount.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
			paymentsForOrderFound
					.setAmountPaid(paisaAmountPaid.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
			paymentsForOrderFound
					.setAmountDue(paisaAmountDue.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));

			List<LocalDateTime> updatedAtList = paymentsForOrderFound.getUpdatedAtList();
			if (updatedAtList == null) {
				updatedAtList = new ArrayList<>();
				paymentsForOrderFound.setUpdatedAtList(updatedAtList);
			}

			updatedAtList.add(LocalDateTime.now());
			paymentsForOrderFound.setOrderAttempts(orderDataToBeUpdated.get("attempts"));
			paymentsForOrderFound.setOrderStatus(orderDataToBeUpdated.get("status"));

			masterPaymentRepository.save(paymentsForOrderFound);
			logger.debug("Payment MailId {}:", paymentMailId);

			String formIdFound = paymentsForOrderFound.getFormId();
			Optional<Form> optionalFormDataForOrder = formRepository.findById(formIdFound);

			Form formDataForOrderForMail = optionalFormDataForOrder.orElseGet(Form::new);
			mailService.sendMailByTemplate(
					templateService.getPaymentMessageTemplate(payment.get("status"), payment.get("method"),
							paisaAmountPaid.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP),
							formDataForOrderForMail.getName(), formDataForOrderForMail.getOrderNumber(),
							orderDataToBeUpdated.get("attempts"), LocalDate.now(),
							paisaAmount.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP), 
							paymentId,
							formDataForOrderForMail.getMail(), formDataForOrderForMail.getPhonenumber()),
					paymentMailId, "Payment Details Mail");

			if (paymentStatus.equals("captured")) {

				if (!optionalFormDataForOrder.isEmpty()) {

					Form formDataForOrder = optionalFormDataForOrder.get();
					if (orderDataToBeUpdated.get("status").equals("paid")) {
						formDataForOrder.setPaymentStatus(getStringValue(orderDataToBeUpdated.get("status")));
					}
					formDataForOrder.setPaymentId(paymentId);
					formRepository.save(formDataForOrder);

				}
			}

			if (paymentMethod.equals("netbanking")) {
				MasterPayment netBankingData = paymentWithNetBanking(payment, orderId, paymentsForOrderFound,
						paymentsignature);
				if (!(netBankingData == null)) {
					return "NetBanking payment Data updated Successfully";
				}
			}

			if (paymentMethod.equals("card")) {
				MasterPayment cardData = paymentWithCard(payment, orderId, paymentsForOrderFound, paymentsignature);
				if (!(cardData == null)) {
					return "Card payment Data updated Successfully";
				}
			}

			if (paymentMethod.equals("upi")) {
				MasterPayment upiData = paymentWithUPI(payment, orderId, paymentsForOrderFound, paymentsignature);
				if (!(upiData == null)) {
					return "UPI payment Data updated Successfully";
				}
			}

			if (paymentMethod.equals("wallet")) {
				MasterPayment walletData = paymentWithWallet(payment, orderId, paymentsForOrderFound, paymentsignature);
				if (!(walletData == null)) {
					return "Wallet payment Data updated Successfully";
				}
			}
		}

		return "No orders Found";
	}

	@Override
	public MasterPayment paymentWithNetBanking(Payment payment, String orderId,
			MasterPayment paymentsForOrderFound, String signature)
			throws JsonMappingException, JsonProcessingException {
		List<PaymentTransaction> paymentTransactions = paymentsForOrderFound.getPayments();
		if (paymentTransactions == null) {
			paymentTransactions = new ArrayList<>();
		}

		// Map to PaymentTransaction
		PaymentTransaction paymentTransaction = new PaymentTransaction();
		paymentTransaction.setType("netbanking");
		paymentTransaction.setPaymentId(payment.get("id"));

		// Handle the signature, could be null if not found
		if (signature != null) {
			paymentTransaction.setPaymentSignature(signature);
		} else {
			// Signature not found, store a placeholder value
			paymentTransaction.setPaymentSignature("no signature found");
		}

		// `created_at` field of the payment
		Object createdAtObject = payment.get("created_at");
		LocalDateTime createdAt = null;

		// Handling of Date object
		if (createdAtObject instanceof Date) {
			// If `created_at` is a `Date` object, convert it to `LocalDateTime`
			Date createdAtDate = (Date) createdAtObject;
			Instant instant = createdAtDate.toInstant(); // Convert Date to Instant
			createdAt = LocalDateTime.ofInstant(instant, ZoneId.systemDefault()); // Convert to LocalDateTime
		}
		// Handling of timestamp (long value)
		else if (createdAtObject instanceof Number) {
			// If `created_at` is a timestamp (in seconds), convert it to
			// `LocalDateTime`
			long createdAtSeconds = ((Number) createdAtObject).longValue();

			Instant instant = Instant.ofEpochSecond(createdAtSeconds); // Convert seconds to `Instant`
			createdAt = LocalDateTime.ofInstant(instant, ZoneId.systemDefault()); // Convert `Instant` to
																					// `LocalDateTime`
		}

		// Set the LocalDateTime to your PaymentTransaction
		paymentTransaction.setCreatedDate(createdAt);
		// Set bank information
		paymentTransaction.setBank(this.getStringValue(payment.get("bank")));

		Object acquirerDataObject = payment.get("acquirer_data");

		// Check if acquirerDataObject is not null
		if (acquirerDataObject != null) {

			// Convert the Map to a JsonNode for processing
			ObjectMapper mapper = new ObjectMapper();
			JsonNode jsonNode;

			// If acquirerDataObject is a JSONObject, convert it to a string and then to a
			// JsonNode
			if (acquirerDataObject instanceof JSONObject) {
				String acquirerDataString = acquirerDataObject.toString();
				// Parse the string into a JsonNode
				jsonNode = mapper.readTree(acquirerDataString);
			} else {
				// If it's a regular Map (successful cases), convert it directly
				jsonNode = mapper.convertValue(acquirerDataObject, JsonNode.class);
			}
			// Extract bank_transaction_id
			String bankTransactionId = jsonNode.has("bank_transaction_id") ? jsonNode.get("bank_transaction_id").asText() : null;
			paymentTransaction.setBankTransactionId(bankTransactionId);

			StringBuilder formattedAcquirerData = new StringBuilder();
			Iterator<Map.Entry<String, JsonNode>> fieldsIterator = jsonNode.fields();
			while (fieldsIterator.hasNext()) {
				Map.Entry<String, JsonNode> field = fieldsIterator.next();
				String key = field.getKey();
				String value = field.getValue().asText();

				// Skip empty values
				if (value != null && !value.trim().isEmpty()) {
					// Append key-value pair to the StringBuilder (join by your choice of delimiter)
					if (formattedAcquirerData.length() > 0) {
						formattedAcquirerData.append(" | "); // Use any delimiter, like comma or space
					}
					formattedAcquirerData.append(key).append(": ").append(value);
				}
			}
			paymentTransaction.setAcquirerData(formattedAcquirerData.toString());
		}
		Object notesObj = payment.get("notes");

		// Handle notes (null values within the object)
		if (notesObj != null) {
			// Convert the Map to a JsonNode for processing
			ObjectMapper mapperForNotes = new ObjectMapper();
			JsonNode jsonNodeForNotes;

			// If notesObj is a JSONObject, convert it to a string and then to a JsonNode
			if (notesObj instanceof JSONObject) {
				String notesString = notesObj.toString();
				// Parse the string into a JsonNode
				jsonNodeForNotes = mapperForNotes.readTree(notesString);
			} else {
				// If it's a regular Map (successful cases), convert it directly
				jsonNodeForNotes = mapperForNotes.convertValue(notesObj, JsonNode.class);
			}

			StringBuilder formattedNotes = new StringBuilder();
			Iterator<Map.Entry<String, JsonNode>> fieldsIterator = jsonNodeForNotes.fields();
			while (fieldsIterator.hasNext()) {
				Map.Entry<String, JsonNode> field = fieldsIterator.next();
				String key = field.getKey();
				String value = field.getValue().asText();

				// Skip empty values
				if (value != null && !value.trim().isEmpty()) {
					// Append key-value pair to the StringBuilder (join by your choice of delimiter)
					if (formattedNotes.length() > 0) {
						formattedNotes.append(" | "); // Use any delimiter, like comma or space
					}
					formattedNotes.append(key).append(": ").append(value);
				}
			}
			paymentTransaction.setNotes(formattedNotes.toString());
		}

		paymentTransaction.setErrorCode(this.getStringValue(payment.get("error_code")));

		paymentTransaction.setErrorDescription(this.getStringValue(payment.get("error_description")));
		paymentTransaction.setErrorSource(this.getStringValue(payment.get("error_source")));
		paymentTransaction.setErrorReason(this.getStringValue(payment.get("error_reason")));
		paymentTransaction.setErrorStep(this.getStringValue(payment.get("error_step")));

		BigDecimal paisaTax = getNumberAsBigDecimal(payment.get("tax"));
		BigDecimal paisaFee = getNumberAsBigDecimal(payment.get("fee"));
		paymentTransaction.setTax(paisaTax.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
		paymentTransaction.setFee(paisaFee.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
		paymentTransaction.setInvoiceId(this.getStringValue(payment.get("invoice_id")));
		paymentTransaction.setStatus(this.getStringValue(payment.get("status")));

		paymentTransaction
				.setAmountRefunded(getNumberAsBigDecimal(payment.get("amount_refunded")).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
		BigDecimal paisaAmount = getNumberAsBigDecimal(payment.get("amount"));
		BigDecimal amountInRupees = paisaAmount.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
		paymentTransaction.setAmountPaid(amountInRupees);

		Boolean isCaptured = getBooleanValue(payment.get("captured"));

		paymentTransaction.setIsCaptured(isCaptured);

		paymentTransaction.setContactEmail(this.getStringValue(payment.get("email")));
		paymentTransaction.setContactNo(this.getStringValue(payment.get("contact")));
		paymentTransaction.setRefundStatus(this.getStringValue(payment.get("refund_status")));

		paymentTransactions.add(paymentTransaction);
		paymentsForOrderFound.setPayments(paymentTransactions);
		masterPaymentRepository.save(paymentsForOrderFound);

		return paymentsForOrderFound;
	}

	@Override
	public MasterPayment paymentWithUPI(Payment payment, String orderId,
			MasterPayment paymentsForOrderFound, String signature)
			throws JsonMappingException, JsonProcessingException {
		List<PaymentTransaction> paymentTransactions = paymentsForOrderFound.getPayments();
		if (paymentTransactions == null) {
			paymentTransactions = new ArrayList<>();
		}

		// Map to PaymentTransaction
		PaymentTransaction paymentTransaction = new PaymentTransaction();
		paymentTransaction.setType("upi");
		paymentTransaction.setPaymentId(payment.get("id"));

		if (signature == null) {
			paymentTransaction.setPaymentSignature("no signature found");
		} else {
			paymentTransaction.setPaymentSignature(signature);
		}

		Object createdAtObject = payment.get("created_at");
		LocalDateTime createdAt = null;

		// Handling of Date object
		if (createdAtObject instanceof Date) {
			// If `created_at` is a `Date` object, convert it to `LocalDateTime`
			Date createdAtDate = (Date) createdAtObject;
			Instant instant = createdAtDate.toInstant(); // Convert Date to Instant
			createdAt = LocalDateTime.ofInstant(instant, ZoneId.systemDefault()); // Convert to LocalDateTime
		}
		// Handling of timestamp (long value)
		else if (createdAtObject instanceof Number) {
			// If `created_at` is a timestamp (in seconds), convert it to
			// `LocalDateTime`
			long createdAtSeconds = ((Number) createdAtObject).longValue();

			Instant instant = Instant.ofEpochSecond(createdAtSeconds); // Convert seconds to `Instant`
			createdAt = LocalDateTime.ofInstant(instant, ZoneId.systemDefault()); // Convert `Instant` to
																					// `LocalDateTime`
		}

		// Set the LocalDateTime to your PaymentTransaction
		paymentTransaction.setCreatedDate(createdAt);
		// Set bank information
		paymentTransaction.setBank(this.getStringValue(payment.get("bank")));

		// Set acquirer data if present
		Object acquirerDataObject = payment.get("acquirer_data");

		// Check if acquirerDataObject is not null
		if (acquirerDataObject != null) {

			// Convert the Map to a JsonNode for processing
			ObjectMapper mapper = new ObjectMapper();
			JsonNode jsonNode;

			// If acquirerDataObject is a JSONObject, convert it to a string and then to a
			// JsonNode
			if (acquirerDataObject instanceof JSONObject) {
				String acquirerDataString = acquirerDataObject.toString();
				// Parse the string into a JsonNode
				jsonNode = mapper.readTree(acquirerDataString);
			} else {
				// If it's a regular Map (successful cases), convert it directly
				jsonNode = mapper.convertValue(acquirerDataObject, JsonNode.class);
			}
			// Extract upi_transaction_id and rrn
			String upiTransactionId = jsonNode.has("upi_transaction_id") ? jsonNode.get("upi_transaction_id").asText()
					: null;
			String rrnId = jsonNode.has("rrn") ? jsonNode.get("rrn").asText() : null;

			paymentTransaction.setUpiTransactionId(upiTransactionId);
			paymentTransaction.setRetrievalReferenceNumber(rrnId);

			StringBuilder formattedAcquirerData = new StringBuilder();
			Iterator<Map.Entry<String, JsonNode>> fieldsIterator = jsonNode.fields();
			while (fieldsIterator.hasNext()) {
				Map.Entry<String, JsonNode> field = fieldsIterator.next();
				String key = field.getKey();
				String value = field.getValue().asText();

				// Skip empty values
				if (value != null && !value.trim().isEmpty()) {
					// Append key-value pair to the StringBuilder (join by your choice of delimiter)
					if (formattedAcquirerData.length() > 0) {
						formattedAcquirerData.append(" | "); // Use any delimiter, like comma or space
					}
					formattedAcquirerData.append(key).append(": ").append(value);
				}
			}

			paymentTransaction.setAcquirerData(formattedAcquirerData.toString());

		}

		Object notesObj = payment.get("notes");

		// Handle notes (null values within the object)
		if (notesObj != null) {
			// Convert the Map to a JsonNode for processing
			ObjectMapper mapperForNotes = new ObjectMapper();
			JsonNode jsonNodeForNotes;

			// If notesObj is a JSONObject, convert it to a string and then to a JsonNode
			if (notesObj instanceof JSONObject) {
				String notesString = notesObj.toString();
				// Parse the string into a JsonNode
				jsonNodeForNotes = mapperForNotes.readTree(notesString);
			} else {
				// If it's a regular Map (successful cases), convert it directly
				jsonNodeForNotes = mapperForNotes.convertValue(notesObj, JsonNode.class);
			}

			StringBuilder formattedNotes = new StringBuilder();
			Iterator<Map.Entry<String, JsonNode>> fieldsIterator = jsonNodeForNotes.fields();
			while (fieldsIterator.hasNext()) {
				Map.Entry<String, JsonNode> field = fieldsIterator.next();
				String key = field.getKey();
				String value = field.getValue().asText();

				// Skip empty values
				if (value != null && !value.trim().isEmpty()) {
					// Append key-value pair to the StringBuilder (join by your choice of delimiter)
					if (formattedNotes.length() > 0) {
						formattedNotes.append(" | "); // Use any delimiter, like comma or space
					}
					formattedNotes.append(key).append(": ").append(value);
				}
			}
			paymentTransaction.setNotes(formattedNotes.toString());
		}

		Object upiObject = payment.get("upi");
		if (upiObject != null) {

			// Convert the Map to a JsonNode for processing
			ObjectMapper mapper = new ObjectMapper();
			JsonNode upiNode;

			// If upiObject is a JSONObject, convert it to a string and then to a
			// JsonNode
			if (upiObject instanceof JSONObject) {
				String upiString = upiObject.toString();
				// Parse the string into a JsonNode
				upiNode = mapper.readTree(upiString);
			} else {
				// If it's a regular Map (successful cases), convert it directly
				upiNode = mapper.convertValue(upiObject, JsonNode.class);
			}
			String vpa = upiNode.get("vpa") != null ? upiNode.get("vpa").asText() : null;

			if (vpa != null) {
				paymentTransaction.setUpiVpa(vpa);
			}

		}

		paymentTransaction.setErrorCode(this.getStringValue(payment.get("error_code")));

		paymentTransaction.setErrorDescription(this.getStringValue(payment.get("error_description")));
		paymentTransaction.setErrorSource(this.getStringValue(payment.get("error_source")));
		paymentTransaction.setErrorReason(this.getStringValue(payment.get("error_reason")));
		paymentTransaction.setErrorStep(this.getStringValue(payment.get("error_step")));

		BigDecimal paisaTax = getNumberAsBigDecimal(payment.get("tax"));
		BigDecimal paisaFee = getNumberAsBigDecimal(payment.get("fee"));
		paymentTransaction.setTax(paisaTax.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
		paymentTransaction.setFee(paisaFee.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
		paymentTransaction.setInvoiceId(this.getStringValue(payment.get("invoice_id")));
		paymentTransaction.setStatus(this.getStringValue(payment.get("status")));

		paymentTransaction
				.setAmountRefunded(getNumberAsBigDecimal(payment.get("amount_refunded")).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
		BigDecimal paisaAmount = getNumberAsBigDecimal(payment.get("amount"));
		BigDecimal amountInRupees = paisaAmount.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
		paymentTransaction.setAmountPaid(amountInRupees);

		Boolean isCaptured = getBooleanValue(payment.get("captured"));

		paymentTransaction.setIsCaptured(isCaptured);

		paymentTransaction.setContactEmail(this.getStringValue(payment.get("email")));
		paymentTransaction.setContactNo(this.getStringValue(payment.get("contact")));
		paymentTransaction.setRefundStatus(this.getStringValue(payment.get("refund_status")));

		paymentTransactions.add(paymentTransaction);
		paymentsForOrderFound.setPayments(paymentTransactions);
		masterPaymentRepository.save(paymentsForOrderFound);

		return paymentsForOrderFound;

	}

	@Override
	public MasterPayment paymentWithCard(Payment payment, String orderId,
			MasterPayment paymentsForOrderFound, String signature)
			throws JsonMappingException, JsonProcessingException {
		List<PaymentTransaction> paymentTransactions = paymentsForOrderFound.getPayments();
		if (paymentTransactions == null) {
			paymentTransactions = new ArrayList<>();
		}

		// Map to PaymentTransaction
		PaymentTransaction paymentTransaction = new PaymentTransaction();
		paymentTransaction.setType("card");
		paymentTransaction.setPaymentId(payment.get("id"));

		if (signature == null) {
			paymentTransaction.setPaymentSignature("no signature found");
		} else {
			paymentTransaction.setPaymentSignature(signature);
		}

		Object createdAtObject = payment.get("created_at");
		LocalDateTime createdAt = null;

		if (createdAtObject instanceof Number) {

			long createdAtSeconds = ((Number) createdAtObject).longValue();
			Instant instant = Instant.ofEpochSecond(createdAtSeconds);
			createdAt = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
		} else if (createdAtObject instanceof Date) {

			Date createdAtDate = (Date) createdAtObject;
			Instant instant = createdAtDate.toInstant();
			createdAt = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
		}

		paymentTransaction.setCreatedDate(createdAt);

		paymentTransaction.setBank(this.getStringValue(payment.get("bank")));

		Object acquirerDataObject = payment.get("acquirer_data");

		if (acquirerDataObject != null) {

			ObjectMapper mapper = new ObjectMapper();
			JsonNode jsonNode;

			if (acquirerDataObject instanceof JSONObject) {
				String acquirerDataString = acquirerDataObject.toString();

				jsonNode = mapper.readTree(acquirerDataString);
			} else {

				jsonNode = mapper.convertValue(acquirerDataObject, JsonNode.class);
			}

			String authCode = jsonNode.has("auth_code") ? jsonNode.get("auth_code").asText() : null;

			paymentTransaction.setAuthCode(authCode);

			StringBuilder formattedAcquirerData = new StringBuilder();
			Iterator<Map.Entry<String, JsonNode>> fieldsIterator = jsonNode.fields();
			while (fieldsIterator.hasNext()) {
				Map.Entry<String, JsonNode> field = fieldsIterator.next();
				String key = field.getKey();
				String value = field.getValue().asText();

				if (value != null && !value.trim().isEmpty()) {

					if (formattedAcquirerData.length() > 0) {
						formattedAcquirerData.append(" | ");
					}
					formattedAcquirerData.append(key).append(": ").append(value);
				}
			}
			paymentTransaction.setAcquirerData(formattedAcquirerData.toString());
		}

		Object cardDataObject = payment.get("card");

		if (cardDataObject != null) {

			ObjectMapper mapper = new ObjectMapper();
			JsonNode jsonNode;

			if (cardDataObject instanceof JSONObject) {
				String cardDataString = cardDataObject.toString();

				jsonNode = mapper.readTree(cardDataString);
			} else {

				jsonNode = mapper.convertValue(cardDataObject, JsonNode.class);
			}

			boolean emi = jsonNode.has("emi") ? jsonNode.get("emi").asBoolean() : false;
			boolean international = jsonNode.has("international") ? jsonNode.get("international").asBoolean() : false;

			paymentTransaction.setEmiCard(emi);
			paymentTransaction.setInternationalCard(international);

			String last4 = jsonNode.has("last4") ? jsonNode.get("last4").asText() : null;

			paymentTransaction.setLastFourDigitsOfCard(last4);

			String subType = jsonNode.has("sub_type") ? jsonNode.get("sub_type").asText() : null;
			paymentTransaction.setCardSubType(subType);

			String nameOnCard = jsonNode.has("name") ? jsonNode.get("name").asText() : null;
			paymentTransaction.setCardName(nameOnCard);

			String cardId = jsonNode.has("id") ? jsonNode.get("id").asText() : null;
			paymentTransaction.setCardId(cardId);

			String tokenIin = jsonNode.has("token_iin") ? jsonNode.get("token_iin").asText() : null;
			paymentTransaction.setCartTokenIIn(tokenIin);

			String cardType = jsonNode.has("type") ? jsonNode.get("type").asText() : null;
			paymentTransaction.setCardType(cardType);

			String cardEntity = jsonNode.has("entity") ? jsonNode.get("entity").asText() : null;
			paymentTransaction.setCardEntity(cardEntity);

			String cardIssuer = jsonNode.has("issuer") ? jsonNode.get("issuer").asText() : null;
			paymentTransaction.setCardIssuer(cardIssuer);

			String cardNetwork = jsonNode.has("network") ? jsonNode.get("network").asText() : null;
			paymentTransaction.setCardNetwork(cardNetwork);

			StringBuilder formattedCardData = new StringBuilder();
			Iterator<Map.Entry<String, JsonNode>> fieldsIterator = jsonNode.fields();
			while (fieldsIterator.hasNext()) {
				Map.Entry<String, JsonNode> field = fieldsIterator.next();
				String key = field.getKey();
				String value = field.getValue().asText();

				if (value != null && !value.trim().isEmpty()) {

					if (formattedCardData.length() > 0) {
						formattedCardData.append(" | ");
					}
					formattedCardData.append(key).append(": ").append(value);
				}
			}
			paymentTransaction.setCardData(formattedCardData.toString());
		}

		Object notesObj = payment.get("notes");

		if (notesObj != null) {

			ObjectMapper mapperForNotes = new ObjectMapper();
			JsonNode jsonNodeForNotes;

			if (notesObj instanceof JSONObject) {
				String notesString = notesObj.toString();

				jsonNodeForNotes = mapperForNotes.readTree(notesString);
			} else {

				jsonNodeForNotes = mapperForNotes.convertValue(notesObj, JsonNode.class);
			}

			StringBuilder formattedNotes = new StringBuilder();
			Iterator<Map.Entry<String, JsonNode>> fieldsIterator = jsonNodeForNotes.fields();
			while (fieldsIterator.hasNext()) {
				Map.Entry<String, JsonNode> field = fieldsIterator.next();
				String key = field.getKey();
				String value = field.getValue().asText();

				if (value != null && !value.trim().isEmpty()) {

					if (formattedNotes.length() > 0) {
						formattedNotes.append(" | "); // Use any delimiter, like comma or space
					}
					formattedNotes.append(key).append(": ").append(value);
				}
			}
			paymentTransaction.setNotes(formattedNotes.toString());
		}

		paymentTransaction.setErrorCode(this.getStringValue(payment.get("error_code")));

		paymentTransaction.setErrorDescription(this.getStringValue(payment.get("error_description")));
		paymentTransaction.setErrorSource(this.getStringValue(payment.get("error_source")));
		paymentTransaction.setErrorReason(this.getStringValue(payment.get("error_reason")));
		paymentTransaction.setErrorStep(this.getStringValue(payment.get("error_step")));

		BigDecimal paisaTax = getNumberAsBigDecimal(payment.get("tax"));
		BigDecimal paisaFee = getNumberAsBigDecimal(payment.get("fee"));

		paymentTransaction.setTax(paisaTax.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
		paymentTransaction.setFee(paisaFee.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));

		BigDecimal paisaAmount = getNumberAsBigDecimal(payment.get("amount"));
		BigDecimal amountInRupees = paisaAmount.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
		paymentTransaction.setAmountPaid(amountInRupees);
		paymentTransaction.setInvoiceId(this.getStringValue(payment.get("invoice_id")));
		paymentTransaction.setStatus(this.getStringValue(payment.get("status")));

		paymentTransaction
				.setAmountRefunded(getNumberAsBigDecimal(payment.get("amount_refunded")).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));

		Boolean isCaptured = getBooleanValue(payment.get("captured"));
		paymentTransaction.setIsCaptured(isCaptured);

		paymentTransaction.setContactEmail(this.getStringValue(payment.get("email")));
		paymentTransaction.setContactNo(this.getStringValue(payment.get("contact")));
		paymentTransaction.setRefundStatus(this.getStringValue(payment.get("refund_status")));

		paymentTransactions.add(paymentTransaction);
		paymentsForOrderFound.setPayments(paymentTransactions);
		masterPaymentRepository.save(paymentsForOrderFound);

		return paymentsForOrderFound;

	}

	@Override
	public MasterPayment paymentWithWallet(Payment payment, String orderId,
			MasterPayment paymentsForOrderFound, String signature)
			throws JsonMappingException, JsonProcessingException {
		List<PaymentTransaction> paymentTransactions = paymentsForOrderFound.getPayments();
		if (paymentTransactions == null) {
			paymentTransactions = new ArrayList<>();
		}

		// Map to PaymentTransaction
		PaymentTransaction paymentTransaction = new PaymentTransaction();
		paymentTransaction.setType("wallet");
		paymentTransaction.setPaymentId(payment.get("id"));

		if (signature == null) {
			paymentTransaction.setPaymentSignature("no signature found");
		} else {
			paymentTransaction.setPaymentSignature(signature);
		}

		Object createdAtObject = payment.get("created_at");
		LocalDateTime createdAt = null;

		// Handling of timestamp (long value)
		if (createdAtObject instanceof Number) {
			// If `created_at` is a timestamp (in seconds), convert it to
			// `LocalDateTime`
			long createdAtSeconds = ((Number) createdAtObject).longValue();

			Instant instant = Instant.ofEpochSecond(createdAtSeconds); // Convert seconds to `Instant`
			createdAt = LocalDateTime.ofInstant(instant, ZoneId.systemDefault()); // Convert `Instant` to
																					// `LocalDateTime`
		} else if (createdAtObject instanceof Date) {
			// If `created_at` is a `Date` object, convert it to `LocalDateTime`
			Date createdAtDate = (Date) createdAtObject;
			Instant instant = createdAtDate.toInstant(); // Convert Date to Instant
			createdAt = LocalDateTime.ofInstant(instant, ZoneId.systemDefault()); // Convert to LocalDateTime
		}

		// Set the LocalDateTime to your PaymentTransaction
		paymentTransaction.setCreatedDate(createdAt);
		// Set bank information
		paymentTransaction.setBank(this.getStringValue(payment.get("bank")));

		// Set acquirer data if present
		Object acquirerDataObject = payment.get("acquirer_data");

		// Check if acquirerDataObject is not null
		if (acquirerDataObject != null) {
			// Convert the Map to a JsonNode for processing
			ObjectMapper mapper = new ObjectMapper();
			JsonNode jsonNode;

			// If acquirerDataObject is a JSONObject, convert it to a string and then to a
			// JsonNode
			if (acquirerDataObject instanceof JSONObject) {
				String acquirerDataString = acquirerDataObject.toString();
				// Parse the string into a JsonNode
				jsonNode = mapper.readTree(acquirerDataString);
			} else {
				// If it's a regular Map (successful cases), convert it directly
				jsonNode = mapper.convertValue(acquirerDataObject, JsonNode.class);
			}
			// Extract auth_code
			String authCode = jsonNode.has("auth_code") ? jsonNode.get("auth_code").asText() : null;

			// Set values to PaymentTransaction
			paymentTransaction.setAuthCode(authCode);

			// Construct the acquirerData string, skipping empty fields
			StringBuilder formattedAcquirerData = new StringBuilder();
			Iterator<Map.Entry<String, JsonNode>> fieldsIterator = jsonNode.fields();
			while (fieldsIterator.hasNext()) {
				Map.Entry<String, JsonNode> field = fieldsIterator.next();
				String key = field.getKey();
				String value = field.getValue().asText();

				// Skip empty values
				if (value != null && !value.trim().isEmpty()) {
					// Append key-value pair to the StringBuilder (join by your choice of delimiter)
					if (formattedAcquirerData.length() > 0) {
						formattedAcquirerData.append(" | "); // Use any delimiter, like comma or space
					}
					formattedAcquirerData.append(key).append(": ").append(value);
				}
			}

			// Set the formatted acquirerData string
			paymentTransaction.setAcquirerData(formattedAcquirerData.toString());
		}

		Object walletDataObject = payment.get("wallet");

		// Check if walletDataObject is not null
		if (walletDataObject != null) {
			// Convert the Map to a JsonNode for processing
			ObjectMapper mapper = new ObjectMapper();
			JsonNode jsonNode;

			// If walletDataObject is a JSONObject, convert it to a string and then to a
			// JsonNode
			if (walletDataObject instanceof JSONObject) {
				String walletDataString = walletDataObject.toString();
				// Parse the string into a JsonNode
				jsonNode = mapper.readTree(walletDataString);
			} else {
				// If it's a regular Map (successful cases), convert it directly
				jsonNode = mapper.convertValue(walletDataObject, JsonNode.class);
			}

			// Extract values from the JsonNode
			boolean emi = jsonNode.has("emi") ? jsonNode.get("emi").asBoolean() : false;
			boolean international = jsonNode.has("international") ? jsonNode.get("international").asBoolean() : false;

			// Set values to PaymentTransaction
			paymentTransaction.setEmiCard(emi);
			paymentTransaction.setInternationalCard(international);

			String last4 = jsonNode.has("last4") ? jsonNode.get("last4").asText() : null;

			// Set values to PaymentTransaction
			paymentTransaction.setLastFourDigitsOfCard(last4);

			String subType = jsonNode.has("sub_type") ? jsonNode.get("sub_type").asText() : null;
			paymentTransaction.setCardSubType(subType);

			String nameOnCard = jsonNode.has("name") ? jsonNode.get("name").asText() : null;
			paymentTransaction.setCardName(nameOnCard);

			String cardId = jsonNode.has("id") ? jsonNode.get("id").asText() : null;
			paymentTransaction.setCardId(cardId);

			String tokenIin = jsonNode.has("token_iin") ? jsonNode.get("token_iin").asText() : null;
			paymentTransaction.setCartTokenIIn(tokenIin);

			String cardType = jsonNode.has("type") ? jsonNode.get("type").asText() : null;
			paymentTransaction.setCardType(cardType);

			String cardEntity = jsonNode.has("entity") ? jsonNode.get("entity").asText() : null;
			paymentTransaction.setCardEntity(cardEntity);

			String cardIssuer = jsonNode.has("issuer") ? jsonNode.get("issuer").asText() : null;
			paymentTransaction.setCardIssuer(cardIssuer);

			String cardNetwork = jsonNode.has("network") ? jsonNode.get("network").asText() : null;
			paymentTransaction.setCardNetwork(cardNetwork);

			// Construct the cardData string, skipping empty fields
			StringBuilder formattedCardData = new StringBuilder();
			Iterator<Map.Entry<String, JsonNode>> fieldsIterator = jsonNode.fields();
			while (fieldsIterator.hasNext()) {
				Map.Entry<String, JsonNode> field = fieldsIterator.next();
				String key = field.getKey();
				String value = field.getValue().asText();

				// Skip empty values
				if (value != null && !value.trim().isEmpty()) {
					// Append key-value pair to the StringBuilder (join by your choice of delimiter)
					if (formattedCardData.length() > 0) {
						formattedCardData.append(" | "); // Use any delimiter, like comma or space
					}
					formattedCardData.append(key).append(": ").append(value);
				}
			}

			// Set the formatted cardData string
			paymentTransaction.setCardData(formattedCardData.toString());
		}

		Object notesObj = payment.get("notes");

		// Handle notes (null values within the object)
		if (notesObj != null) {
			// Convert the Map to a JsonNode for processing
			ObjectMapper mapperForNotes = new ObjectMapper();
			JsonNode jsonNodeForNotes;

			// If notesObj is a JSONObject, convert it to a string and then to a JsonNode
			if (notesObj instanceof JSONObject) {
				String notesString = notesObj.toString();
				// Parse the string into a JsonNode
				jsonNodeForNotes = mapperForNotes.readTree(notesString);
			} else {
				// If it's a regular Map (successful cases), convert it directly
				jsonNodeForNotes = mapperForNotes.convertValue(notesObj, JsonNode.class);
			}

			StringBuilder formattedNotes = new StringBuilder();
			Iterator<Map.Entry<String, JsonNode>> fieldsIterator = jsonNodeForNotes.fields();
			while (fieldsIterator.hasNext()) {
				Map.Entry<String, JsonNode> field = fieldsIterator.next();
				String key = field.getKey();
				String value = field.getValue().asText();

				// Skip empty values
				if (value != null && !value.trim().isEmpty()) {
					// Append key-value pair to the StringBuilder (join by your choice of delimiter)
					if (formattedNotes.length() > 0) {
						formattedNotes.append(" | "); // Use any delimiter, like comma or space
					}
					formattedNotes.append(key).append(": ").append(value);
				}
			}
			paymentTransaction.setNotes(formattedNotes.toString());
		}

		paymentTransaction.setErrorCode(this.getStringValue(payment.get("error_code")));

		paymentTransaction.setErrorDescription(this.getStringValue(payment.get("error_description")));
		paymentTransaction.setErrorSource(this.getStringValue(payment.get("error_source")));
		paymentTransaction.setErrorReason(this.getStringValue(payment.get("error_reason")));
		paymentTransaction.setErrorStep(this.getStringValue(payment.get("error_step")));

		BigDecimal paisaTax = getNumberAsBigDecimal(payment.get("tax"));
		BigDecimal paisaFee = getNumberAsBigDecimal(payment.get("fee"));

		paymentTransaction.setTax(paisaTax.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
		paymentTransaction.setFee(paisaFee.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));

		BigDecimal paisaAmount = getNumberAsBigDecimal(payment.get("amount"));
		BigDecimal amountInRupees = paisaAmount.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
		paymentTransaction.setAmountPaid(amountInRupees);
		paymentTransaction.setInvoiceId(this.getStringValue(payment.get("invoice_id")));
		paymentTransaction.setStatus(this.getStringValue(payment.get("status")));

		paymentTransaction
				.setAmountRefunded(getNumberAsBigDecimal(payment.get("amount_refunded")).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));

		Boolean isCaptured = getBooleanValue(payment.get("captured"));

		paymentTransaction.setIsCaptured(isCaptured);

		paymentTransaction.setContactEmail(this.getStringValue(payment.get("email")));
		paymentTransaction.setContactNo(this.getStringValue(payment.get("contact")));
		paymentTransaction.setRefundStatus(this.getStringValue(payment.get("refund_status")));

		paymentTransactions.add(paymentTransaction);
		paymentsForOrderFound.setPayments(paymentTransactions);
		masterPaymentRepository.save(paymentsForOrderFound);

		return paymentsForOrderFound;

	}

	@Override
	public void updateCommonFields(MasterPayment paymentData, Payment payment) {

	}

	// Convert the given response data to BigDecimal, including handling Decimal128
	private BigDecimal getNumberAsBigDecimal(Object value) {
		if (value instanceof Decimal128) {
			return ((Decimal128) value).bigDecimalValue();
		} else if (value instanceof Number) {
			// Convert the number to BigDecimal
			return new BigDecimal(((Number) value).toString());
		}
		// Return a default value, e.g., BigDecimal.ZERO, if the value is not a number
		return BigDecimal.ZERO;
	}

	private boolean isJSONObjectNull(Object obj) {
		return obj == null || obj.getClass().getName().equals("org.json.JSONObject$Null");
	}

	// Handle Null field values
	private String getStringValue(Object value) {
		if (isJSONObjectNull(value)) {
			return null;
		}
		return value.toString();
	}

	// Handle Null field values
	private Boolean getBooleanValue(Object value) {

		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Return a default value, e.g., false, if the value is not a Boolean
		return Boolean.FALSE;
	}

	@Override
	public List<PaymentTransaction> getPaymentsForOrderId(String orderId) {
		List<PaymentTransaction> allPaymentsForAnOrder;
		List<MasterPayment> paymentsForOrdersFound = masterPaymentRepository.findByOrderId(orderId);
		if (paymentsForOrdersFound.isEmpty()) {
			throw new IllegalArgumentException("No payments found for order ID: " + orderId);
		}
		// Retrieve the master payment document
		MasterPayment order = paymentsForOrdersFound.get(0); // Adjust if multiple orders match

		// Extract and return payment transactions
		allPaymentsForAnOrder = order.getPayments();
		if (allPaymentsForAnOrder == null || allPaymentsForAnOrder.isEmpty()) {
			throw new IllegalArgumentException("No payment transactions found for order ID: " + orderId);
		}

		logger.debug("paymentsForOrder results: {}", allPaymentsForAnOrder);
		return allPaymentsForAnOrder;
	}
	
	@Override
	public List<MasterPayment> getPaymentsByUserName(String userName) {
		return masterPaymentRepository.findByUserNamePartialMatch(userName);
	}

	@Override
	public List<MasterPayment> getPaymentsByFormId(String formId) {
		return masterPaymentRepository.findByFormIdPartialMatch(formId);
	}

	@Override
	public List<MasterPayment> getPaymentsWithStatusCapturedOrFailed() {
		return masterPaymentRepository.findByPaymentStatusCapturedOrFailed();
	}

	@Override
	public Map<String, Object> getPaymentsWithBYStatus(String status) {

		// Create aggregation pipeline
		Aggregation aggregation = Aggregation.newAggregation(

				// Match documents with the given order status
				Aggregation.match(Criteria.where("orderStatus").is(status)),

				// Project only the required order fields
				Aggregation.project("orderId",
						"formId",
						"userName",
						"amountCharged",
						"amountDue",
						"amountPaid",
						"currency",
						"orderAttempts",
						"createdAt",
						"formOrderNumber",
						"orderStatus",
						"orderReceipt",
						"payments",
						"updatedAtList"),

				// Group by document id and count the matching documents
				Aggregation.group("_id") 
						.first("orderId").as("orderId")
						.first("formId").as("formId")
						.first("userName").as("userName")
						.first("amountCharged").as("amountCharged")
						.first("amountDue").as("amountDue")
						.first("amountPaid").as("amountPaid")
						.first("currency").as("currency")
						.first("orderAttempts").as("orderAttempts")
						.first("createdAt").as("createdAt")
						.first("formOrderNumber").as("formOrderNumber")
						.first("orderStatus").as("orderStatus")
						.first("orderReceipt").as("orderReceipt")
						.first("payments").as("payments")
						.first("updatedAtList").as("updatedAtList")
						.count().as("countOfMatchingPayments")
				);

		// Execute the aggregation
		AggregationResults<MasterPayment> results = mongoTemplate.aggregate(aggregation, "masterpayment", MasterPayment.class);

		// Get mapped results
		List<MasterPayment> orderResultsForStatus = results.getMappedResults();
		int orderResultsForStatusCount = orderResultsForStatus.size();

		// Create map for returning payment data with its count
		Map<String, Object> ordersWithCount = new HashMap<>();
		ordersWithCount.put("OrdersCount", orderResultsForStatusCount);
		ordersWithCount.put("OrderData", orderResultsForStatus);

		return ordersWithCount;
	}

	@Override
	public Map<String, Object> getAllOrders(Pageable pageable, String status, String searchQuery) {
		if (searchQuery != null && !searchQuery.isEmpty()) {
			// Use unwind, match, and regex search term logic
			String regexSearchTerm = ".*" + Pattern.quote(searchQuery) + ".*"; // Case-insensitive search

			Criteria criteria = new Criteria().orOperator(
					Criteria.where("payments.paymentId").regex(regexSearchTerm, "i"),
					Criteria.where("userName").regex(regexSearchTerm, "i"),
					Criteria.where("orderId").regex(regexSearchTerm, "i"),
					Criteria.where("payments.contactEmail").regex(regexSearchTerm, "i"));

			// Perform aggregation for paginated `getAllOrders` with `payments` unwound
			Aggregation aggregation = Aggregation.newAggregation(
					// Match based on search criteria
					Aggregation.match(criteria),
					Aggregation.unwind("payments", true), // Unwind payments array
					// Group by document id and collect payment details
					Aggregation.group("_id") // Group by document id
							.first("orderId").as("orderId")
							.first("formId").as("formId")
							.first("userName").as("userName")
							.first("amountCharged").as("amountCharged") 
							.first("amountDue").as("amountDue")
							.first("amountPaid").as("amountPaid")
							.first("paymentMethod").as("paymentMethod")
							.first("currency").as("currency")
							.first("orderStatus").as("orderStatus")
							.first("contactMail").as("contactMail")
							.first("contactNumber").as("contactNumber")
							.first("orderAttempts").as("orderAttempts")
							.first("createdAt").as("createdAt")
							.first("status").as("status")
							.first("formOrderNumber").as("formOrderNumber")
							.first("totalAmountPaid").as("totalAmountPaid")
							.first("tokenId").as("tokenId")
							.first("updatedAtList").as("updatedAtList")
							.push("payments").as("payments"), // Collect all payments
					// Sort by the first sort order of the pageable
					Aggregation.sort(Sort.by(
							Sort.Direction.fromString(pageable.getSort().iterator().next().getDirection().name()),
							pageable.getSort().iterator().next().getProperty())),
					// Project stage to shape the output
					Aggregation.project("orderId",
							"formId",
							"userName",
							"amountCharged",
							"amountDue",
							"amountPaid",
							"paymentMethod",
							"orderStatus",
							"contactMail", 
							"contactNumber",
							"currency",
							"orderAttempts",
							"createdAt",
							"status",
							"formOrderNumber",
							"totalAmountPaid",
							"tokenId",
							"payments",
							"updatedAtList"));

			// Execute aggregation
			AggregationResults<MasterPayment> results = mongoTemplate.aggregate(aggregation, "masterpayment",
					MasterPayment.class);

			// Map results and calculate count from the matched orders
			List<MasterPayment> masterPayments = results.getMappedResults();
			logger.debug("Full Aggregation Results: {}", masterPayments);

			if (masterPayments.isEmpty()) {
				logger.debug("No results found for the query: {}", searchQuery);
			}

			long orderCount = masterPayments.size();

			logger.debug("Orders count Found for pagination: {}", orderCount);

			int start = Math.min((int) pageable.getOffset(), masterPayments.size());
			int end = Math.min((start + pageable.getPageSize()), masterPayments.size());
			List<MasterPayment> pagedOrders = masterPayments.subList(start, end);

			// Map to hold the count and paginated data
			Map<String, Object> pagedOrdersWithCount = new HashMap<>();
			pagedOrdersWithCount.put("OrdersCount", orderCount);
			pagedOrdersWithCount.put("OrderData", pagedOrders);

			return pagedOrdersWithCount;

		} else {
			// If no search query is provided, retrieve all data and apply pagination

			if ("all".equals(status)) {
				// Query with pagination for all payments
				Page<MasterPayment> pagedOrders = masterPaymentRepository.findAll(pageable);

				long orderCount = pagedOrders.getTotalElements();

				logger.debug("Orders count Found for pagination: {}", orderCount);

				// Map to hold the count and paginated data
				Map<String, Object> pagedOrdersWithCount = new HashMap<>();
				pagedOrdersWithCount.put("OrdersCount", orderCount);
				pagedOrdersWithCount.put("OrderData", pagedOrders.getContent());

				return pagedOrdersWithCount;

			} else {
				if (status != null && !status.isEmpty() && status != "all") {
					// status based filtering with pagination

					 // Create aggregation pipeline
					 Aggregation aggregation = Aggregation.newAggregation(
				
							 // Match documents based on the status
							 Aggregation.match(Criteria.where("orderStatus").is(status)),

							 // Project only the required fields
							 Aggregation.project("orderId",
									 "formId",
									 "userName",
									 "amountCharged",
									 "amountDue",
									 "amountPaid",
									 "currency",
									 "orderAttempts",
									 "createdAt",
									 "formOrderNumber",
									 "contactMail",
									 "contactNumber",
									 "orderStatus",
									 "orderReceipt",
									 "payments",
									 "updatedAtList"),

							 // Group data with aggregation
							 Aggregation.group("_id")
							 .first("orderId").as("orderId")
							 .first("formId").as("formId")
							 .first("userName").as("userName")
							 .first("amountCharged").as("amountCharged")
							 .first("amountDue").as("amountDue")
							 .first("amountPaid").as("amountPaid")
							 .first("currency").as("currency")
							 .first("orderAttempts").as("orderAttempts")
							 .first("createdAt").as("createdAt")
							 .first("formOrderNumber").as("formOrderNumber")
							 .first("orderStatus").as("orderStatus")
							 .first("orderReceipt").as("orderReceipt")
							 .first("payments").as("payments")
							 .first("updatedAtList").as("updatedAtList")
							 .first("orderStatus").as("orderStatus")
							 .first("contactMail").as("contactMail")
							 .first("contactNumber").as("contactNumber")
							 .first("orderAttempts").as("orderAttempts")
							 .first("createdAt").as("createdAt")
							 .count().as("countOfMatchingPayments"),
							 // Apply sorting after grouping
							 Aggregation.sort(Sort.by(
									 Sort.Direction.fromString(pageable.getSort().iterator().next().getDirection().name()),
									 pageable.getSort().iterator().next().getProperty()))
							 );

					 // Execute aggregation
					 AggregationResults<MasterPayment> results = mongoTemplate.aggregate(aggregation, "masterpayment",
							 MasterPayment.class);

					 // Get mapped results
					 List<MasterPayment> orderResultsForStatus = results.getMappedResults();
					 int orderResultsForStatusCount = orderResultsForStatus.size();

					 // Apply manual pagination based on the size of the orderResultsForStatus
					 int start = Math.min((int) pageable.getOffset(), orderResultsForStatus.size());
					 int end = Math.min((start + pageable.getPageSize()), orderResultsForStatus.size());
					 List<MasterPayment> pagedOrders = orderResultsForStatus.subList(start, end);

					 // Map to hold the count and paginated data
					 Map<String, Object> pagedOrdersWithCount = new HashMap<>();
					 pagedOrdersWithCount.put("OrdersCount", orderResultsForStatusCount);
					 pagedOrdersWithCount.put("OrderData", pagedOrders);

					 return pagedOrdersWithCount;
				}
				
				// default
				Page<MasterPayment> pagedOrders = masterPaymentRepository.findAll(pageable);

				long orderCount = pagedOrders.getTotalElements();

				logger.debug("Orders count Found for pagination: {}", orderCount);

				// Map to hold the count and paginated data
				Map<String, Object> pagedOrdersWithCount = new HashMap<>();
				pagedOrdersWithCount.put("OrdersCount", orderCount);
				pagedOrdersWithCount.put("OrderData", pagedOrders.getContent());

				return pagedOrdersWithCount;
			}

		}
	}

	@Override
	public PaymentTransaction findPaymentById(String paymentId) {
		Optional<MasterPayment> masterPayment = masterPaymentRepository.findByPaymentId(paymentId);
		if (masterPayment.isPresent()) {
			return masterPayment.get().getPayments().stream()
					.filter(payment -> paymentId.equals(payment.getPaymentId())).findFirst().orElse(null);
		}
		return null;
	}

	@Override
	public List<PaymentTransaction> searchPaymentsByPaymentId(String query) {
		// Use regex for case-insensitive search
		String regexSearchTerm = ".*" + Pattern.quote(String.valueOf(query)) + ".*"; // Enable regex matching

		Aggregation aggregation = Aggregation.newAggregation(Aggregation.unwind("payments"), // Unwind the payments array

				// Match documents with the search term in the payments array
				Aggregation.match(Criteria.where("payments.paymentId").regex(regexSearchTerm, "i")),

				// Project only the fields you need inside the payments array
				Aggregation.project("payments").and("payments.paymentId").as("paymentId").and("payments.status")
						.as("status").and("payments.type").as("type").and("payments.invoiceId").as("invoiceId")
						.and("payments.amountRefunded").as("amountRefunded").and("payments.amountPaid")
						.as("amountPaid").and("payments.refundStatus").as("refundStatus").and("payments.isCaptured")
						.as("isCaptured")

						// Projecting existing fields
						.and("payments.contactEmail").as("contactEmail").and("payments.contactNo").as("contactNo")
						.and("payments.fee").as("fee").and("payments.tax").as("tax")
						.and("payments.bankTransactionId").as("bankTransactionId")
						.and("payments.createdDate").as("createdDate").and("payments.notes").as("notes")
						.and("payments.paymentSignature").as("paymentSignature").and("payments.bank").as("bank")

						// Projecting new fields
						.and("payments.vpa").as("vpa").and("payments.cardId").as("cardId")
						.and("payments.customerId").as("customerId").and("payments.tokenId").as("tokenId")
						.and("payments.acquirerData").as("acquirerData").and("payments.upiVpa").as("upiVpa")

						// Projecting error fields
						.and("payments.errorCode").as("errorCode").and("payments.errorDescription").as("errorDescription")
						.and("payments.errorSource").as("errorSource").and("payments.errorStep").as("errorStep")
						.and("payments.errorReason").as("errorReason"));

		// Execute the aggregation
		AggregationResults<PaymentTransaction> results = mongoTemplate.aggregate(aggregation, "masterpayment",
				PaymentTransaction.class);

		// Get mapped results
		List<PaymentTransaction> paymentTransactions = results.getMappedResults();
		logger.debug("Aggregation results: {}", paymentTransactions);

		return paymentTransactions;
	}

	@Override
	public List<PaymentTransaction> genericSearchPayments(String query) {
		// Use regex for case-insensitive search
		String regexSearchTerm = ".*" + Pattern.quote(String.valueOf(query)) + ".*"; // Enable regex matching

		// Create a $match criteria on multiple fields: paymentId, userName, orderId, and
		// payments.contactEmail
		Criteria criteria = new Criteria().orOperator(
				Criteria.where("payments.paymentId").regex(regexSearchTerm, "i"), // Match paymentId inside payments
																					// array
				Criteria.where("userName").regex(regexSearchTerm, "i"), // Match userName at root level
				Criteria.where("orderId").regex(regexSearchTerm, "i"), // Match orderId at root level
				Criteria.where("payments.contactEmail").regex(regexSearchTerm, "i") // Match contactEmail inside payments
																					// array
		);

		Aggregation aggregation = Aggregation.newAggregation(Aggregation.unwind("payments"), // Unwind the payments array

				// Apply the match criteria on the fields
				Aggregation.match(criteria),

				// Project only the fields you need inside the payments array
				Aggregation.project("payments").and("payments.paymentId").as("paymentId").and("payments.status")
						.as("status").and("payments.type").as("type").and("payments.invoiceId").as("invoiceId")
						.and("payments.amountRefunded").as("amountRefunded").and("payments.amountPaid")
						.as("amountPaid").and("payments.refundStatus").as("refundStatus").and("payments.isCaptured")
						.as("isCaptured")

						// Projecting existing fields
						.and("payments.contactEmail").as("contactEmail").and("payments.contactNo").as("contactNo")
						.and("payments.fee").as("fee").and("payments.tax").as("tax")
						.and("payments.bankTransactionId").as("bankTransactionId")
						.and("payments.createdDate").as("createdDate").and("payments.notes").as("notes")
						.and("payments.paymentSignature").as("paymentSignature").and("payments.bank").as("bank")

						// Projecting new fields
						.and("payments.vpa").as("vpa").and("payments.cardId").as("cardId")
						.and("payments.customerId").as("customerId").and("payments.tokenId").as("tokenId")
						.and("payments.acquirerData").as("acquirerData").and("payments.upiVpa").as("upiVpa")

						// Projecting error fields
						.and("payments.errorCode").as("errorCode").and("payments.errorDescription").as("errorDescription")
						.and("payments.errorSource").as("errorSource").and("payments.errorStep").as("errorStep")
						.and("payments.errorReason").as("errorReason"));

		// Execute the aggregation
		AggregationResults<PaymentTransaction> results = mongoTemplate.aggregate(aggregation, "masterpayment",
				PaymentTransaction.class);

		// Get mapped results
		List<PaymentTransaction> paymentTransactions = results.getMappedResults();
		logger.debug("Aggregation results: {}", paymentTransactions);

		return paymentTransactions;
	}

	@Override
	public Map<String, Object> genericOrderSearch(String query) {
		// Use regex for case-insensitive search
		String regexSearchTerm = ".*" + Pattern.quote(String.valueOf(query)) + ".*"; // Enable regex matching

		// Create a $match criteria on multiple fields: paymentId, userName, orderId, and
		// payments.contactEmail
		Criteria criteria = new Criteria().orOperator(
				Criteria.where("payments.paymentId").regex(regexSearchTerm, "i"), // Match paymentId inside payments
																					// array
				Criteria.where("userName").regex(regexSearchTerm, "i"), // Match userName at root level
				Criteria.where("orderId").regex(regexSearchTerm, "i"), // Match orderId at root level
				Criteria.where("payments.contactEmail").regex(regexSearchTerm, "i") // Match contactEmail inside payments
																					// array
		);

		// Create the aggregation pipeline
		Aggregation aggregation = Aggregation.newAggregation(
				// Apply the match criteria on the fields
				Aggregation.match(criteria),

				// Unwind the payments array
				Aggregation.unwind("payments", true), // Using unwind for payments array

				// Group the documents by document id and collect their payments
				Aggregation.group("_id") // Group by document id
						.first("orderId").as("orderId")
						.first("formId").as("formId")
						.first("userName").as("userName")
						.first("amountCharged").as("amountCharged") 
						.first("amountDue").as("amountDue")
						.first("amountPaid").as("amountPaid")
						.first("paymentMethod").as("paymentMethod")
						.first("currency").as("currency")
						.first("orderAttempts").as("orderAttempts")
						.first("createdAt").as("createdAt")
						.first("status").as("status")
						.first("formOrderNumber").as("formOrderNumber")
						.first("totalAmountPaid").as("totalAmountPaid")
						.first("tokenId").as("tokenId")
						.push("payments").as("payments"),

				Aggregation.project("orderId",
						"formId",
						"userName",
						"amountCharged",
						"amountDue",
						"amountPaid",
						"paymentMethod",
						"currency",
						"orderAttempts",
						"createdAt",
						"status",
						"formOrderNumber",
						"totalAmountPaid",
						"tokenId",
						"payments")
				);

		// Execute the aggregation
		AggregationResults<MasterPayment> results = mongoTemplate.aggregate(aggregation, "masterpayment",
				MasterPayment.class);

		// Map results and calculate count from the matched orders
		List<MasterPayment> masterPayments = results.getMappedResults();
		logger.debug("Full Aggregation Results: {}", masterPayments);

		if (masterPayments.isEmpty()) {
			logger.debug("No results found for the query: {}", query);
		}

		long orderCount = masterPayments.size();

		logger.debug("Orders count Found for pagination: {}", orderCount);

		// Map to hold the count and the matching orders
		Map<String, Object> ordersWithCount = new HashMap<>();
		ordersWithCount.put("OrdersCount", orderCount);
		ordersWithCount.put("OrderData", masterPayments);

		return ordersWithCount;
	}
}
