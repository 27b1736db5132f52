/*
 * Describes one field by name, input type, key and mandatory flag, with the name required
 * non-blank and at most 60 characters.
 */
package com.landetor.tunefortwo.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FiledDto {
	
	@NotBlank(message = "{validation.user.usernameCannotBeEmpty}")
	@Size(max = 60, message = "{validation.user.usernameMustBeMaximumOf_60Characters}")
	@Schema(accessMode = Schema.AccessMode.READ_WRITE)
	private String name;
	private InputType type;
	private KeyType key;
	private IsMandatory isMandatory;
	
	public String getName() {
		return name;
	}
	public InputType getType() {
		return type;
	}
	public KeyType getKey() {
		return key;
	}
	public IsMandatory getIsMandatory() {
		return isMandatory;
	}
	
}
