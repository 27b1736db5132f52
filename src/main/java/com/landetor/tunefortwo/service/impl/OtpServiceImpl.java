/*
 * Handles email verification codes in Redis. sendOtp makes a six-digit code, stores it under the
 * code key for the email with an expiry, and mails it. verifyOtp compares the entered code with
 * the stored one, deletes it on a match and writes a verified mark under a second key with its own
 * expiry. isEmailVerified then reads that mark. A newer code for the same email replaces the older
 * one, since both use the same key.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.service.MailService;
import com.landetor.tunefortwo.service.OtpService;
import com.landetor.tunefortwo.service.TemplateService;

import jakarta.mail.MessagingException;

import java.security.SecureRandom;
import java.time.Duration;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * One 6-digit code per email in Redis, with an expiry, and a mark once the email is verified.
 */
@Service
public class OtpServiceImpl implements OtpService {

	/**
	 * Prefixes joined with the email to form the Redis keys, so each email has one code and one
	 * verified mark.
	 */
	private static final String OTP_KEY = "otp:code:";
	private static final String VERIFIED_KEY = "otp:verified:";
	private final StringRedisTemplate redisTemplate;
	private final MailService mailService;
	private final TemplateService templateService;
	private final SecureRandom random = new SecureRandom();

	@Value("${otp.expirySeconds}")
	private long otpExpirySeconds;

	@Value("${otp.verifiedExpirySeconds}")
	private long verifiedExpirySeconds;

	public OtpServiceImpl(StringRedisTemplate redisTemplate, MailService mailService,
			TemplateService templateService) {
		this.redisTemplate = redisTemplate;
		this.mailService = mailService;
		this.templateService = templateService;
	}

	@Override
	public void sendOtp(String email, String username) throws MessagingException {
		String otp = generateOtp();
		// Stored before the mail is sent, so if sending throws, the new code is already in Redis
		// and has replaced any earlier one.
		saveOtpToRedis(email, otp);
		mailService.sendMailByTemplate(templateService.getOtpTemplate(username, otp), email,
				"Email Verification OTP");
	}

	/**
	 * True only for the current code, which is then used up.
	 */
	@Override
	public boolean verifyOtp(String email, String enteredOtp) {
		// null when no code was sent or the expiry has passed, which gives false below.
		String otp = redisTemplate.opsForValue().get(OTP_KEY + email);
		if (otp == null || !otp.equals(enteredOtp)) {
			return false;
		}
		// Removing the code means the same code cannot verify a second time.
		redisTemplate.delete(OTP_KEY + email);
		updateOtpMetaData(email, true);
		return true;
	}

	@Override
	public String generateOtp() {
		// nextInt gives 0 to 999999 and %06d left-pads with zeros, so 4821 becomes "004821"; the
		// result is always six characters.
		return String.format("%06d", random.nextInt(1_000_000));
	}

	@Override
	public void resendOtp(String email, String username) throws MessagingException {
		// Identical to sendOtp: a fresh code replaces the stored one and restarts its expiry.
		sendOtp(email, username);
	}

	@Override
	public void saveOtpToRedis(String email, String otp) {
		// The expiry is set with the value, so the key disappears by itself after
		// otpExpirySeconds.
		redisTemplate.opsForValue().set(OTP_KEY + email, otp, Duration.ofSeconds(otpExpirySeconds));
	}

	@Override
	public void updateOtpMetaData(String email, boolean isVerified) {
		redisTemplate.opsForValue().set(VERIFIED_KEY + email, String.valueOf(isVerified),
				Duration.ofSeconds(verifiedExpirySeconds));
	}

	@Override
	public boolean isEmailVerified(String email) {
		// Missing or expired marks read as null, and a stored "false" also fails the comparison,
		// so only the exact string "true" counts.
		return "true".equals(redisTemplate.opsForValue().get(VERIFIED_KEY + email));
	}
}
