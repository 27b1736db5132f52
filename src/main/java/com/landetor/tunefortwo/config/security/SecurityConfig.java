/*
 * Builds the single HTTP filter chain and the JWT decoder it uses; the resource-server setup reads
 * any bearer token from the request and hands it to the decoder bean below.
 */
package com.landetor.tunefortwo.config.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.oauth2.jose.jws.MacAlgorithm;
import org.springframework.security.oauth2.jwt.JwtDecoder;
import org.springframework.security.oauth2.jwt.NimbusJwtDecoder;
import org.springframework.security.web.SecurityFilterChain;

/**
 * Stateless: every request is let through and the controllers check roles themselves. A bearer
 * token, when sent, must be an HS256 token signed with the JWT secret.
 */
@Configuration
public class SecurityConfig {

	@Bean
	public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
		// CSRF protection is off and no HTTP session is kept, so each request is judged only by
		// its own token; a bearer token that fails decoding still gets 401 even though every path
		// is permitted.
		http.csrf(csrf -> csrf.disable())
				.sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
				.authorizeHttpRequests(auth -> auth.anyRequest().permitAll())
				.oauth2ResourceServer(oauth2 -> oauth2.jwt(jwt -> {}));
		return http.build();
	}

	@Bean
	public JwtDecoder jwtDecoder(@Value("${jwt.secret}") String secret) {
		// The secret's UTF-8 bytes are the HMAC key, so tokens must be signed with the same text
		// to decode.
		SecretKeySpec key = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
		return NimbusJwtDecoder.withSecretKey(key).macAlgorithm(MacAlgorithm.HS256).build();
	}
}
