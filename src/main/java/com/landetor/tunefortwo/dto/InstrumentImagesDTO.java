/*
 * Holds an instrument's name, image and image title, with Lombok-generated accessors.
 */
package com.landetor.tunefortwo.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class InstrumentImagesDTO {
	private String name;
	private String image;
	private String imageTitle;
}
