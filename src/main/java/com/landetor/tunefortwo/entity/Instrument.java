/*
 * MongoDB document in the instrument_master collection that describes a sellable instrument with a
 * price, audio sample, image and category.
 */
package com.landetor.tunefortwo.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document("instrument_master")
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class Instrument {
    @Id
    private String id;
    private String name;
    private String description;
    private double price;
    private String audio;
    /**
     * New instruments default to ACTIVE.
     */
    private UserStatus status = UserStatus.ACTIVE;
    private String audioDuration;
    private String image;
    private String imageTitle;
    /**
     * Lombok names the accessors isBestSeller and setBestSeller.
     */
    private boolean isBestSeller;
    private String instrumentCategory;


}
