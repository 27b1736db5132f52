/*
 * One AES key, decoded from the Base64 setting hashing.aesKey, serves both directions. encryption
 * draws a fresh random IV for each call and puts it in front of the ciphertext, and decryption
 * splits the IV off again before it checks and opens the rest.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.service.HashingService;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * AES/GCM: text in, Base64 of IV followed by the ciphertext out, and back.
 */
@Service
public class HashingServiceImpl implements HashingService {

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;
	private final SecretKeySpec key;
	private final SecureRandom random = new SecureRandom();

	public HashingServiceImpl(@Value("${hashing.aesKey}") String aesKey) {
		// The decoded key must be 16, 24 or 32 bytes long for AES, otherwise Cipher.init fails on
		// first use.
		this.key = new SecretKeySpec(Base64.getDecoder().decode(aesKey), "AES");
	}

	@Override
	public String encryption(String entity) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
		byte[] encrypted = cipher.doFinal(entity.getBytes(StandardCharsets.UTF_8));
		// GCM appends a 16-byte tag, so the 3-byte text abc gives 12 + 3 + 16 = 31 bytes, or 44
		// Base64 characters; because the IV is random, repeated calls on the same text give
		// different output.
		return Base64.getEncoder()
				.encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
	}

	@Override
	public String decryption(String encryptedData) throws Exception {
		byte[] data = Base64.getDecoder().decode(encryptedData.trim());
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The first 12 bytes are the IV; altered data fails the tag check in doFinal and throws.
		cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
		return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
	}
}
