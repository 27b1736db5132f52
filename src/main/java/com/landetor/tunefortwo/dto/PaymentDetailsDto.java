/*
 * Pairs a payment id with an order id; the snake_case getters make Jackson name the properties
 * payment_id and order_id.
 */
package com.landetor.tunefortwo.dto;

public class PaymentDetailsDto {
	private String payment_id;
	private String order_id;
	public String getPayment_id() {
		return payment_id;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setPayment_id(String payment_id) {
		this.payment_id = payment_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
