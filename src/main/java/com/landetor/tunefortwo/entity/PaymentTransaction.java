/*
 * Carries one payment transaction's identifiers, status, amounts, contact data, error details and
 * card or UPI details as plain fields. It has no Document or Id annotation, so it is not mapped to
 * a collection of its own. Lombok adds only getters and setters, leaving the default no-argument
 * constructor.
 */
package com.landetor.tunefortwo.entity;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter

public class PaymentTransaction {

	private String paymentId;
	private String status;
	private String type;
	private String invoiceId;
	/**
	 * BigDecimal keeps these amounts exact, unlike the double amounts used in the other entities.
	 */
	private BigDecimal amountRefunded;
	private BigDecimal amountPaid;
	private String refundStatus;
	/**
	 * This Boolean wrapper can stay null, while the primitive flags below default to false; Lombok
	 * names its getter getIsCaptured().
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

	private String transaction;

	private String retrievalReferenceNumber;

	private String upiTransactionId;

	private String authCode;

	private String cardData;

	private String cardType;

	/**
	 * For a primitive boolean starting with is, Lombok generates isEmiCard() and setEmiCard().
	 */
	private boolean isEmiCard;

	private String lastFourDigitsOfCard;

	private String cardSubType;

	private String cardName;

	private String cartTokenIIn;

	private boolean isInternationalCard;

	private String entity;				

	private String cardIssuer;

	private String cardNetwork;
	private String cardEntity;
}
