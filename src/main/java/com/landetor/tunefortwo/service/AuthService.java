/*
 * Declares the login contract: a LoginRequestDto goes in and an untyped ResponseEntity comes out.
 * Helper methods turn a Spring Authentication into a JWT string and read a role id from either a
 * token or a payload string.
 */
package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.dto.LoginRequestDto;

import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

@Service
public interface AuthService {
	public ResponseEntity<?> authenticateUser(LoginRequestDto loginRequest);

	public String extractJwtToken(Authentication authentication);

	String extractRoleIdFromJwt(String jwtToken);

	String extractRoleIdFromPayload(String payload);

	public ResponseEntity<?> getAllUsers();

}
