/*
 * Two-valued flag marking something as required or optional.
 */
package com.landetor.tunefortwo.dto;

public enum IsMandatory {

	Mandatory, NotMandatory;
}
