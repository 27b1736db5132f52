/*
 * MongoDB document in the Form collection for one song order, holding customer contact and song
 * details, clip paths, order tracking steps, review data, delivery dates and payment references.
 */
package com.landetor.tunefortwo.entity;

import com.landetor.tunefortwo.dto.OrderTrackerDto;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document("Form")
@Setter
@Getter
public class Form {

    @Id
    private String id;
    private String name;

    private String mail;
    private String phonenumber;
    private String instrument;
    private String mood;
    /**
     * Field names become stored keys, so renaming a field such as this one leaves its values in
     * existing documents unread.
     */
    private String lanuage;
    private String artist;
    private String songto;
    private String songfrom;
    private String occasion;
    private String story;
    private String clipPath;
    private String adminClipPath;
    private Double clipDuration;
    private String status;
    private String orderNumber;
    private String mixtureMaster;
    private String comments;
    private String screenshot;
    private List<OrderTrackerDto> orderPosition;
    /**
     * Set to the current local time whenever a Form object is constructed.
     */
    private LocalDateTime createdDate = LocalDateTime.now();
    private LocalDate customerDeliveryDate;
    private String review;
    /**
     * Primitive, so an unrated form holds 0.
     */
    private int rating;
    private List<String> images;
    private String video;
    private Date deliveryDate;
    private String durationInMMSS;
    private Double orderTotal;
    /**
     * New forms start as active.
     */
    private String activeStatus = "active";
    private String paymentId;
    private String paymentStatus;
    private String paymentOrderId;

}
