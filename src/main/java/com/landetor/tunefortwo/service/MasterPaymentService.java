/*
 * Declares payment handling with the Razorpay Java SDK. createOrder turns an amount and form id
 * into a String map, and verifyPayment checks a payment id, order id and signature together. Four
 * builders for net banking, UPI, card and wallet each take a Razorpay Payment, order id,
 * MasterPayment and signature and return a MasterPayment. updateCommonFields covers the fields
 * they share. The rest are queries by order, user, form, payment id, status and free text.
 */
package com.landetor.tunefortwo.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.landetor.tunefortwo.entity.MasterPayment;
import com.landetor.tunefortwo.entity.PaymentTransaction;
import com.razorpay.Payment;
import com.razorpay.RazorpayException;

import jakarta.mail.MessagingException;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public interface MasterPaymentService {

    /**
     * amount is a primitive double, so it can't be null; callers must handle both the SDK's
     * RazorpayException and MessagingException.
     */
    Map<String, String> createOrder(double amount, String formId) throws RazorpayException, MessagingException;

    public boolean verifyPayment(String paymentId, String orderId, String signature);

    /**
     * Takes a payment id and signature but no order id, and declares Jackson JSON exceptions
     * alongside Razorpay and mail ones.
     */
    public String setPaymentsForAnOrderId(String paymentId, String signature)
            throws RazorpayException, JsonMappingException, JsonProcessingException, MessagingException;

    public MasterPayment paymentWithNetBanking(Payment payment, String orderId, MasterPayment masterPayment,
                                               String signature) throws JsonMappingException, JsonProcessingException;

    public MasterPayment paymentWithUPI(Payment payment, String orderId, MasterPayment masterPayment, String signature)
            throws JsonMappingException, JsonProcessingException;

    public MasterPayment paymentWithCard(Payment payment, String orderId, MasterPayment masterPayment, String signature)
            throws JsonMappingException, JsonProcessingException;

    public MasterPayment paymentWithWallet(Payment payment, String orderId, MasterPayment masterPayment,
                                           String signature) throws JsonMappingException, JsonProcessingException;

    void updateCommonFields(MasterPayment masterPayment, Payment payment);

    public List<PaymentTransaction> getPaymentsForOrderId(String orderId);

    public List<MasterPayment> getPaymentsByUserName(String userName);

    /**
     * The parameter is a form id, matched as a case-insensitive regex.
     */
    public List<MasterPayment> getPaymentsByFormId(String formId);

    /**
     * Takes no argument, so the two statuses are fixed by the method and not chosen by the caller.
     */
    public List<MasterPayment> getPaymentsWithStatusCapturedOrFailed();

    public Map<String, Object> getPaymentsWithBYStatus(String status);

    /**
     * Combines paging with a status filter and a search query, and returns a Map rather than a
     * Spring Page.
     */
    public Map<String, Object> getAllOrders(Pageable pageable, String status, String searchQuery);

    /**
     * Returns a single PaymentTransaction, unlike searchPaymentsByPaymentId below, whose list can
     * hold several entries or none.
     */
    PaymentTransaction findPaymentById(String paymentId);

    List<PaymentTransaction> searchPaymentsByPaymentId(String paymentId);

	List<PaymentTransaction> genericSearchPayments(String searchText);

	Map<String, Object> genericOrderSearch(String searchText);

	
}
