/*
 * Request body for updating a song order: an order position and an optional MP3 clip upload.
 */
package com.landetor.tunefortwo.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

import org.springframework.web.multipart.MultipartFile;

@Getter
@Setter
public class UpdateSongRequestDto {
    @Schema(accessMode = Schema.AccessMode.READ_WRITE)
    private OrderPosition orderPosition;
    /**
     * Stays null when no clip file is sent.
     */
    @Schema(accessMode = Schema.AccessMode.WRITE_ONLY, description = "Clip file MP3 format", required = false)
    private MultipartFile clip = null;
}
