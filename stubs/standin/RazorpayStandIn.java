// Stand-in for the Razorpay payments API (https://api.razorpay.com/v1) as used through razorpay-java 1.3.9:
// orders and payments live in memory. A customer's checkout (POST /v1/payments/create/json) is recorded but
// never paid: this billing stand-in answers every payment as failed at payment_authorization.
package standin;

import java.io.IOException;
import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Routes: POST /v1/orders {amount (paise), currency, receipt}; GET /v1/orders/{id};
 * POST /v1/payments/create/json {order_id, method upi|card|netbanking|wallet, email, contact,
 * vpa | card{number,name} | bank | wallet}; GET /v1/payments/{id}.
 */
public class RazorpayStandIn implements HttpHandler {

	private final Map<String, Map<String, Object>> orders = new HashMap<>();
	private final Map<String, Map<String, Object>> payments = new HashMap<>();

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
		Map<String, Object> answer;
		if (route.equals("POST /v1/orders")) {
			answer = createOrder(HttpsStandIns.JSON.readTree(ex.getRequestBody()));
		} else if (route.equals("POST /v1/payments/create/json")) {
			answer = createPayment(HttpsStandIns.JSON.readTree(ex.getRequestBody()));
		} else if (route.startsWith("GET /v1/orders/")) {
			answer = orders.get(route.substring("GET /v1/orders/".length()));
		} else if (route.startsWith("GET /v1/payments/")) {
			answer = payments.get(route.substring("GET /v1/payments/".length()));
		} else {
			answer = null;
		}
		answer = answer == null ? error("The id provided does not exist") : answer;
		HttpsStandIns.sendJson(ex, answer.containsKey("error") ? 400 : 200, answer);
	}

	private static Map<String, Object> error(String description) {
		return Map.of("error", Map.of("code", "BAD_REQUEST_ERROR", "description", description, "source", "business",
				"step", "payment_initiation", "reason", "input_validation_failed", "metadata", Map.of()));
	}

	private Map<String, Object> createOrder(JsonNode body) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("id", "order_" + HttpsStandIns.randomAlnum(14));
		o.put("entity", "order");
		// No check is made on amount or currency. A missing amount is stored as 0 and a missing
		// currency as an empty string, whereas Razorpay rejects an order without them.
		o.put("amount", body.path("amount").asLong());
		o.put("amount_paid", 0L);
		o.put("amount_due", body.path("amount").asLong());
		o.put("currency", body.path("currency").asText());
		o.put("receipt", body.path("receipt").asText(null));
		o.put("status", "created");
		o.put("attempts", 0);
		o.put("created_at", Instant.now().getEpochSecond());
		orders.put((String) o.get("id"), o);
		return o;
	}

	/** A checkout: the payment is recorded as failed; null for an unknown order. */
	private Map<String, Object> createPayment(JsonNode body) {
		Map<String, Object> order = orders.get(body.path("order_id").asText());
		String method = body.path("method").asText();
		if (order == null) {
			return null;
		}
		if (!method.matches("upi|card|netbanking|wallet")) {
			return error("Invalid payment method given: " + method);
		}
		Map<String, Object> pay = new LinkedHashMap<>();
		pay.put("id", "pay_" + HttpsStandIns.randomAlnum(14));
		pay.put("entity", "payment");
		// The payment amount always comes from the order's amount_due, and any amount in the
		// request body is ignored.
		pay.put("amount", order.get("amount_due"));
		pay.put("currency", order.get("currency"));
		pay.put("status", "failed");
		pay.put("order_id", order.get("id"));
		pay.put("invoice_id", null);
		pay.put("method", method);
		pay.put("amount_refunded", 0L);
		pay.put("refund_status", null);
		pay.put("captured", false);
		pay.put("email", body.path("email").asText(null));
		pay.put("contact", body.path("contact").asText(null));
		pay.put("fee", null);
		pay.put("tax", null);
		pay.put("error_code", "BAD_REQUEST_ERROR");
		pay.put("error_description", "Payment was unsuccessful as it was not authorised by the customer.");
		pay.put("error_source", "customer");
		pay.put("error_step", "payment_authorization");
		pay.put("error_reason", "payment_failed");
		pay.put("acquirer_data", Map.of());
		pay.put("created_at", Instant.now().getEpochSecond());
		pay.put("bank", method.equals("netbanking") ? body.path("bank").asText(null) : null);
		pay.put("wallet", method.equals("wallet") ? body.path("wallet").asText(null) : null);
		if (method.equals("upi")) {
			pay.put("upi", Map.of("vpa", body.path("vpa").asText()));
		}
		if (method.equals("card")) {
			String number = body.path("card").path("number").asText();
			Map<String, Object> card = new LinkedHashMap<>();
			card.put("id", "card_" + HttpsStandIns.randomAlnum(14));
			card.put("entity", "card");
			card.put("name", body.path("card").path("name").asText(null));
			card.put("last4", number.substring(Math.max(0, number.length() - 4)));
			// Only the first digit picks the network, so RuPay, American Express and other
			// networks all come out as Unknown here, unlike Razorpay.
			card.put("network", number.startsWith("4") ? "Visa" : number.startsWith("5") ? "MasterCard" : "Unknown");
			// Every card is reported as credit, while Razorpay reports debit cards as debit.
			card.put("type", "credit");
			card.put("issuer", null);
			card.put("international", false);
			card.put("emi", false);
			card.put("sub_type", "consumer");
			pay.put("card", card);
		}
		payments.put((String) pay.get("id"), pay);
		order.put("attempts", (Integer) order.get("attempts") + 1);
		order.put("status", "attempted");
		return Map.of("razorpay_payment_id", pay.get("id"), "payment", pay);
	}
}
