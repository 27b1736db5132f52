/*
 * Two-value status enum with ACTIVE and INACTIVE constants.
 */
package com.landetor.tunefortwo.dto;

public enum AccessControlStatus {

	ACTIVE, 
	INACTIVE;

}
