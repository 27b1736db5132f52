/*
 * Carries a song-order form between client and server, with Lombok generating getters, setters, a
 * builder, an all-arguments constructor and an empty one. Jakarta Bean Validation annotations cap
 * the story, comments and review at 750 characters, require a clip file and keep the two delivery
 * dates from lying in the past. The Swagger Schema annotations mark which fields the generated
 * OpenAPI description shows as request input, response output or both.
 */
package com.landetor.tunefortwo.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.FutureOrPresent;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.web.multipart.MultipartFile;

@Setter
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class FormRequestDtoCoAdmin {
	/**
	 * Marked READ_ONLY, so the OpenAPI description lists it only for responses; the same holds for
	 * the other READ_ONLY fields below.
	 */
	@Schema(accessMode = Schema.AccessMode.READ_ONLY)
	private String id;

	@Schema(accessMode = Schema.AccessMode.READ_WRITE)
	private String name;

	@Schema(requiredMode = Schema.RequiredMode.REQUIRED)
	private String instrument;

	@Schema(requiredMode = Schema.RequiredMode.REQUIRED)
	private String mood;

	@Schema(requiredMode = Schema.RequiredMode.REQUIRED)
	private String lanuage; // for language data

	@Schema(requiredMode = Schema.RequiredMode.REQUIRED)
	private String artist;

	@Schema(requiredMode = Schema.RequiredMode.REQUIRED)
	private String songto;

	@Schema(requiredMode = Schema.RequiredMode.REQUIRED)
	private String songfrom;

	@Schema(requiredMode = Schema.RequiredMode.REQUIRED)
	private String occasion;

	/**
	 * Bean Validation treats a null story as valid; otherwise a story of 750 characters passes and
	 * one of 751 fails, reported through the message key in braces.
	 */
	@Schema(requiredMode = Schema.RequiredMode.REQUIRED)
	@Size(min = 0, max = 750, message = "{validation.user.userstoryMustBeMaximumOf_750Characters}")
	private String story;

	/**
	 * WRITE_ONLY keeps this upload out of the response schema, and NotNull makes validation reject
	 * a form whose clip is null.
	 */
	@Schema(accessMode = Schema.AccessMode.WRITE_ONLY, description = "Clip file MP3 format", required = false)
	@NotNull(message = "Clip file must be provided")
	private MultipartFile clip;

	@Schema(accessMode = Schema.AccessMode.READ_WRITE)
	private Double clipDuration;

	@Schema(accessMode = Schema.AccessMode.READ_ONLY)
	private String clipPath;

	@Schema(accessMode = Schema.AccessMode.READ_ONLY)
	private String orderNumber;

	@Schema(accessMode = Schema.AccessMode.READ_ONLY)
	private LocalDateTime createdDate;

	/**
	 * Resolves to the MixtureMaster type in this dto package, not the entity class of that name
	 * that GenericData uses, and appears only on the request side.
	 */
	@Schema(accessMode = Schema.AccessMode.WRITE_ONLY)
	private MixtureMaster masterRequest;

	@Schema(accessMode = Schema.AccessMode.READ_ONLY)
	private String status;

	/**
	 * FutureOrPresent compares against the validator's current date, so today passes, yesterday
	 * fails and a null date passes.
	 */
	@Schema(accessMode = Schema.AccessMode.READ_WRITE)
	@FutureOrPresent(message = "{validation.user.usercustomerDeliveryDateShouldBeInPresentorFuture}")
	private LocalDate customerDeliveryDate;

	@Schema(accessMode = Schema.AccessMode.READ_ONLY)
	@FutureOrPresent(message = "{validation.user.userDeliveryDateShouldBeInPresentorFuture}")
	private LocalDate deliveryDate;

	@Schema(accessMode = Schema.AccessMode.READ_ONLY)
	private List<OrderTrackerDto> orderPosition;

	@Schema(accessMode = Schema.AccessMode.READ_ONLY)
	private String durationInMMSS;

	@Schema(accessMode = Schema.AccessMode.READ_ONLY)
	@Size(min = 0, max = 750, message = "{validation.user.usercommentsMustBeMaximumOf_750Characters}")
	private String comments;

	@Schema(accessMode = Schema.AccessMode.READ_ONLY)
	private String mixtureMaster;

	@Schema(accessMode = Schema.AccessMode.READ_ONLY)
	private String rating;

	@Schema(accessMode = Schema.AccessMode.READ_ONLY)
	@Size(min = 0, max = 750, message = "{validation.user.userreviewMustBeMaximumOf_750Characters}")
	private String review;

	@Schema(accessMode = Schema.AccessMode.READ_ONLY)
	private List<String> images;

	@Schema(accessMode = Schema.AccessMode.READ_ONLY)
	private String adminClipPath;

	@Schema(accessMode = Schema.AccessMode.READ_ONLY)
	private String videoPath;

}
