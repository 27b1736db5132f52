/*
 * Payment settings form: the QR image arrives in file only on requests, and filePath appears only
 * in responses.
 */
package com.landetor.tunefortwo.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

import org.springframework.web.multipart.MultipartFile;

@Getter
@Setter
public class PaymentDto {
	private String name;
	private String emailId;
	@Schema(accessMode = Schema.AccessMode.WRITE_ONLY, description = "UPI QR image")
	private MultipartFile file;
	@Schema(accessMode = Schema.AccessMode.READ_ONLY)
	private String filePath;
}
