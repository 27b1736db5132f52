/*
 * Stores one order's separate charge amounts, a total, and creation and update times in the
 * order_summary collection; Lombok supplies getters, setters and both constructors.
 */
package com.landetor.tunefortwo.entity;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document("order_summary")
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class OrderSummary {

	@Id
	private String id;
	private double langugaeAmount;
	private double VersionAmount;
	private double masterAmount;
	private double deliverydateAmount;
	private double artistAmount;
	/**
	 * Nothing here computes this from the other amounts, so the caller must set it.
	 */
	private double totalAmount;
	private LocalDateTime createdAt;
	private LocalDateTime updatedAt;

}
