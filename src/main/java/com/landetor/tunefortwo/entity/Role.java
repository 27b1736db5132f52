/*
 * Maps a roles document that gives a role a name and a list of Menu permissions; Lombok supplies
 * accessors and both constructors.
 */
package com.landetor.tunefortwo.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document("roles")
@AllArgsConstructor
@NoArgsConstructor
@Setter
@Getter
public class Role {

	@Id
	private String id;
	private String name;
	private List<Menu> permissions;
}
