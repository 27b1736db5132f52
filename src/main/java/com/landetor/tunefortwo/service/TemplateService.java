package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.entity.Contact;

import java.math.BigDecimal;
import java.time.LocalDate;

public interface TemplateService {

	String getForgotPasswordTemplate(String email, String recipientName, String resetToken);

	String getCustomPdfData(String paragraph);

	String getComposeMailTemplate(String content);
	
	String getContactUsTemplate(Contact contact);

	/**
	 * songTitle is a String, while createdDate and deliveryDate are LocalDate.
	 */
	String getOrderDeliveredTemplate(String songLink, String reviewLink, String orderNumber, String customerName,
			String artist, String instrument, LocalDate createdDate, String songTitle, LocalDate deliveryDate);

	String getResetPasswordTemplateNew(String userName, String resetPasswordLink);

	String getOtpTemplate(String recipientName, String otp);

	/**
	 * trackOrderLink is a String, not a date.
	 */
	String getOrderConfirmedTemplate(String customerName, LocalDate createdDate, String artist, String instrument, LocalDate confirmationDate, String orderNumber, String trackOrderLink);

	/**
	 * Amounts are BigDecimal, which keeps decimal figures exact; attempts is an int.
	 */
	String getPaymentMessageTemplate(String paymentStatus, String paymentMode, BigDecimal paymentAmount,
			String userName, String formOrderNumber, int attempts, LocalDate createdDate, BigDecimal amountDue,
			String paymentId, String email, String mobileNumber);
}
