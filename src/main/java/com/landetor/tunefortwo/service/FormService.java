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


    /**
     * Returns an untyped map, so callers read results by key name.
     */
    Map<String, Object> allForms(Pageable pageable, boolean includeCommittee, String userId);

    /**
     * Declares MessagingException, so a position change can fail on mail delivery.
     */
    String updateOrderPosition(OrderPosition newOrderPosition, String formId, String committeeEmail) throws MessagingException;

    Map<String, Object> getFormsByOrderPosition(OrderPosition orderPosition, Sort sort, boolean includeCommittee);

    void updateForm(FormRequestDto formRequest, String formId) throws IOException, MessagingException;

    FormRequestDto getFormById(String formId);



    List<Object> trackerOrder(String formId, String userId);

    void addScreenShot(String formId, String screenShotUrl);

    void addcomment(String formId, String comment, LocalDate commentdate, String committeename) throws MessagingException;

	void addReview(String formId, String reviewerId, int rating, String reviewText, String reviewerName);

	void updateRatingAndReview(int rating, String formId, String review, List<String> commentsImages, String reviewerId);

	FormRequestDto getRatingandReview(String formId);



	/**
	 * Lets callers test a move between positions before calling updateOrderPosition.
	 */
	boolean isValidTransition(OrderPosition current, OrderPosition next);

	FormRequestDto rejectAFormByItsId(String formId, String respond);

	Map<String, Object> getAllRejectedForms(String userId);


	/**
	 * Writes into a stream the caller supplies; IOException covers write failures.
	 */
	void exportToExcel(LocalDate startDate, LocalDate endDate, OutputStream outputStream) throws IOException;

	boolean validateMobileNumber(String mobileNumber, String countryCode);

	String getNumberInfo(String mobileNumber, String countryCode);

	/**
	 * Callers read the country code and the national number by array position.
	 */
	String[] extractCountryCodeAndNationalNumber(String mobileNumber);

	/**
	 * The boolean switches committee data in or out, as in allForms.
	 */
	Map<String, Object> genericFormSearch(String searchTerm, boolean includeCommittee);

}
