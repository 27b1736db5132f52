/*
 * A mood option in mood_master; new instances start ACTIVE, so findByStatus(ACTIVE) lists them.
 */
package com.landetor.tunefortwo.entity;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document("mood_master")
@Setter
@Getter
public class Mood {
	@Id
	private String id;
	private String name;
	private UserStatus status = UserStatus.ACTIVE;
}
