/*
 * Holds a comment text and an admin delivery date, built through Lombok's builder or either
 * generated constructor.
 */
package com.landetor.tunefortwo.dto;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class AddCommentDto {

	private String comment;
	private LocalDate adminDeliveryDate;

}
