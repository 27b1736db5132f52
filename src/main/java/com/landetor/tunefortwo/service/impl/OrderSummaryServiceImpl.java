/*
 * Stores the price breakdown of an order: the language, version, master, delivery-date and artist
 * amounts, plus a total. The total is supplied by the caller and is not computed from the parts.
 * Creating stamps both timestamps. Updating finds the summary by id (NOT_FOUND if missing),
 * overwrites all six amounts and refreshes only updatedAt.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.dto.OrderSummaryDto;
import com.landetor.tunefortwo.entity.OrderSummary;
import com.landetor.tunefortwo.repository.OrderSummaryRepository;
import com.landetor.tunefortwo.service.OrderSummaryService;

import java.time.LocalDateTime;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
public class OrderSummaryServiceImpl implements OrderSummaryService {

	private final OrderSummaryRepository orderSummaryRepository;

	public OrderSummaryServiceImpl(OrderSummaryRepository orderSummaryRepository) {
		this.orderSummaryRepository = orderSummaryRepository;
	}

	@Override
	public OrderSummary getordersummarybyid(String id) {
		// An unknown id becomes an HTTP 404 through ResponseStatusException.
		return orderSummaryRepository.findById(id).orElseThrow(
				() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Order summary not found with ID: " + id));
	}

	@Override
	public OrderSummary saveOrderSummary(OrderSummaryDto dto, double grandTotal) {
		OrderSummary summary = new OrderSummary();
		summary.setLangugaeAmount(dto.getLanguageAmount());
		summary.setVersionAmount(dto.getVersionAmount());
		summary.setMasterAmount(dto.getMasterAmount());
		summary.setDeliverydateAmount(dto.getDeliverydateAmount());
		summary.setArtistAmount(dto.getArtistAmount());
		// The caller's grandTotal is stored as given; for example, amounts of 499 and 200 with a
		// grandTotal of 800 are saved as they are, with no check that the parts add up.
		summary.setTotalAmount(grandTotal);
		summary.setCreatedAt(LocalDateTime.now());
		// A second now() call, so createdAt and updatedAt can differ by a tiny amount on a new
		// summary.
		summary.setUpdatedAt(LocalDateTime.now());
		return orderSummaryRepository.save(summary);
	}

	/**
	 * The amounts come in the order the controller passes them: language, version, master,
	 * delivery date, total, artist.
	 */
	@Override
	public void updateorderSummary(String id, double languageAmount, double versionAmount, double masterAmount,
			double deliverydateAmount, double totalAmount, double artistAmount) {
		// A missing id throws NOT_FOUND before any amount is written.
		OrderSummary summary = getordersummarybyid(id);
		summary.setLangugaeAmount(languageAmount);
		summary.setVersionAmount(versionAmount);
		summary.setMasterAmount(masterAmount);
		summary.setDeliverydateAmount(deliverydateAmount);
		summary.setTotalAmount(totalAmount);
		summary.setArtistAmount(artistAmount);
		// createdAt is left as first saved; only updatedAt moves.
		summary.setUpdatedAt(LocalDateTime.now());
		orderSummaryRepository.save(summary);
	}
}
