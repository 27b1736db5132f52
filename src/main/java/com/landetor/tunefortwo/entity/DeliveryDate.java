/*
 * MongoDB document in the DeliveryDate collection that holds an estimated day count as text, two
 * prices, and creation and update dates.
 */
package com.landetor.tunefortwo.entity;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(value = "DeliveryDate")
@Setter
@Getter
public class DeliveryDate {
    @Id
    private String id;
    private String estimatedDays;
    private double priceForTotalDays;
    private double pricePerDay;
    private LocalDate updatedAt;
    private LocalDate createdAt;
}
