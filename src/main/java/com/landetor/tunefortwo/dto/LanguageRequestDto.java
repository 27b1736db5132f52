/*
 * Request body for a language; the name must be non-blank, and price is 0 when omitted because it
 * is a primitive double.
 */
package com.landetor.tunefortwo.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LanguageRequestDto {
	@NotBlank(message = "{validation.user.usernameCannotBeEmpty}")
	@Schema(description = "Name of the language", example = "Tamil")
	private String name;
	@Schema(description = "Price of the language", example = "499.99")
	private double price;
}
