/*
 * addCollection creates the settings document once and returns the existing one on later calls.
 * updateDeliveryDate changes only the values passed in. Every read goes through
 * getDeliveryDateData, which fails with 404 until addCollection has run.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.entity.DeliveryDate;
import com.landetor.tunefortwo.repository.DeliveryDateRepository;
import com.landetor.tunefortwo.service.DeliveryDateService;

import java.time.LocalDate;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

/**
 * Keeps the single DeliveryDate document that delivery charges are priced from.
 */
@Service
public class DeliveryDateServiceImpl implements DeliveryDateService {

	private final DeliveryDateRepository deliveryDateRepository;

	public DeliveryDateServiceImpl(DeliveryDateRepository deliveryDateRepository) {
		this.deliveryDateRepository = deliveryDateRepository;
	}

	@Override
	public DeliveryDate addCollection() {
		List<DeliveryDate> existing = deliveryDateRepository.findAll();
		// Calling this again is harmless: when any document is present, the first one is returned
		// and nothing is written.
		if (!existing.isEmpty()) {
			return existing.get(0);
		}
		DeliveryDate deliveryDate = new DeliveryDate();
		deliveryDate.setCreatedAt(LocalDate.now());
		deliveryDate.setUpdatedAt(LocalDate.now());
		return deliveryDateRepository.save(deliveryDate);
	}

	@Override
	public void updateDeliveryDate(String estimatedDays, Double priceForTotalDays, Double pricePerDay) {
		DeliveryDate deliveryDate = getDeliveryDateData();
		// A null argument leaves that setting as it was; for example, passing only pricePerDay =
		// 50.0 changes that price and updatedAt alone.
		if (estimatedDays != null) {
			deliveryDate.setEstimatedDays(estimatedDays);
		}
		if (priceForTotalDays != null) {
			deliveryDate.setPriceForTotalDays(priceForTotalDays);
		}
		if (pricePerDay != null) {
			deliveryDate.setPricePerDay(pricePerDay);
		}
		deliveryDate.setUpdatedAt(LocalDate.now());
		deliveryDateRepository.save(deliveryDate);
	}

	@Override
	public DeliveryDate getDeliveryDateData() {
		// Takes whichever document findAll returns first; under the single-document rule that is
		// the only one.
		return deliveryDateRepository.findAll().stream().findFirst()
				.orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Delivery date settings not found"));
	}
}
