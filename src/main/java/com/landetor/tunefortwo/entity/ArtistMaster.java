/*
 * MongoDB document in the artist_master collection that pairs one Artist value with a price.
 */
package com.landetor.tunefortwo.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document("artist_master")
@AllArgsConstructor
@NoArgsConstructor
@Setter
@Getter
@Builder
public class ArtistMaster {
    @Id
    private String id;
    /**
     * Spring Data stores the enum by its constant name.
     */
    private Artist artist;
    private double price;

}
