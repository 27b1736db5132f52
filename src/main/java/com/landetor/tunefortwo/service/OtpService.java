/*
 * Declares one-time-code handling keyed by email: generate a code, store it, send or resend it by
 * email and username, verify an entered code, and record or query whether the email is verified.
 */
package com.landetor.tunefortwo.service;

import jakarta.mail.MessagingException;

import org.springframework.stereotype.Service;

@Service
public interface OtpService {
    void sendOtp(String email, String username) throws MessagingException;
    boolean verifyOtp(String email, String enteredOtp);
    String generateOtp();
    void resendOtp(String email, String username) throws MessagingException;
	void saveOtpToRedis(String email, String otp);
	void updateOtpMetaData(String email, boolean isVerified);
	boolean isEmailVerified(String email);
}
