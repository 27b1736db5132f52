/*
 * Turns three exception types into one 400 GenericResponse shape: success false, a fixed message,
 * an error type naming the source, and a field-to-text map. FieldException keys are translated for
 * the request locale, bean-validation errors carry their already resolved messages, and mail
 * failures report their exception text under a single key.
 */
package com.landetor.tunefortwo.config.exceptions;

import com.landetor.tunefortwo.config.i18n.Translator;
import com.landetor.tunefortwo.dto.GenericResponse;

import jakarta.mail.MessagingException;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.validation.BindException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Answers the code's own refusals with 400 and a GenericResponse whose errors say what was wrong.
 */
@RestControllerAdvice
public class RestExceptionHandler {

	private final Translator translator;

	public RestExceptionHandler(Translator translator) {
		this.translator = translator;
	}

	@ExceptionHandler(FieldException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public GenericResponse fieldException(FieldException ex) {
		Map<String, String> errors = new HashMap<>();
		// Each message key goes through Translator, which returns the key itself when no text is
		// defined for it.
		ex.getErrors().forEach((field, key) -> errors.put(field, translator.toLocale(key)));
		return failure("FIELD_ERROR", errors);
	}

	@ExceptionHandler(BindException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public GenericResponse bindException(BindException ex) {
		Map<String, String> errors = new HashMap<>();
		// If one field has several errors, the HashMap keeps only the last one put.
		ex.getFieldErrors().forEach(error -> errors.put(error.getField(), error.getDefaultMessage()));
		return failure("VALIDATION_ERROR", errors);
	}

	@ExceptionHandler(MessagingException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public GenericResponse messagingException(MessagingException ex) {
		return failure("REQUEST_REFUSED", Map.of("message", ex.getMessage()));
	}

	/**
	 * Shared by every handler, so the three failures differ only in errorType and errors.
	 */
	private GenericResponse failure(String errorType, Map<String, String> errors) {
		GenericResponse response = new GenericResponse(false);
		response.setMessage("Request failed");
		response.setErrorType(errorType);
		response.setErrors(errors);
		return response;
	}
}
