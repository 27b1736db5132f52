package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.entity.Contact;

import java.math.BigDecimal;
import java.time.LocalDate;

public interface TemplateService {

	String getForgotPasswordTemplate(String userName, String resetLink, String expiryTime);

	String getCustomPdfData(String formId);

	String getComposeMailTemplate(String userId);
	
	String getContactupTemplate(Contact contact);

	/**
	 * date is a String, while time and expiryDate are LocalDate.
	 */
	String getOrderConfirmTemplate(String subject, String userName, String formId, String komaAudio, String email,
			String date, LocalDate time, String category, LocalDate expiryDate);

	String getResetPasswordTemplateNew(String otp, String userId);

	String getOtpTemplate(String otp, String email);

	/**
	 * validityInMins is a String, not a number.
	 */
	String getAccountSetupTemlate(String subject, LocalDate date, String userId, String password, LocalDate expiryDate, String createdBy, String validityInMins);

	/**
	 * Amounts are BigDecimal, which keeps decimal figures exact; installment is an int.
	 */
	String getPaymentMessageTemplate(String string, String formIdd, BigDecimal amountAsBigd, String paymentId,
			String paymentMethod, int installment, LocalDate now, BigDecimal balanceBigd, String instate, String pdata,
			String status);
}
