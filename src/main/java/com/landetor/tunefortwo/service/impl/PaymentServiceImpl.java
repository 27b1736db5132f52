/*
 * Converts between PaymentDto and Payment entities through the payment repository, storing the
 * DTO's filePath in the entity's upiPath. Each lookup by id raises a 404 ResponseStatusException
 * when nothing is found. A separate pricing method reads the first stored DeliveryDate for a base
 * price, a per-day price and an estimated day count. It then charges extra for each day the
 * requested date falls before that estimate.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.dto.PaymentDto;
import com.landetor.tunefortwo.entity.DeliveryDate;
import com.landetor.tunefortwo.entity.Payment;
import com.landetor.tunefortwo.repository.DeliveryDateRepository;
import com.landetor.tunefortwo.repository.PaymentRepository;
import com.landetor.tunefortwo.service.PaymentService;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
public class PaymentServiceImpl implements PaymentService {

    private static final Logger log = LoggerFactory.getLogger(PaymentServiceImpl.class);
    private final PaymentRepository repository;
    private final DeliveryDateRepository deliveryDateRepository;
    
    public PaymentServiceImpl(PaymentRepository repository, DeliveryDateRepository deliveryDateRepository) {
        this.repository = repository;
        this.deliveryDateRepository = deliveryDateRepository;
    }

    /**
     * @param dto payment data
     * @return the saved payment
     * To save a payment
     */
    @Override
    public Payment savepayment(PaymentDto dto) {
        log.info("save payment");

        Payment payment = new Payment();
        payment.setEmailId(dto.getEmailId());
        payment.setName(dto.getName());
        payment.setUpiPath(dto.getFilePath());

        return repository.save(payment);
    }

    /**
     * @param dto payment data
     * @param id Id of the payment
     * To update a payment; only non-empty fields are applied
     */
    @Override
    public void updatePayment(PaymentDto dto,String id) {
        log.info("save payment");

        // The entity is loaded first so that fields left null or empty in the dto keep their
        // stored values; only non-empty fields overwrite, and the same entity is saved back.
        Payment payment = repository.findById(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "error.resourceNotFound"));
        
        if (dto.getEmailId() != null && !dto.getEmailId().isEmpty())
        	payment.setEmailId(dto.getEmailId());
        if (dto.getName() != null && !dto.getName().isEmpty())
        	payment.setName(dto.getName());
        if (dto.getFilePath() != null && !dto.getFilePath().isEmpty())
        	payment.setUpiPath(dto.getFilePath());
        
        repository.save(payment);
    }


    /**
     * @param paymentId Id of the payment
     * To delete a payment based on id
     */
    @Override
    public void delete(String paymentId) {
        log.info("Delete payment : " + paymentId);

        // The lookup makes a missing id fail with 404 before deleteById is reached.
        Payment payment = repository.findById(paymentId)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "error.resourceNotFound"));
        repository.deleteById(paymentId);
    }

    /**
     * @param paymentId Id of the payment
     * @return paymentDto
     * To get payment details based on id
     */
    @Override
    public PaymentDto getPaymentById(String paymentId) {
        log.info("Get payment : " + paymentId);

        Payment payment =  repository.findById(paymentId)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "error.resourceNotFound"));
        
        PaymentDto dto = new PaymentDto();
        dto.setEmailId(payment.getEmailId());
        dto.setName(payment.getName());
        // upiPath goes back out as filePath, the reverse of the mapping in savepayment.
        dto.setFilePath(payment.getUpiPath());
        
        return dto;
    }

    /**
     * @return List<Payment>
     * To get all payment details
     */
	@Override
	public List<Payment> getAllPayments() {
        log.info("Get all payments ");

		return repository.findAll();
	}
    
    @Override
    public double calculateDeliveryPayment(LocalDate clientDate) {
        // Only the first row of findAll is used, so which configuration applies depends on the
        // order the repository returns.
        List<DeliveryDate> deliveryDates = deliveryDateRepository.findAll();
        double basePrice;
        double variablePrice;
        if (!deliveryDates.isEmpty()) {
            DeliveryDate deliveryDateFound = deliveryDates.get(0);
            basePrice = deliveryDateFound.getPriceForTotalDays();
            variablePrice = deliveryDateFound.getPricePerDay();
            
            System.out.println("basePrice-------------------------------"+basePrice);
            
            LocalDate currentDate = LocalDate.now();
            // Whole days from today to the requested date; a date in the past gives a negative
            // count.
            long difference = ChronoUnit.DAYS.between(currentDate, clientDate);
            String estimatedDaysStr = deliveryDateFound.getEstimatedDays();
            // The estimate is stored as text, so a non-numeric value makes parseLong throw
            // NumberFormatException.
            long estimatedDays = Long.parseLong(estimatedDaysStr);
            
            // Each day sooner than the estimate adds the per-day price on top of the base price
            if(difference > estimatedDays) {
                // A date later than the estimate costs nothing at all, not even the base price.
                return 0.0;
            } else if(difference == estimatedDays) {
                return basePrice;
            } else {
                // Example: estimate 10, date 7 days away, per-day 50, base 200 gives (10 - 7) * 50
                // = 150, total 350; a date 2 days in the past gives 12 extra days.
                double extraDaysCharge = (estimatedDays - difference) * variablePrice;
                return basePrice + extraDaysCharge;
            }
            
            
        } else {
            // No stored delivery configuration means no price can be computed, so this throws
            // instead of returning a default.
            throw new DataIntegrityViolationException("Delivery date Base Price not available");
        }
    }


}
