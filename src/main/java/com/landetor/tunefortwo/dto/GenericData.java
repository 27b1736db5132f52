/*
 * Serves as a catch-all payload whose fields cover encrypted and decrypted text, reference lists
 * such as instruments, languages and moods, single entities and DTOs, payments and map-shaped
 * results. Lombok supplies getters and setters, and with JsonInclude NON_NULL Jackson leaves out
 * every null field when writing JSON, so a response carries only the fields a caller has set.
 */
package com.landetor.tunefortwo.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.landetor.tunefortwo.entity.ArtistMaster;
import com.landetor.tunefortwo.entity.Contact;
import com.landetor.tunefortwo.entity.DeliveryDate;
import com.landetor.tunefortwo.entity.Filed;
import com.landetor.tunefortwo.entity.Instrument;
import com.landetor.tunefortwo.entity.Language;
import com.landetor.tunefortwo.entity.Mood;
import com.landetor.tunefortwo.entity.OrderSummary;
import com.landetor.tunefortwo.entity.Payment;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GenericData {
	private String encryptedData;
    private String decryptedData;
	private String id;
	private String status;
	private List<Object> tracker;
	private List<Instrument> instruments;
	private List<Language> languages;
	private List<Mood> moods;
	private Map<String, Object> formRequestDtos;
	private Map<String, Object> formDtos;
	private List<Payment> payments;
	private List<Filed> fileds;
	private Filed filed;
	private OrderSummary orderSummary;
	private Mood mood;
	private Language language;
	private Instrument instrument;
	private PaymentDto paymentDto;
	private FormRequestDto formRequestDto;
	private Contact contact;
	private OrderSummaryDto orderSummaryDto;
	/**
	 * Fully qualified so that it names the entity class rather than the MixtureMaster type in this
	 * same dto package.
	 */
	private List<com.landetor.tunefortwo.entity.MixtureMaster> mixtureMasters;
	private com.landetor.tunefortwo.entity.MixtureMaster mixtureMaster;
	private Double deliveryPayment;
	private DeliveryDate deliveryDate;
	private List<ArtistMaster> artist;
	private ArtistMaster artistMaster;
	private List<InstrumentImagesDTO> allInstrumentImages;
	private Map<String, Object> listOfPaymemnts;
	private Map<String, Object> welcomeVideoResponse;
}
