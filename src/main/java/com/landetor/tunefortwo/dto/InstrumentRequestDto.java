/*
 * Holds an instrument's submitted details: a validated name, price, optional audio upload,
 * description, image, best-seller flag and category. Swagger schema annotations mark which fields
 * clients send and which are read-only.
 */
package com.landetor.tunefortwo.dto;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.Schema.AccessMode;
import io.swagger.v3.oas.annotations.media.Schema.RequiredMode;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

import org.springframework.web.multipart.MultipartFile;

@Getter
@Setter
public class InstrumentRequestDto {
	
	/**
	 * Name must be non-blank, at most 60 characters, and only letters and whitespace: "Jazz Piano"
	 * passes, "Piano-2" fails on the hyphen and digit.
	 */
	@NotBlank(message = "{Instrument Name Cannot Be Empty}")
	@Size(max = 60, message = "{Instrument Name Must Be Maximum Of_60 Characters}")
	@Pattern(regexp = "^[a-zA-Z\\s]*$", message = "{Instrument Name Cannot Contain Special Characters}")
	@Schema(accessMode = AccessMode.READ_WRITE)
	private String name;
	/**
	 * Primitive with no constraint, so an absent price binds as 0.0.
	 */
	@Schema(requiredMode = RequiredMode.REQUIRED)
	private double price;
	@Schema(requiredMode = RequiredMode.NOT_REQUIRED,accessMode = AccessMode.READ_WRITE,required = false)
	private MultipartFile audio;
	/**
	 * Read-only in the schema: documented as output, not client input.
	 */
	@Schema(accessMode = AccessMode.READ_ONLY,required = false)
	private String audioPath;
	@Schema(accessMode = AccessMode.READ_ONLY)
	private String audioDuration;
	@Schema(accessMode = AccessMode.READ_WRITE)
	private String description;
	@Schema(accessMode = AccessMode.READ_WRITE)
	private String image; 
	@Schema(accessMode = AccessMode.READ_WRITE)
	private String imageTitle; 
	/**
	 * Lombok names the accessors isBestSeller() and setBestSeller(), so the bound property is
	 * bestSeller.
	 */
	@Schema(accessMode = AccessMode.READ_WRITE)
	private boolean isBestSeller;
	@Schema(accessMode = AccessMode.READ_WRITE)
	private String instrumentCategory;

}
