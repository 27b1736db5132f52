// Stand-in for the Razorpay payments API (https://api.razorpay.com/v1) as used through razorpay-java 1.3.9:
// orders and payments live in memory. A customer's checkout (POST /v1/payments/create/json) is recorded but
// never paid: this billing stand-in answers every payment as failed at payment_authorization.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Routes (all need HTTP Basic auth, any key and secret):
 * <ul>
 * <li>POST /v1/orders {amount (paise), currency, receipt?, notes?}</li>
 * <li>GET /v1/orders/{id}, GET /v1/orders/{id}/payments</li>
 * <li>POST /v1/payments/create/json {order_id, method upi|card|netbanking|wallet, email, contact, amount?,
 * vpa | card{number,name,expiry_month,expiry_year,cvv} | bank | wallet, notes?}</li>
 * <li>GET /v1/payments/{id}</li>
 * </ul>
 */
public class RazorpayStandIn implements HttpHandler {

	private static final Set<String> WALLETS = Set.of("airtelmoney", "amazonpay", "freecharge", "jiomoney", "mobikwik",
			"olamoney", "payzapp", "paytm", "phonepe");

	private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> payments = new LinkedHashMap<>();

	/** A Razorpay error answer: HTTP status plus the fields of its "error" object. */
	static final class ApiError extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;
		final String description;
		final String field;

