/*
 * Carries welcome video data in both directions: a link, a name, a homepage display flag, an
 * uploaded video file and a type string, built through the Lombok builder or either constructor.
 */
package com.landetor.tunefortwo.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.web.multipart.MultipartFile;

@Builder
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class WelcomeVideoDto {
    @Schema(accessMode = Schema.AccessMode.READ_WRITE, description = "provide a Link for video")
    private String videoLink;
    /**
     * Read-only, so the schema shows it in responses but not in requests.
     */
    @Schema(accessMode = Schema.AccessMode.READ_ONLY, description = "provide a Name for video")
    private String videoName;
    /**
     * Primitive, so it defaults to false when not supplied.
     */
    @Schema(accessMode = Schema.AccessMode.READ_WRITE, description = "Should this video be displayed at homePage")
    private boolean videoFlag;
    @Schema(accessMode = Schema.AccessMode.READ_WRITE, description = "Upload a video")
    private MultipartFile videoClip;
    @Schema(accessMode = Schema.AccessMode.READ_WRITE, description = "Mention the video size here")
    private String videoType;
}
