package com.landetor.tunefortwo.config.exceptions;

import java.util.Map;

import lombok.Getter;

/**
 * Carries the message keys of every invalid field, keyed by field name.
 */
@Getter
public class FieldException extends RuntimeException {

	private final Map<String, String> errors;

	public FieldException(String message, Map<String, String> errors) {
		super(message);
		this.errors = errors;
	}
}
