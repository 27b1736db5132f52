package com.landetor.tunefortwo.entity;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Collection names are case-sensitive; a missing videoFlag reads as false.
 */
@Document("WelcomeVideo")
@Setter
@Getter
public class WelcomeVideo {

	@Id
	private String id;

	private String videoLink;

    private String videoName;
    private boolean  videoFlag;
    
    private String videoType;


}
