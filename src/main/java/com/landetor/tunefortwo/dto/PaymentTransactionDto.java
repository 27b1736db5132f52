/*
 * Holds the details of one payment transaction and is nested in an order's payments list. Lombok
 * generates its builder and accessors. Jackson skips every null field when writing it, so unset
 * error fields are absent from the output rather than null.
 */
package com.landetor.tunefortwo.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.time.LocalDateTime;

@Setter
@Getter
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentTransactionDto {

    private String paymentId;

    private String status;

    private String type;

    private String invoiceId;

    private BigDecimal amountRefunded;

    private BigDecimal amountPaid;

    private String refundStatus;

    /**
     * This is a boxed Boolean rather than a boolean, so a value left unset stays null and is
     * omitted from JSON instead of appearing as false.
     */
    private Boolean isCaptured;

    private String contactEmail;

    private String contactNo;

    private BigDecimal fee;

    private BigDecimal tax;

    private String bankTransactionId;

    private LocalDateTime createdDate;

    private String notes;

    private String paymentSignature;

    private String bank;

    private String vpa;

    private String cardId;

    private String customerId;

    private String tokenId;

    private String acquirerData;

    private String upiVpa;

    private String errorCode;

    private String errorDescription;

    private String errorSource;

    private String errorStep;

    private String errorReason;
}
