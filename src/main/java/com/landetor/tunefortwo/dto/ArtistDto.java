/*
 * Request body that pairs an Artist entity with a price; Lombok adds accessors, and bean
 * validation rejects a null artist using the message key shown.
 */
package com.landetor.tunefortwo.dto;

import com.landetor.tunefortwo.entity.Artist;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ArtistDto {

    @Schema(description = "Name of the Artist",
            example = "Male",
            requiredMode = Schema.RequiredMode.REQUIRED,
            accessMode = Schema.AccessMode.READ_WRITE)
    @NotNull(message = "{validation.user.ARTIST_NOT_FOUND}")
    private Artist artist;

    @Schema(description = "Price of the language",
            example = "499.99",
            requiredMode = Schema.RequiredMode.REQUIRED,
            accessMode = Schema.AccessMode.READ_WRITE)
    private double price;
}
