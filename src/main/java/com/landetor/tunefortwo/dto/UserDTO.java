/*
 * User fields held as plain strings; UserMapper copies them onto a new Users entity.
 */
package com.landetor.tunefortwo.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserDTO {
	private String id;
	private String userId;
	private String username;
	private String mobile;
	private String email;
	private String roleId;
	private String password;
	private String profilePhotoPath;
	private String status;
}
