/*
 * Verifies a payment callback by recomputing an HMAC-SHA256 over the order and payment ids with a
 * shared secret, then comparing the Base64 result with the supplied signature.
 */
package com.landetor.tunefortwo.utils;

import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PaymentUtils {

    private static final String HMAC_SHA256 = "HmacSHA256";

    public static boolean verifyPaymentSignature(String paymentId, String orderId, String signature, String secret) {
        try {
            // Generate the signature for verification
            String message = orderId + "|" + paymentId;
            SecretKeySpec keySpec = new SecretKeySpec(secret.getBytes(), HMAC_SHA256);
            Mac mac = Mac.getInstance(HMAC_SHA256);
            mac.init(keySpec);
            byte[] calculatedSignatureBytes = mac.doFinal(message.getBytes());
            // The signature is Base64-encoded rather than hex, so the caller's signature must be
            // Base64 text to match.
            String calculatedSignature = Base64.getEncoder().encodeToString(calculatedSignatureBytes);

            // Compare the calculated signature with the provided signature
            return calculatedSignature.equals(signature);
        } catch (Exception e) {
            // Any failure, such as a null secret or an unavailable algorithm, throws an unchecked
            // exception instead of returning false.
            throw new RuntimeException("Error while verifying payment signature", e);
        }
    }
}
