/*
 * Builds a UTF-8 HTML mail from the given body, recipient and subject, and sends it through the
 * injected JavaMailSender from the configured sender address. Two static base URLs are also filled
 * from settings here, through setters that Spring calls when it creates the bean.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.service.MailService;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;

/**
 * Sends HTML mails. The base URLs are taken from settings for the links that mails carry.
 */
@Service
public class MailServiceImpl implements MailService {

	private static final Logger log = LoggerFactory.getLogger(MailServiceImpl.class);

	/**
	 * Song-download URL; a stored clip's name is appended to it.
	 */
	public static String BACKEND_BASE_URL;

	/**
	 * Like BACKEND_BASE_URL, this stays null until Spring calls the matching setter below; the
	 * setters are instance methods that write static fields, so other code can read the URLs
	 * without a reference to this bean.
	 */
	public static String FRONTEND_BASE_URL;

	private final JavaMailSender mailSender;

	/**
	 * The sender address set on every mail sent by sendMailByTemplate.
	 */
	@Value("${mail.from}")
	private String from;

	public MailServiceImpl(JavaMailSender mailSender) {
		this.mailSender = mailSender;
	}

	@Value("${baseUrl.backend}")
	public void setBackendBaseUrl(String backendBaseUrl) {
		BACKEND_BASE_URL = backendBaseUrl;
	}

	@Value("${baseUrl.frontend}")
	public void setFrontendBaseUrl(String frontendBaseUrl) {
		FRONTEND_BASE_URL = frontendBaseUrl;
	}

	@Override
	public void sendMailByTemplate(String html, String to, String subject) throws MessagingException {
		MimeMessage message = mailSender.createMimeMessage();
		// The helper is not multipart, and setText(html, true) marks the body as HTML, so the
		// tests' lastMailTo can read the content back as one String.
		MimeMessageHelper helper = new MimeMessageHelper(message, "UTF-8");
		helper.setFrom(from);
		helper.setTo(to);
		helper.setSubject(subject);
		helper.setText(html, true);
		mailSender.send(message);
		// Reached only after send returns; a send failure leaves the method as an exception, with
		// nothing logged.
		log.info("Mail '{}' sent to {}", subject, to);
	}
}
