/*
 * Holds a day count and a price as nullable wrappers, with Lombok accessors.
 */
package com.landetor.tunefortwo.entity;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class SongFastTrackDTO {

	private Long days;

	private Double price;
}
