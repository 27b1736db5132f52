/*
 * Breaks an order's charges into language, version, master, delivery-date and artist amounts,
 * beside an id and creation and update times. The schema marks those three read-only. Instances
 * come from the builder or from setters.
 */
package com.landetor.tunefortwo.dto;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.Schema.AccessMode;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class OrderSummaryDto 
{

	@Schema(accessMode = AccessMode.READ_ONLY)
	private String id;
	/**
	 * Primitive amounts default to 0.0 when never set, the builder included; nothing here sums
	 * them.
	 */
	@Schema(accessMode = AccessMode.READ_WRITE)
	private double languageAmount;
	@Schema(accessMode = AccessMode.READ_WRITE)
	private double versionAmount;
	@Schema(accessMode = AccessMode.READ_WRITE)
	private double masterAmount;
	@Schema(accessMode = AccessMode.READ_WRITE)
	private double deliverydateAmount;
	@Schema(accessMode = AccessMode.READ_ONLY)
	private LocalDateTime createdAt;
	@Schema(accessMode = AccessMode.READ_ONLY)
	private LocalDateTime updatedAt;
	@Schema(accessMode = AccessMode.READ_WRITE)
	private double artistAmount;
	
}
