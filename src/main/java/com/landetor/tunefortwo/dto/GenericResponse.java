/*
 * Wraps any API reply in a success flag, message, error type, timestamp, optional payload and
 * field errors; null fields are left out of the JSON.
 */
package com.landetor.tunefortwo.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@Builder
@Getter
@Setter
@AllArgsConstructor
@RequiredArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GenericResponse 
{

	@NonNull
	private Boolean status;
	@Builder.Default
	private String message = "Response Success";
	@Builder.Default
	private String errorType = "NONE";
	/**
	 * The builder evaluates this default on each build() that sets no timestamp, giving epoch
	 * milliseconds at build time.
	 */
	@Builder.Default
	private Long timestamp = System.currentTimeMillis();
	private Object data;
	private Map<String,String> errors;
}
