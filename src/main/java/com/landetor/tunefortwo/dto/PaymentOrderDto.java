/*
 * Carries a payment order's details. It is created with the Lombok builder and read or changed
 * through generated accessors; Jackson leaves null fields out when writing it, and transaction
 * records nest under payments.
 */
package com.landetor.tunefortwo.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

@Builder
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentOrderDto {
    private String id;

    private String orderId;

    private String formId;

    private String userName;

    private BigDecimal amountCharged;

    private BigDecimal amountDue;

    private BigDecimal amountPaid;

    private String paymentMethod;

    private String currency;

    /**
     * This is a primitive int, so it is never null and Jackson always writes it; it is 0 when the
     * builder leaves it unset.
     */
    private int orderAttempts;

    private LocalDateTime createdAt;

    private String status;

    private int countOfMatchingPayments;

    private List<PaymentTransactionDto> payments;

    private BigDecimal totalAmountPaid;

    private String tokenId;
}
