package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.entity.DeliveryDate;

import jakarta.mail.MessagingException;

public interface DeliveryDateService {

	DeliveryDate addCollection();

	/**
	 * The estimated days are a String; both prices are boxed Doubles and may be null.
	 */
	void updateDeliveryDate(String estimatedDays, Double priceForTotalDays, Double pricePerDay) throws MessagingException;

	DeliveryDate getDeliveryDateData();

}
