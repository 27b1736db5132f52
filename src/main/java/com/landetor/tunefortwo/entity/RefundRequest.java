/*
 * Refund request stored in refund_request, tying a form id and email to an order id and payment
 * id.
 */
package com.landetor.tunefortwo.entity;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document("refund_request")
@Setter
@Getter
public class RefundRequest {
	@Id
	private String id;
	private String formId;
	private String email;
	private String orderId;
	private String paymentId;
}
