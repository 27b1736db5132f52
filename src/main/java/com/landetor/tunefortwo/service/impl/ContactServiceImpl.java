/*
 * The contact is saved first, so the mail template is built from the stored Contact, including its
 * assigned id; MailService then sends that text to the address configured as adminMail.contact.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.entity.Contact;
import com.landetor.tunefortwo.repository.ContactRepository;
import com.landetor.tunefortwo.service.ContactService;
import com.landetor.tunefortwo.service.MailService;
import com.landetor.tunefortwo.service.TemplateService;

import jakarta.mail.MessagingException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Saves a contact message and mails it to the admin address.
 */
@Service
public class ContactServiceImpl implements ContactService {

	private final ContactRepository contactRepository;
	private final MailService mailService;
	private final TemplateService templateService;

	/**
	 * This field is injected after construction, so it is not yet set inside the constructor.
	 */
	@Value("${adminMail.contact}")
	private String adminMail;

	public ContactServiceImpl(ContactRepository contactRepository, MailService mailService,
			TemplateService templateService) {
		this.contactRepository = contactRepository;
		this.mailService = mailService;
		this.templateService = templateService;
	}

	@Override
	public Contact saveContact(Contact contact) throws MessagingException {
		Contact savedContact = contactRepository.save(contact);
		// Nothing undoes the save if sending fails: the MessagingException reaches the caller,
		// RestExceptionHandler answers it with 400, and the contact stays stored.
		mailService.sendMailByTemplate(templateService.getContactUsTemplate(savedContact), adminMail,
				"Contact Us Message");
		return savedContact;
	}
}
