/*
 * Login credentials; both email and password must be non-blank when the body is validated.
 */
package com.landetor.tunefortwo.dto;

import jakarta.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LoginRequestDto {
	@NotBlank(message = "{validation.user.emailIsInvalid}")
	private String email;
	@NotBlank(message = "{validation.user.passwordCannotBeEmpty}")
	private String password;
}