		ApiError(int status, String description, String field) {
			super(description);
			this.status = status;
			this.description = description;
			this.field = field;
		}
	}

	/** A copy of the order as GET /v1/orders/{id} would answer it, or null. */
	public synchronized Map<String, Object> getOrder(String id) {
		Map<String, Object> o = orders.get(id);
		return copy(o);
	}

	/** A copy of the payment as GET /v1/payments/{id} would answer it, or null. */
	public synchronized Map<String, Object> getPayment(String id) {
		Map<String, Object> p = payments.get(id);
		return copy(p);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> copy(Map<String, Object> m) {
		try {
			return m == null ? null : HttpsStandIns.JSON.readValue(HttpsStandIns.JSON.writeValueAsBytes(m), Map.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Object answer;
		try {
			if (!hasBasicAuth(ex.getRequestHeaders().getFirst("Authorization"))) {
				throw new ApiError(401, "Please provide your api key for authentication purposes.", null);
			}
			String method = ex.getRequestMethod();
			String[] path = ex.getRequestURI().getPath().replaceAll("/+$", "").split("/");
			// path[0] is "" and path[1] is "v1"
			synchronized (this) {
				answer = route(method, path, ex);
			}
		} catch (ApiError e) {
			HttpsStandIns.sendJson(ex, e.status, errorBody(e));
			return;
		}
		HttpsStandIns.sendJson(ex, 200, answer);
	}

	private Object route(String method, String[] p, HttpExchange ex) throws ApiError, IOException {
		int n = p.length;
		if (n >= 3 && p[1].equals("v1") && p[2].equals("orders")) {
			if (n == 3 && method.equals("POST")) {
				return createOrder(readBody(ex));
			}
			if (n == 4 && method.equals("GET")) {
				return order(p[3]);
			}
			if (n == 5 && p[4].equals("payments") && method.equals("GET")) {
				return paymentsOf(order(p[3]));
			}
		}
		if (n >= 4 && p[1].equals("v1") && p[2].equals("payments")) {
			if (n == 5 && p[3].equals("create") && p[4].equals("json") && method.equals("POST")) {
				return createPayment(readBody(ex));
			}
			if (n == 4 && method.equals("GET")) {
				return payment(p[3]);
			}
		}
		throw new ApiError(400, "The requested URL was not found on the server.", null);
	}

	// ---- orders --------------------------------------------------------------------------------------

	private Map<String, Object> createOrder(JsonNode body) throws ApiError {
		long amount = amountOf(body.get("amount"));
		if (amount < 100) {
			throw new ApiError(400, "The amount must be atleast INR 1.00", "amount");
		}
		String currency = text(body, "currency");
		if (currency == null) {
			throw new ApiError(400, "The currency field is required.", "currency");
		}
		if (!currency.matches("[A-Z]{3}")) {
			throw new ApiError(400, "Currency is not supported", "currency");
		}
		String receipt = text(body, "receipt");
		if (receipt != null && receipt.length() > 40) {
			throw new ApiError(400, "The receipt may not be greater than 40 characters.", "receipt");
		}
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("id", "order_" + HttpsStandIns.randomAlnum(14));
		o.put("entity", "order");
		o.put("amount", amount);
		o.put("amount_paid", 0L);
		o.put("amount_due", amount);
		o.put("currency", currency);
		o.put("receipt", receipt);
		o.put("offer_id", null);
		o.put("status", "created");
		o.put("attempts", 0);
		o.put("notes", notesOf(body));
		o.put("created_at", Instant.now().getEpochSecond());
		orders.put((String) o.get("id"), o);
		return o;
	}

	private Map<String, Object> order(String id) throws ApiError {
		Map<String, Object> o = orders.get(id);
		if (o == null) {
			throw new ApiError(400, "The id provided does not exist", null);
		}
		return o;
	}

	private Map<String, Object> paymentsOf(Map<String, Object> order) {
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> pay : payments.values()) {
			if (order.get("id").equals(pay.get("order_id"))) {
				items.add(pay);
			}
		}
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("entity", "collection");
		c.put("count", items.size());
		c.put("items", items);
		return c;
	}

	// ---- payments ------------------------------------------------------------------------------------

	private Map<String, Object> createPayment(JsonNode body) throws ApiError {
		String orderId = text(body, "order_id");
		if (orderId == null) {
			throw new ApiError(400, "The order id field is required.", "order_id");
		}
		Map<String, Object> order = order(orderId);
		if ("paid".equals(order.get("status"))) {
			throw new ApiError(400, "This order has already been paid.", "order_id");
		}
		long due = (Long) order.get("amount_due");
		long amount = body.hasNonNull("amount") ? amountOf(body.get("amount")) : due;
		if (amount != due) {
			throw new ApiError(400, "Your payment amount is different from your order amount. To pay successfully,"
					+ " please try using right amount.", "amount");
		}
		String currency = body.hasNonNull("currency") ? text(body, "currency") : (String) order.get("currency");
		if (!currency.equals(order.get("currency"))) {
			throw new ApiError(400, "Currency should be same as order currency", "currency");
		}
		String email = text(body, "email");
		if (email == null) {
			throw new ApiError(400, "The email field is required.", "email");
		}
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new ApiError(400, "The email must be a valid email address.", "email");
		}
		String contact = text(body, "contact");
		if (contact == null) {
			throw new ApiError(400, "The contact field is required.", "contact");
		}
		if (!contact.replaceAll("[\\s-]", "").matches("\\+?\\d{8,15}")) {
			throw new ApiError(400, "Contact number should be at least 8 digits, including country code", "contact");
		}
		String method = text(body, "method");
		if (method == null) {
			throw new ApiError(400, "The method field is required.", "method");
		}

		Map<String, Object> pay = new LinkedHashMap<>();
		pay.put("id", "pay_" + HttpsStandIns.randomAlnum(14));
		pay.put("entity", "payment");
		pay.put("amount", amount);
		pay.put("currency", currency);
		pay.put("status", "failed");
		pay.put("order_id", orderId);
		pay.put("invoice_id", null);
		pay.put("international", false);
		pay.put("method", method);
		pay.put("amount_refunded", 0L);
		pay.put("refund_status", null);
		pay.put("captured", false);
		pay.put("description", text(body, "description"));
		pay.put("card_id", null);
		pay.put("card", null);
		pay.put("bank", null);
		pay.put("wallet", null);
		pay.put("vpa", null);
		pay.put("email", email);
		pay.put("contact", contact.replaceAll("[\\s-]", ""));
		pay.put("notes", notesOf(body));
		pay.put("fee", null);
		pay.put("tax", null);
		pay.put("error_code", "BAD_REQUEST_ERROR");
		pay.put("error_description", null);
		pay.put("error_source", "customer");
		pay.put("error_step", "payment_authorization");
		pay.put("error_reason", "payment_failed");
		Map<String, Object> acquirer = new LinkedHashMap<>();
		pay.put("acquirer_data", acquirer);

		switch (method) {
		case "upi" -> {
			String vpa = text(body, "vpa");
			if (vpa == null || !vpa.matches("[A-Za-z0-9._-]{2,256}@[A-Za-z0-9]{2,64}")) {
				throw new ApiError(400, "Invalid VPA. Please enter a valid Virtual Payment Address", "vpa");
			}
			pay.put("vpa", vpa);
			pay.put("upi", Map.of("vpa", vpa));
			// the collect request reached the payer's UPI app (so it has an RRN) and was not approved there
			acquirer.put("rrn", HttpsStandIns.randomDigits(12));
			acquirer.put("upi_transaction_id", HttpsStandIns.randomAlnum(32).toUpperCase(Locale.ROOT));
			pay.put("error_description", "Payment was unsuccessful as the UPI request was not approved in the UPI app.");
		}
		case "card" -> {
			Map<String, Object> card = card(body.get("card"));
			pay.put("card_id", card.get("id"));
			pay.put("card", card);
			acquirer.put("auth_code", null); // not authorised, so no auth code
			pay.put("error_description", "Payment was unsuccessful as the card was not authenticated by the customer.");
		}
		case "netbanking" -> {
			String bank = text(body, "bank");
			if (bank == null) {
				throw new ApiError(400, "The bank field is required when method is netbanking.", "bank");
			}
			if (!bank.matches("[A-Za-z]{4}(_[A-Za-z])?")) {
				throw new ApiError(400, "Invalid bank code provided.", "bank");
			}
			pay.put("bank", bank.toUpperCase(Locale.ROOT));
			acquirer.put("bank_transaction_id", null);
			pay.put("error_description", "Payment was unsuccessful as it was cancelled on the bank's page.");
		}
		case "wallet" -> {
			String wallet = text(body, "wallet");
			if (wallet == null) {
				throw new ApiError(400, "The wallet field is required when method is wallet.", "wallet");
			}
			if (!WALLETS.contains(wallet.toLowerCase(Locale.ROOT))) {
				throw new ApiError(400, "Invalid wallet name provided.", "wallet");
			}
			pay.put("wallet", wallet.toLowerCase(Locale.ROOT));
			acquirer.put("transaction_id", null);
			pay.put("error_description", "Payment was unsuccessful as it was not authorised in the wallet.");
		}
		default -> throw new ApiError(400, "Invalid payment method given: " + method, "method");
		}
		pay.put("created_at", Instant.now().getEpochSecond());

		payments.put((String) pay.get("id"), pay);
		order.put("attempts", (Integer) order.get("attempts") + 1);
		order.put("status", "attempted");

		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("razorpay_payment_id", pay.get("id"));
		answer.put("payment", pay);
		return answer;
	}

	private Map<String, Object> payment(String id) throws ApiError {
		Map<String, Object> pay = payments.get(id);
		if (pay == null) {
			throw new ApiError(400, "The id provided does not exist", null);
		}
		return pay;
	}

	private static Map<String, Object> card(JsonNode c) throws ApiError {
		if (c == null || !c.isObject()) {
			throw new ApiError(400, "The card field is required when method is card.", "card");
		}
		String number = c.hasNonNull("number") ? c.get("number").asText().replaceAll("[\\s-]", "") : "";
		if (!number.matches("\\d{12,19}") || !luhn(number)) {
			throw new ApiError(400, "Your card number is invalid.", "card[number]");
		}
		String name = c.hasNonNull("name") ? c.get("name").asText().trim() : "";
		if (name.isEmpty()) {
			throw new ApiError(400, "The card[name] field is required.", "card[name]");
		}
		int month = c.hasNonNull("expiry_month") ? c.get("expiry_month").asInt(0) : 0;
		int year = c.hasNonNull("expiry_year") ? c.get("expiry_year").asInt(0) : 0;
		year = year > 0 && year < 100 ? 2000 + year : year;
		if (month < 1 || month > 12 || year < 2000) {
			throw new ApiError(400, "Your card expiry date is invalid.", "card[expiry_month]");
		}
		if (YearMonth.of(year, month).isBefore(YearMonth.now())) {
			throw new ApiError(400, "Your card has expired.", "card[expiry_year]");
		}
		String network = network(number);
		String cvv = c.hasNonNull("cvv") ? c.get("cvv").asText() : "";
		if (!cvv.matches(network.equals("American Express") ? "\\d{4}" : "\\d{3}")) {
			throw new ApiError(400, "Your CVV is invalid.", "card[cvv]");
		}
		Map<String, Object> card = new LinkedHashMap<>();
		card.put("id", "card_" + HttpsStandIns.randomAlnum(14));
		card.put("entity", "card");
		card.put("name", name);
		card.put("last4", number.substring(number.length() - 4));
		card.put("network", network);
		card.put("type", "unknown");
		card.put("issuer", null);
		card.put("international", false);
		card.put("emi", false);
		card.put("sub_type", "consumer");
		card.put("token_iin", null);
		return card;
	}

	private static boolean luhn(String digits) {
		int sum = 0;
		for (int i = 0; i < digits.length(); i++) {
			int d = digits.charAt(digits.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	private static String network(String n) {
		int two = Integer.parseInt(n.substring(0, 2));
		int four = Integer.parseInt(n.substring(0, 4));
		if (n.startsWith("4")) {
			return "Visa";
		}
		if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
			return "MasterCard";
		}
		if (two == 34 || two == 37) {
			return "American Express";
		}
		if (two == 36 || two == 38 || two == 39 || (four >= 3000 && four <= 3059)) {
			return "Diners Club";
		}
		if (two == 60 || two == 65 || two == 81 || two == 82 || n.startsWith("508")) {
			return "RuPay";
		}
		if (two == 35) {
			return "JCB";
		}
		if (two == 50 || (two >= 56 && two <= 69)) {
			return "Maestro";
		}
		return "Unknown";
	}

	// ---- request helpers -----------------------------------------------------------------------------

	private static boolean hasBasicAuth(String header) {
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
			return false;
		}
		try {
			String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
			int colon = pair.indexOf(':');
			return colon > 0 && colon < pair.length() - 1;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private static JsonNode readBody(HttpExchange ex) throws ApiError, IOException {
		byte[] bytes = ex.getRequestBody().readAllBytes();
		if (bytes.length == 0) {
			return HttpsStandIns.JSON.createObjectNode();
		}
		try {
			JsonNode node = HttpsStandIns.JSON.readTree(bytes);
			if (node != null && node.isObject()) {
				return node;
			}
		} catch (IOException e) {
			// answered below
		}
		throw new ApiError(400, "The request body should be a JSON object.", null);
	}

	private static String text(JsonNode body, String field) {
		JsonNode v = body.get(field);
		if (v == null || v instanceof NullNode || v.isContainerNode() || v.asText().isBlank()) {
			return null;
		}
		return v.asText().trim();
	}

	private static long amountOf(JsonNode v) throws ApiError {
		if (v == null || v.isNull()) {
			throw new ApiError(400, "The amount field is required.", "amount");
		}
		if (v.isIntegralNumber() || (v.isTextual() && v.asText().matches("\\d{1,15}"))) {
			return v.asLong();
		}
		throw new ApiError(400, "The amount must be an integer.", "amount");
	}

	/** Razorpay answers empty notes as [] and given notes as a key-value object. */
	private static Object notesOf(JsonNode body) throws ApiError {
		JsonNode notes = body.get("notes");
		if (notes == null || notes.isNull() || (notes.isContainerNode() && notes.isEmpty())) {
			return List.of();
		}
		if (!notes.isObject()) {
			throw new ApiError(400, "The notes field should be a key-value object.", "notes");
		}
		if (notes.size() > 15) {
			throw new ApiError(400, "Number of notes cannot be more than 15.", "notes");
		}
		return HttpsStandIns.JSON.convertValue(notes, Map.class);
	}

	private static Map<String, Object> errorBody(ApiError e) {
		Map<String, Object> err = new LinkedHashMap<>();
		err.put("code", "BAD_REQUEST_ERROR");
		err.put("description", e.description);
		if (e.status == 401) {
			err.put("source", "NA");
			err.put("step", "NA");
			err.put("reason", "NA");
		} else {
			err.put("source", "business");
			err.put("step", "payment_initiation");
			err.put("reason", "input_validation_failed");
		}
		err.put("metadata", Map.of());
		if (e.field != null) {
			err.put("field", e.field);
		}
		return Map.of("error", err);
	}
}
