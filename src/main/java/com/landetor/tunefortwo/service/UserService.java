/*
 * Declares user registration from a UserDTO and a password-reset flow. The flow finds a user by
 * email, generates a reset token and attaches it (this can raise MessagingException). It then
 * finds the user by that token, checks expiry, and applies a ResetPasswordDto, returning a String
 * ResponseEntity.
 */
package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.dto.ResetPasswordDto;
import com.landetor.tunefortwo.dto.UserDTO;
import com.landetor.tunefortwo.entity.Users;

import jakarta.mail.MessagingException;

import org.springframework.http.ResponseEntity;

public interface UserService {
	Users saveUser(UserDTO userDto);

	Users findUserForEmail(String email);

	String generateResetToken();

	Users setResetToken(Users user, String resetToken) throws MessagingException;

	Users findUserByToken(String resetToken);

	boolean isResetTokenExpired(Users user);

	ResponseEntity<String> updateNewPassword(ResetPasswordDto resetPasswordDto);

}
