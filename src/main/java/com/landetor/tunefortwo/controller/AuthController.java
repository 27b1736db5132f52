/*
 * Serves POST /v1/authentication/login. The request body is bound to LoginRequestDto and checked
 * by @Validated, then passed to AuthService. The service's ResponseEntity is returned unchanged,
 * so the status code and body come entirely from AuthService.
 */
package com.landetor.tunefortwo.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.landetor.tunefortwo.dto.LoginRequestDto;
import com.landetor.tunefortwo.service.AuthService;
import com.landetor.tunefortwo.utils.JwtUtils;

import io.swagger.v3.oas.annotations.tags.Tag;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "Authentication for admin", description = "")
@RestController
@RequestMapping("/v1/authentication")
public class AuthController {
  private static final Logger log = LoggerFactory.getLogger(AuthController.class);
  private final JwtUtils jwtUtils;
  private final AuthService authService;

  public AuthController(JwtUtils jwtUtils, AuthService authService) {
    this.jwtUtils = jwtUtils;
    this.authService = authService;
  }

  @PostMapping("/login")
  public ResponseEntity<?> authenticateUser(@Validated @RequestBody LoginRequestDto loginRequest)
      throws JsonProcessingException {
    // A JsonProcessingException from the service propagates out of the controller as declared.
    return authService.authenticateUser(loginRequest);
  }
}
