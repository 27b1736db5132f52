/*
 * Serves POST /v1/hashing/encryption and /v1/hashing/decryption. Each passes the raw request body
 * string to HashingService and returns the result in GenericData's encryptedData or decryptedData
 * field, with a localized message. The class-level SecurityRequirement marks both endpoints in the
 * OpenAPI docs as needing a bearer token. Any exception from the service propagates to the caller.
 */
package com.landetor.tunefortwo.controller;

import com.landetor.tunefortwo.config.i18n.Translator;
import com.landetor.tunefortwo.dto.GenericData;
import com.landetor.tunefortwo.dto.GenericResponse;
import com.landetor.tunefortwo.service.HashingService;

import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "Manage Data Hashing",
    description = "Encryption and Decryption of data through hashing mechanism")
@SecurityRequirement(name = "Bearer Authentication")
@RestController
@RequestMapping("/v1/hashing")

public class HashingController {

  private static final Logger log = LoggerFactory.getLogger(HashingController.class);
  private final Translator translator;
  private final HashingService hashingService;

  public HashingController(HashingService hashingService, Translator translator) {
    this.hashingService = hashingService;
    this.translator = translator;
  }

  @PostMapping(value = "/encryption")
  public GenericResponse encryption(@RequestBody String plainData) throws Exception {
    // Only a fixed message is logged here; the plain input is not written to the log.
    log.info("encrypting the data");
    String encryptedData = hashingService.encryption(plainData);
    GenericResponse response = new GenericResponse(true);
    GenericData data = new GenericData();
    data.setEncryptedData(encryptedData);
    response.setMessage(translator.toLocale("hashing.dataEncryptedSuccessfully"));
    response.setData(data);
    return response;
  }

  @PostMapping(value = "/decryption")
  public GenericResponse decryption(@RequestBody String encryptedData) throws Exception {
    // Unlike encryption, this log line includes the incoming ciphertext.
    log.info("decrypting the data: {}", encryptedData);
    String decryptedData = hashingService.decryption(encryptedData);
    GenericResponse response = new GenericResponse(true);
    GenericData data = new GenericData();
    data.setDecryptedData(decryptedData);
    response.setMessage(translator.toLocale("hashing.dataDecryptedSuccessfully"));
    response.setData(data);
    return response;
  }
}
