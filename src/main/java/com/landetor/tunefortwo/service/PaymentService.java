/*
 * Declares Payment records built from PaymentDto, with save, update, delete and lookup, plus a
 * method that prices a LocalDate delivery date as a double.
 */
package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.dto.PaymentDto;
import com.landetor.tunefortwo.entity.Payment;

import java.time.LocalDate;
import java.util.List;

public interface PaymentService {

	Payment savepayment(PaymentDto paymentDto);

	void updatePayment(PaymentDto paymentDto, String id);

	void delete(String id);

	PaymentDto getPaymentById(String id);

	List<Payment> getAllPayments();

	double calculateDeliveryPayment(LocalDate deliveryDate);

}
