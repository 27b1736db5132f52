/*
 * Plain holder for refund request fields, with Lombok getters and setters; unlike the order and
 * transaction records, it has no builder and no null-exclusion annotation of its own.
 */
package com.landetor.tunefortwo.dto;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;

@Getter
@Setter
public class RefundRequestDto {

    private String userName;
    private String email;
    private BigDecimal refundAmount;
    private String refundStatus;
    private String paymentId;
    private String orderId;
    private String reason;
    private String formId;
    private String paymentMethod;
}
