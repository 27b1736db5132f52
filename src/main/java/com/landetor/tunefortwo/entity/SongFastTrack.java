/*
 * Fast-track option in song_fast_track: a number of days and its price, both nullable wrappers.
 */
package com.landetor.tunefortwo.entity;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document("song_fast_track")
@Setter
@Getter
public class SongFastTrack {
	@Id
	private String id;
	private Long days;
	private Double price;
}
