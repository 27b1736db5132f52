/*
 * Declares String encryption and its reverse, decryption; both throw a broad checked Exception.
 */
package com.landetor.tunefortwo.service;

public interface HashingService {
    String encryption (String entity) throws Exception;
    String decryption(String encryptedData) throws Exception;
}
