/*
 * Declares sending an HTML body to one recipient with a subject, raising MessagingException on
 * failure.
 */
package com.landetor.tunefortwo.service;

import jakarta.mail.MessagingException;

public interface MailService {
    void sendMailByTemplate(String html, String to, String subject) throws MessagingException;
}
