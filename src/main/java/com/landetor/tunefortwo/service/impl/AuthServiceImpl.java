/*
 * Handles login and reads role data from tokens. authenticateUser looks the user up by email and,
 * on a match, returns a token from JwtUtils together with the role id; the extract methods then
 * take the role id either from an authenticated JWT's claims or from a raw Base64url payload
 * segment.
 */
package com.landetor.tunefortwo.service.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetor.tunefortwo.dto.GenericResponse;
import com.landetor.tunefortwo.dto.LoginRequestDto;
import com.landetor.tunefortwo.entity.Users;
import com.landetor.tunefortwo.repository.AuthRepository;
import com.landetor.tunefortwo.service.AuthService;
import com.landetor.tunefortwo.utils.JwtUtils;

import java.util.Base64;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.stereotype.Service;

@Service
public class AuthServiceImpl implements AuthService {

	private static final Logger log = LoggerFactory.getLogger(AuthServiceImpl.class);
	private final AuthRepository authRepository;
	private final JwtUtils jwtUtils;
	private final ObjectMapper objectMapper;

	public AuthServiceImpl(AuthRepository authRepository, JwtUtils jwtUtils, ObjectMapper objectMapper) {
		this.authRepository = authRepository;
		this.jwtUtils = jwtUtils;
		this.objectMapper = objectMapper;
	}

	/**
	 * Passwords are compared as stored.
	 */
	@Override
	public ResponseEntity<?> authenticateUser(LoginRequestDto loginRequest) {
		log.info("Login attempt for {}", loginRequest.getEmail());
		Optional<Users> user = authRepository.findByEmail(loginRequest.getEmail());
		// An unknown email and a wrong password get the same 401 body, so the reply does not tell
		// which check failed.
		if (user.isEmpty() || !loginRequest.getPassword().equals(user.get().getPassword())) {
			GenericResponse response = new GenericResponse(false);
			response.setMessage("Invalid email or password");
			response.setErrorType("UNAUTHORIZED");
			return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(response);
		}
		GenericResponse response = new GenericResponse(true);
		response.setMessage("Login successful");
		// Map.of rejects null values, so a user with no roleId makes this line throw instead of
		// answering.
		response.setData(Map.of("token", jwtUtils.generateToken(user.get()), "roleId", user.get().getRoleId()));
		return ResponseEntity.ok(response);
	}

	@Override
	public String extractJwtToken(Authentication authentication) {
		// Any other Authentication, and a null one, gives null.
		if (authentication instanceof JwtAuthenticationToken jwtAuthToken) {
			return jwtAuthToken.getToken().getTokenValue();
		}
		return null;
	}

	@Override
	public String extractRoleIdFromJwt(String jwtToken) {
		// The userDetails claim is read as a map; a token without that claim yields null rather
		// than an exception.
		Map<?, ?> userDetails = (Map<?, ?>) jwtUtils.extractClaims(jwtToken).get("userDetails");
		return userDetails == null ? null : (String) userDetails.get("roleId");
	}

	@Override
	public String extractRoleIdFromPayload(String payload) {
		try {
			// The argument is a token's middle segment; path() gives a missing node rather than
			// null, so absent keys reach asText(null) and return null, and bad Base64 or JSON is
			// caught below and also returns null.
			JsonNode claims = objectMapper.readTree(Base64.getUrlDecoder().decode(payload));
			return claims.path("userDetails").path("roleId").asText(null);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public ResponseEntity<?> getAllUsers() {
		return ResponseEntity.ok(authRepository.findAll());
	}
}
