/*
 * Contact-form request body; name and email must be non-blank, while mobile number and message may
 * be absent.
 */
package com.landetor.tunefortwo.dto;

import jakarta.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ContactDto {
	@NotBlank(message = "{validation.user.usernameCannotBeEmpty}")
	private String name;
	@NotBlank(message = "{validation.user.emailIsInvalid}")
	private String email;
	private String mobileNumber;
	private String message;
}
