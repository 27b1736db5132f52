/*
 * Works out the directory where payment files go: the storage location from StorageProperties
 * joined with its payment subfolder. It does this once when the bean is built and returns the same
 * Path afterwards.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.config.properties.StorageProperties;
import com.landetor.tunefortwo.service.FilePathService;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.stereotype.Component;

@Component
public class PaymentFileServiceImpl implements FilePathService {

	private final Path paymentLocation;

	public PaymentFileServiceImpl(StorageProperties properties) {
		// For example, a location of "uploads" and a payment value of "payment" give
		// "uploads/payment"; the directory is not created here.
		this.paymentLocation = Paths.get(properties.getLocation()).resolve(properties.getPayment());
	}

	@Override
	public Path getDestinationPath() {
		return paymentLocation;
	}
}
