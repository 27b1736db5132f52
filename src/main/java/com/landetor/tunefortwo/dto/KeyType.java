/*
 * Two constants naming a first and a second page.
 */
package com.landetor.tunefortwo.dto;

public enum KeyType {
	
	PAGE_ONE, PAGE_TWO

}
