/*
 * Tracks an order's number, stage, last update time, comments and delivery date, with hand-written
 * accessors and a toString that lists every field.
 */
package com.landetor.tunefortwo.dto;

import jakarta.validation.constraints.FutureOrPresent;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class OrderTrackerDto 
{
	private String orderNumber;
	/**
	 * A plain String, so values are not limited to OrderPosition constants.
	 */
	private String orderPosition;
	private LocalDateTime updatedDate;
	/**
	 * Bean Validation passes a null comment, but an empty string fails min 1, and so does anything
	 * over 750 characters.
	 */
	@Size(min = 1,max = 750,message = "{validation.user.usercommentsMustBeMaximumOf_750Characters}")
	private String comments;
	@NotNull
	@FutureOrPresent(message = "Delivery date must be in the present or future")
	private LocalDate deliveryDate;
	
	
	@Override
	public String toString() {
		return "OrderTrackerDto [orderNumber=" + orderNumber + ", orderPosition=" + orderPosition + ", updatedDate="
				+ updatedDate + ", comments=" + comments + ", deliveryDate=" + deliveryDate + "]";
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public String getOrderPosition() {
		return orderPosition;
	}
	public LocalDateTime getUpdatedDate() {
		return updatedDate;
	}
	public String getComments() {
		return comments;
	}
	public LocalDate getDeliveryDate() {
		return deliveryDate;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public void setOrderPosition(String orderPosition) {
		this.orderPosition = orderPosition;
	}
	public void setUpdatedDate(LocalDateTime updatedDate) {
		this.updatedDate = updatedDate;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public void setDeliveryDate(LocalDate deliveryDate) {
		this.deliveryDate = deliveryDate;
	}
	
	
	
}
