/*
 * A contact message stored in the contact collection; Spring Data generates the id when it is null
 * on save.
 */
package com.landetor.tunefortwo.entity;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document("contact")
@Setter
@Getter
public class Contact {
	@Id
	private String id;
	private String name;
	private String mail;
	private String phonenumber;
	private String message;
}
