package com.landetor.tunefortwo.entity;

import com.landetor.tunefortwo.dto.InputType;
import com.landetor.tunefortwo.dto.KeyType;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * isMandatory is kept as the text of an IsMandatory constant.
 */
@Document("Filed")
@Setter
@Getter
public class Filed {
	@Id
	private String id;
	private String name;
	private InputType type;
	private KeyType key;
	private String isMandatory;
}
