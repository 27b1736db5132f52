/*
 * A priced language in language_master; new instances start ACTIVE, which
 * LanguageRepository.findByStatus filters on.
 */
package com.landetor.tunefortwo.entity;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document("language_master")
@Setter
@Getter
public class Language {
	@Id
	private String id;
	private String name;
	private double price;
	private UserStatus status = UserStatus.ACTIVE;
}
