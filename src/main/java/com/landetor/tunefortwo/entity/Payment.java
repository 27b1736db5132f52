/*
 * Maps a payment_master document holding a name, a UPI path and an email address; Lombok adds
 * getters, setters and both constructors.
 */
package com.landetor.tunefortwo.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document("payment_master")
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class Payment {

	@Id
	private String id;
	private String name;
	private String upiPath;
	private String emailId;
}
