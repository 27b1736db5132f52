/*
 * Tests the payment flow end to end. A Form is saved straight through FormRepository, an order is
 * created against it with createOrder, a checkout is posted to the payment gateway with
 * RestTemplate, and handle reports that payment back. Results are checked both in the HTTP answers
 * and in the stored MasterPayment, read through MasterPaymentRepository, whose PaymentTransaction
 * list grows by one for each newly handled payment. Each test names its forms with uniqueName, so
 * searches and counts see only its own orders although the repositories are shared.
 */
package com.landetor.tunefortwo;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.landetor.tunefortwo.entity.Form;
import com.landetor.tunefortwo.entity.MasterPayment;
import com.landetor.tunefortwo.entity.PaymentTransaction;
import com.landetor.tunefortwo.repository.FormRepository;
import com.landetor.tunefortwo.repository.MasterPaymentRepository;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.client.RestTemplate;

class MasterPaymentTest extends ApiTest {

	private static final String PATH = "/v1/masterpayment";

	@Autowired
	private FormRepository forms;

	@Autowired
	private MasterPaymentRepository masterPayments;

	/** A customer name no other test uses, so searches find only this test's orders. */
	private static String uniqueName() {
		// The eight characters come from a random UUID's lower-case hex, so only "Customer"
		// carries a capital letter.
		return "Customer " + UUID.randomUUID().toString().substring(0, 8);
	}

	/** Dated in the past: the form service numbers a new order after the newest form's "MS<number>". */
	private Form savedForm(String name) {
		Form form = new Form();
		form.setName(name);
		form.setMail("customer@example.test");
		form.setPhonenumber("+919876543210");
		// A random MS number from 1,000,000 to 8,999,999, so forms saved by different tests seldom
		// share one.
		form.setOrderNumber("MS" + ThreadLocalRandom.current().nextInt(1_000_000, 9_000_000));
		form.setCreatedDate(LocalDateTime.of(2000, 1, 1, 0, 0));
		// save returns the Form with the id that createOrder later sends as formId.
		return forms.save(form);
	}

	private String createOrder(String amount, Form form) throws Exception {
		// The answer must be 200 with savedStatus "saved" before its OrderId is read.
		String body = mvc.perform(post(PATH + "/createOrder").param("amount", amount).param("formId", form.getId()))
				.andExpect(status().isOk()).andExpect(jsonPath("$.savedStatus").value("saved"))
				.andReturn().getResponse().getContentAsString();
		return JsonPath.read(body, "$.OrderId");
	}

	/** The customer's checkout with the Razorpay stand-in, over HTTPS through its proxy; gives the payment id. */
	private static String checkout(String orderId, String method, Map<String, Object> methodFields) {
		// methodFields comes from Map.of and can't be changed, so it is copied into a HashMap
		// before the common fields go in; on a shared key the common value wins.
		Map<String, Object> body = new HashMap<>(methodFields);
		body.putAll(Map.of("order_id", orderId, "method", method, "email", "customer@example.test", "contact",
				"+919876543210"));
		// The payment id read from the reply is what handle later sends as payment_id.
		return (String) new RestTemplate()
				.postForObject("https://api.razorpay.com/v1/payments/create/json", body, Map.class)
				.get("razorpay_payment_id");
	}

	private ResultActions handle(String paymentId, String orderId) throws Exception {
		// Every call must answer 200, even a repeat of a payment already handled, which differs
		// only in the body text.
		return mvc.perform(post(PATH + "/handle").contentType(MediaType.APPLICATION_JSON)
				.content("{\"payment_id\":\"" + paymentId + "\",\"order_id\":\"" + orderId + "\"}"))
				.andExpect(status().isOk());
	}

	private MasterPayment stored(String orderId) {
		// Takes the first MasterPayment with this order id; get(0) throws if none was stored.
		return masterPayments.findByOrderId(orderId).get(0);
	}

	@Test
	void createOrderStoresThePaymentOrderAndMarksTheForm() throws Exception {
		Form form = savedForm(uniqueName());
		String orderId = createOrder("19.99", form);

		MasterPayment order = stored(orderId);
		// amountCharged and amountDue both start at the full 19.99; they are compared as
		// toPlainString text, so the scale matters.
		assertEquals(List.of(form.getId(), "19.99", "19.99", "created"), List.of(order.getFormId(),
				order.getAmountCharged().toPlainString(), order.getAmountDue().toPlainString(), order.getOrderStatus()));
		Form marked = forms.findById(form.getId()).orElseThrow();
		// Creating the order also writes its id and the created status back onto the form.
		assertEquals(List.of(orderId, "created"), List.of(marked.getPaymentOrderId(), marked.getPaymentStatus()));
	}

