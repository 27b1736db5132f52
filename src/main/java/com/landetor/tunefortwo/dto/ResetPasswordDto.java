/*
 * Request body for a password reset: the account email, the new password and the reset token, all
 * marked required in the API schema.
 */
package com.landetor.tunefortwo.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
public class ResetPasswordDto {
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, example = "test@mail.example", description = "Encrypt data using AES/GCM")
    private String email;
    /**
     * Write-only keeps it out of documented responses.
     */
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, accessMode = Schema.AccessMode.WRITE_ONLY)
    private String newPassword;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, accessMode = Schema.AccessMode.WRITE_ONLY)
    private String resetToken;
}
