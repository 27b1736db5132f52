/*
 * Declares reading an OrderSummary by id, saving one from an OrderSummaryDto with a separate
 * grandTotal, and updating its amounts.
 */
package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.dto.OrderSummaryDto;
import com.landetor.tunefortwo.entity.OrderSummary;

import jakarta.mail.MessagingException;

public interface OrderSummaryService {

	OrderSummary getordersummarybyid(String ordersummaryId);

	public OrderSummary saveOrderSummary(OrderSummaryDto orderSummaryDto, double grandTotal) throws MessagingException;

	/**
	 * Takes six primitive doubles in a fixed order, so swapping two arguments still compiles; none
	 * of them can be null.
	 */
	void updateorderSummary(String id, double languageAmount, double versionAmount, double masterAmount,
			double deliverydateAmount, double totalAmount, double artistAmount);

}
