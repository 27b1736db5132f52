/*
 * Handles order summaries under /v1/orderSummary: a multipart POST creates one from form fields, a
 * PUT sends new amounts for an id and a GET returns one by id. Both writes add the five amount
 * components into a total in the controller and hand that total to OrderSummaryService along with
 * the components, so the sum is computed here rather than by the caller.
 */
package com.landetor.tunefortwo.controller;

import com.landetor.tunefortwo.dto.GenericData;
import com.landetor.tunefortwo.dto.GenericResponse;
import com.landetor.tunefortwo.dto.OrderSummaryDto;
import com.landetor.tunefortwo.entity.OrderSummary;
import com.landetor.tunefortwo.service.OrderSummaryService;
import com.lowagie.text.DocumentException;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.mail.MessagingException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "Create and Manage orderSummary", description = "")
@RestController
@RequestMapping("/v1/orderSummary")
public class OrderSummaryController {

	private static final Logger log = LoggerFactory.getLogger(OrderSummaryController.class);

	private final OrderSummaryService orderSummaryService;

	public OrderSummaryController(OrderSummaryService orderSummaryService) {
		this.orderSummaryService = orderSummaryService;
	}
	
	/**
	 * The full path is /v1/orderSummary/orderSummary/{id} because the class prefix is repeated in
	 * the mapping. Each amount is optional and defaults to 0, so omitted parts count as zero in
	 * the total.
	 */
	@PutMapping("/orderSummary/{id}")
    public GenericResponse addorderSummary(
            @PathVariable String id,
            @RequestParam(value = "languageAmount", required = false, defaultValue = "0") double languageAmount,
            @RequestParam(value = "versionAmount", required = false, defaultValue = "0") double versionAmount,
            @RequestParam(value = "masterAmount", required = false, defaultValue = "0") double masterAmount,
            @RequestParam(value = "deliverydateAmount", required = false, defaultValue = "0") double deliverydateAmount,
            @RequestParam(value = "artistAmount", required = false, defaultValue = "0") double artistAmount
    ) throws IOException, DocumentException, MessagingException {
		
		
		// Example: languageAmount=100 and versionAmount=50 with the other three omitted give
		// totalAmount 150.0.
		double totalAmount=languageAmount+versionAmount+masterAmount+deliverydateAmount+artistAmount; 

        // Mind the argument order: totalAmount is passed before artistAmount.
        orderSummaryService.updateorderSummary(id,
        		languageAmount,versionAmount,masterAmount,deliverydateAmount,totalAmount,artistAmount);

        var response = new GenericResponse(true);
        response.setMessage("order updated");
        return response;
    }
	
	@GetMapping("/{id}")
    public GenericResponse getorderSummary(@PathVariable String id) {
        var response = new GenericResponse(true);
        // Whatever the service returns is placed in the orderSummary field unchanged.
        OrderSummary ordersummary = orderSummaryService.getordersummarybyid(id);
        var data = new GenericData();
        data.setOrderSummary(ordersummary);
        response.setData(data);

        return response;
    }
	
	
	/**
	 * OrderSummaryDto is filled from multipart form fields matched by property name.
	 */
	@PostMapping(consumes = "multipart/form-data")
    public GenericResponse saveOrderSummary(@ModelAttribute OrderSummaryDto orderSummary) throws MessagingException {
        var response = new GenericResponse(true);

        // A form value of NaN parses to a double NaN, which would turn the whole sum into NaN, so
        // the total is computed and saved only when all five components are numbers.
        if (!Double.isNaN(orderSummary.getLanguageAmount()) &&
            !Double.isNaN(orderSummary.getVersionAmount()) &&
            !Double.isNaN(orderSummary.getMasterAmount()) &&
            !Double.isNaN(orderSummary.getDeliverydateAmount()) &&
            !Double.isNaN(orderSummary.getArtistAmount())) {

            double totalAmount = orderSummary.getLanguageAmount() + orderSummary.getVersionAmount() +
                    orderSummary.getMasterAmount() + orderSummary.getDeliverydateAmount() +
                    orderSummary.getArtistAmount();

            // The service returns the stored entity, whose id is echoed in the message and which
            // is also returned in the data payload.
            OrderSummary summary = orderSummaryService.saveOrderSummary(orderSummary, totalAmount);

            response.setMessage("order savedid : " + summary.getId());
            System.out.println("ArtistAmount" + totalAmount);
            GenericData data = new GenericData();
            data.setOrderSummary(summary);
            response.setData(data);
        } else {
            // Rejected input still gets a response built with true; only the message differs, and
            // no data is attached.
            response.setMessage("Enter valid data");
        }

        return response;
    }
	
	

}
