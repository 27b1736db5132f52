/*
 * A plain id and name pair with no collection mapping of its own.
 */
package com.landetor.tunefortwo.entity;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class Menu {
	private String id;
	private String name;
}
