/*
 * Signs login tokens with an HMAC key made from the configured secret, and parses them back with
 * the same key. The subject is the user's email, the userDetails claim holds the user's id,
 * roleId, username and email, and the expiry is issue time plus the configured milliseconds.
 */
package com.landetor.tunefortwo.utils;

import com.landetor.tunefortwo.entity.Users;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;

import javax.crypto.SecretKey;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Makes the login token (subject the email, claim userDetails with id, roleId, username, email)
 * and reads its claims back with the same secret.
 */
@Component
public class JwtUtils {

	private final SecretKey key;

	private final long expirationMs;

	public JwtUtils(@Value("${jwt.secret}") String secret, @Value("${jwt.expirationMs}") long expirationMs) {
		// The secret's UTF-8 bytes are the key; jjwt's hmacShaKeyFor rejects keys shorter than 256
		// bits, so the secret needs at least 32 ASCII characters.
		this.key = Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8));
		this.expirationMs = expirationMs;
	}

	public String generateToken(Users user) {
		// Map.of throws NullPointerException on a null value, so a user without an id, roleId,
		// username or email cannot get a token.
		Map<String, Object> userDetails = Map.of("id", user.getId(), "roleId", user.getRoleId(), "username",
				user.getUsername(), "email", user.getEmail());
		Date now = new Date();
		// With expirationMs of 3600000, a token issued now expires one hour later.
		return Jwts.builder().subject(user.getEmail()).claim("userDetails", userDetails).issuedAt(now)
				.expiration(new Date(now.getTime() + expirationMs)).signWith(key, Jwts.SIG.HS256).compact();
	}

	public Claims extractClaims(String token) {
		// Throws instead of returning when the signature does not match this key or the token has
		// expired, so callers get claims only from tokens this class could have signed.
		return Jwts.parser().verifyWith(key).build().parseSignedClaims(token).getPayload();
	}
}
