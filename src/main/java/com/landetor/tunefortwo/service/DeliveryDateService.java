package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.entity.DeliveryDate;

import jakarta.mail.MessagingException;

public interface DeliveryDateService {

	DeliveryDate addCollection();

	/**
	 * The fixed date is a String; both bounds are boxed Doubles and may be null.
	 */
	void updateDeliveryDate(String fixeddate, Double mindate, Double maxdate) throws MessagingException;

	DeliveryDate getDeliveryDateData();

}
