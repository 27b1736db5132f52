/*
 * Declares saving a Contact; callers must handle the jakarta.mail MessagingException that the save
 * declares.
 */
package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.entity.Contact;

import jakarta.mail.MessagingException;

public interface ContactService {

	Contact saveContact(Contact contact) throws MessagingException;
	

}
