/*
 * Lists the three lifecycle states that a Users record can hold.
 */
package com.landetor.tunefortwo.entity;

public enum UserStatus {

	ACTIVE, INACTIVE, DELETED;
}
