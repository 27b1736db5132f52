/*
 * Maps a mixturemaster MongoDB document holding a mixing master type and its price; Lombok
 * supplies accessors, a builder and constructors.
 */
package com.landetor.tunefortwo.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(value="mixturemaster")
@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class MixtureMaster {

	@Id
	private String id;
	private String mixingMasterType;
	private double price;
}
