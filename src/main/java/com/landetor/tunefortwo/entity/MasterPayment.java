package com.landetor.tunefortwo.entity;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document("masterpayment")
@Setter
@Getter
public class MasterPayment {
    @Id
    private String id; // Database ID

    private String orderId;

    private String formId;
    private String userName;

    /**
     * Amounts are BigDecimal for exact decimal arithmetic. Compare them with compareTo, because
     * equals also compares scale.
     */
    private BigDecimal amountCharged; // Total amount charged

    private BigDecimal amountDue; // Amount due

    private BigDecimal amountPaid; // Amount paid

    private String paymentMethod; // Payment method used

    private String currency;

    /**
     * A primitive int, so a new record starts at zero attempts.
     */
    private int orderAttempts; // Number of attempts for the order

    private LocalDateTime createdAt; // Creation timestamp of the order

    private String status; // Payment status

    private String formOrderNumber;

    /**
     * Null until assigned, because no list is created here.
     */
    private List<PaymentTransaction> payments; // List of payments related to the order

    private BigDecimal totalAmountPaid; // Total amount paid for this order

    private String tokenId;

    private String orderStatus;

    private List<LocalDateTime> updatedAtList; // List of updated_at timestamps

    private String contactMail;

    private String contactNumber;

    private String orderReceipt;
}
