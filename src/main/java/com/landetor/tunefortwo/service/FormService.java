/*
 * Declares the order-form workflow. Forms are saved from a FormRequestDto and paged or searched
 * into Map results, where an isAdmin flag picks the view. They are moved between OrderPosition
 * states and given screenshots, comments and reviews. They can be rejected, and exported to Excel
 * through a stream the caller supplies. Mobile numbers are checked and split by country code.
 * Several steps declare MessagingException, which callers must handle.
 */
package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.dto.FormRequestDto;
import com.landetor.tunefortwo.dto.OrderPosition;
import com.landetor.tunefortwo.entity.Form;

import jakarta.mail.MessagingException;

import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public interface FormService {

    Form saveForm(FormRequestDto formRequest) throws MessagingException;


    Map<String, Object> allForms(Pageable pageable, boolean isAdmin, String query);

    /**
     * Takes the target OrderPosition, not the current one; isValidTransition lets a caller check a
     * current-to-next move beforehand.
     */
    String updateOrderPosition(OrderPosition newOrderPosition, String formId, String filePath) throws MessagingException;

    Map<String, Object> getFormsByOrderPosition(OrderPosition orderPosition, Sort sort, boolean isAdmin);

    void updateForm(FormRequestDto formRequest, String formId) throws IOException, MessagingException;

    FormRequestDto getFormById(String formId);



    /**
     * Looks up by mobile number and order number together and returns an untyped List<Object>, so
     * callers cast each element.
     */
    List<Object> trackerOrder(String mobileNumber, String orderNumber);

    void addScreenShot(String orderNumber, String screenshotPath);

    /**
     * Takes both an order id and an order number, plus a delivery LocalDate alongside the comment
     * text.
     */
    void addcomment(String orderId, String comment, LocalDate deliveryDate, String orderNumber) throws MessagingException;

	void addReview(String formId, String reviewerId, int rating, String reviewText, String reviewerName);

	void updateRatingAndReview(int rating, String review, String formId, List<String> images, String video);

	FormRequestDto getRatingandReview(String formId);



	/**
	 * Has no form id parameter, so the result is decided from the two positions passed in.
	 */
	boolean isValidTransition(OrderPosition current, OrderPosition next);

	FormRequestDto rejectAFormByItsId(String formId, String activeStatus);

	Map<String, Object> getAllRejectedForms(String activeStatus);


	/**
	 * Writes to the given OutputStream rather than returning bytes; the two LocalDate values bound
	 * the exported range.
	 */
	void exportToExcel(LocalDate startDate, LocalDate endDate, OutputStream outputStream) throws IOException;

	boolean validateMobileNumber(String countryCode, String mobileNumber);

	String getNumberInfo(String countryCode, String mobileNumber);

	/**
	 * Returns a String array, so callers read the country code and national number by position.
	 */
	String[] extractCountryCodeAndNationalNumber(String mobileNumber);

	/**
	 * The boolean picks full forms for admins or co-admin forms otherwise, as in allForms.
	 */
	Map<String, Object> genericFormSearch(String searchTerm, boolean isAdmin);

}
