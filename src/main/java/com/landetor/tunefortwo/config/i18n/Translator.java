package com.landetor.tunefortwo.config.i18n;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Resolves message keys from messages.properties for the locale of the current request.
 */
@Component
public class Translator {

	private final MessageSource messageSource;

	public Translator(MessageSource messageSource) {
		this.messageSource = messageSource;
	}

	public String toLocale(String key) {
		return messageSource.getMessage(key, null, key, LocaleContextHolder.getLocale());
	}
}