	@Test
	void unknownFormIdIsRefused() throws Exception {
		mvc.perform(post(PATH + "/createOrder").param("amount", "499").param("formId", "no-such-form"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors.message").value("Form with ID: no-such-form does not exist."));
	}

	@Test
	void handledPaymentIsStoredOnItsOrderAndMailedToThePaymentAdmin() throws Exception {
		String orderId = createOrder("499", savedForm(uniqueName()));
		String paymentId = checkout(orderId, "upi", Map.of("vpa", "customer@okaxis"));

		handle(paymentId, orderId).andExpect(content().string("UPI payment Data updated Successfully"));

		MasterPayment order = stored(orderId);
		// A handled payment moves the order from created to attempted and counts one attempt, even
		// though the payment failed.
		assertEquals(List.of("attempted", 1), List.of(order.getOrderStatus(), order.getOrderAttempts()));
		PaymentTransaction payment = order.getPayments().get(0);
		// The 499 sent at creation comes back on the transaction as 499.00, with two decimal
		// places.
		assertEquals(List.of(paymentId, "upi", "failed", "customer@okaxis", "BAD_REQUEST_ERROR", "499.00"),
				List.of(payment.getPaymentId(), payment.getType(), payment.getStatus(), payment.getUpiVpa(),
						payment.getErrorCode(), payment.getAmountPaid().toPlainString()));
		// The handled payment is mailed, and the last mail to the payments address must name its
		// id.
		assertTrue(lastMailTo("payments@tunefortwo.test").contains(paymentId), "payment mail to adminMail.payment");
	}

	@Test
	void eachMethodIsStoredAsATransactionOfItsKind() throws Exception {
		String orderId = createOrder("250", savedForm(uniqueName()));

		// Three checkouts with different methods against one order, each handled in turn and
		// answered with a message naming its method.
		handle(checkout(orderId, "card", Map.of("card", Map.of("number", "4111111111111111", "name", "A Customer"))),
				orderId).andExpect(content().string("Card payment Data updated Successfully"));
		handle(checkout(orderId, "netbanking", Map.of("bank", "HDFC")), orderId)
				.andExpect(content().string("NetBanking payment Data updated Successfully"));
		handle(checkout(orderId, "wallet", Map.of("wallet", "paytm")), orderId)
				.andExpect(content().string("Wallet payment Data updated Successfully"));

		List<PaymentTransaction> payments = stored(orderId).getPayments();
		// Transactions are kept in the order they were handled.
		assertEquals(List.of("card", "netbanking", "wallet"), payments.stream().map(PaymentTransaction::getType).toList());
		// A card is stored by its last four digits and network, and net banking by its bank name.
		assertEquals(List.of("1111", "Visa", "HDFC"), List.of(payments.get(0).getLastFourDigitsOfCard(),
				payments.get(0).getCardNetwork(), payments.get(1).getBank()));
		// Each handled payment adds one attempt, so three here.
		assertEquals(3, stored(orderId).getOrderAttempts());
	}

	@Test
	void paymentHandledTwiceIsAnsweredAlreadyProcessed() throws Exception {
		String orderId = createOrder("499", savedForm(uniqueName()));
		String paymentId = checkout(orderId, "upi", Map.of("vpa", "customer@okaxis"));
		handle(paymentId, orderId);

		// A repeat is recognised by payment id, answered with a message and not an error status,
		// and adds no transaction.
		handle(paymentId, orderId).andExpect(content().string("Payment with this ID has already been processed."));
		assertEquals(1, stored(orderId).getPayments().size());
	}

	@Test
	void adminListsOrdersPagedSortedByStatusAndBySearch() throws Exception {
		String name = uniqueName();
		// Three orders under one name, created in this sequence; only the third gets a handled
		// payment and so becomes attempted.
		String first = createOrder("100", savedForm(name));
		String second = createOrder("200", savedForm(name));
		String attempted = createOrder("300", savedForm(name));
		handle(checkout(attempted, "upi", Map.of("vpa", "customer@okaxis")), attempted);

		// The search lower-cases the name, so it matches only if case is ignored. OrdersCount is
		// the full 3 while a page holds 2, and newest first gives the third and second orders.
		mvc.perform(admin(get(PATH + "/getallorders").param("searchQuery", name.toLowerCase())
				.param("sortBy", "createdAt").param("sortDirection", "desc").param("size", "2")))
				.andExpect(jsonPath("$.OrdersCount").value(3))
				.andExpect(jsonPath("$.OrderData[*].orderId").value(contains(attempted, second)));
		// Across every status, newest first with one per page, the latest order is expected to be
		// this test's third.
		mvc.perform(admin(get(PATH + "/getallorders").param("status", "all").param("sortBy", "createdAt")
				.param("sortDirection", "desc").param("size", "1")))
				.andExpect(jsonPath("$.OrderData[*].orderId").value(contains(attempted)));
		// A size of 1000 lets one page hold this order among all the others stored.
		mvc.perform(admin(get(PATH + "/getallorders").param("status", "attempted").param("size", "1000")))
				.andExpect(jsonPath("$.OrderData[*].orderId").value(hasItem(attempted)))
				.andExpect(jsonPath("$.OrderData[*].orderId").value(not(hasItem(first))));
		mvc.perform(admin(get(PATH + "/getOrdersByStatus").param("status", "created")))
				.andExpect(jsonPath("$.OrderData[*].orderId").value(hasItem(first)))
				.andExpect(jsonPath("$.OrderData[*].orderId").value(not(hasItem(attempted))));
		// The general search takes the name as typed and must find all three orders.
		mvc.perform(admin(get(PATH + "/getPayments/generalOrderSearch").param("query", name)))
				.andExpect(jsonPath("$.OrdersCount").value(3));
	}

	@Test
	void coAdminTokenIsRefusedByTheListings() throws Exception {
		mvc.perform(coAdmin(get(PATH + "/getallorders").param("status", "all"))).andExpect(status().isUnauthorized());
		mvc.perform(coAdmin(get(PATH + "/getOrdersByStatus").param("status", "created")))
				.andExpect(status().isUnauthorized());
		mvc.perform(coAdmin(get(PATH + "/getPayments/generalOrderSearch").param("query", "a")))
				.andExpect(status().isUnauthorized());
	}
}
