/*
 * Covers the customer order form: mailing and checking a one-time code, placing an order with a
 * voice clip, validation refusals, phone-number checks and the contact form. Codes and notices are
 * read back from the last mail sent to an address through lastMailTo. Each test makes a fresh
 * address with email, so one test's mails and verification state never reach another. Orders go
 * through placeOrder and order, and what was stored is read back from /v1/form/{id}.
 */
package com.landetor.tunefortwo;

import static org.hamcrest.Matchers.hasKey;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Email OTP, the order form and its checks, phone numbers and contact us.
 */
class OrderFormTest extends ApiTest {

	private static String email() {
		return "c" + UUID.randomUUID().toString().substring(0, 8) + "@example.test";
	}

	private String otp(String email) throws Exception {
		// Keeps only the six digits inside <strong>, and (?s) lets .* run across line breaks. If
		// nothing matches, replaceAll returns the whole mail, which the \d{6} check then rejects.
		return lastMailTo(email).replaceAll("(?s).*<strong>(\\d{6})</strong>.*", "$1");
	}

	@Test
	void otpIsMailedAndOnlyTheCurrentCodeVerifies() throws Exception {
		String email = email();
		mvc.perform(post("/v1/form/send-otp").param("email", email).param("name", "Asha")).andExpect(status().isOk());
		String first = otp(email);
		assertTrue(lastMailTo(email).contains("Asha"));
		mvc.perform(post("/v1/form/resend-otp").param("email", email).param("name", "Asha")).andExpect(status().isOk());
		String second = otp(email);
		assertTrue(second.matches("\\d{6}"));
		// A resend may produce the same code by chance, so the old code's refusal is checked only
		// when the two differ.
		if (!first.equals(second)) {
			mvc.perform(post("/v1/form/verify-otp").param("email", email).param("otp", first))
					.andExpect(status().isBadRequest());
		}
		mvc.perform(post("/v1/form/verify-otp").param("email", email).param("otp", second)).andExpect(status().isOk());
		// a code is used up once it verified
		mvc.perform(post("/v1/form/verify-otp").param("email", email).param("otp", second))
				.andExpect(status().isBadRequest());
	}

	@Test
	void verifiedCustomerOrdersWithAVoiceClipAndOrdersAreNumberedInTurn() throws Exception {
		String id = placeOrder(email());
		// The order number is read only after the stored status, clip duration, default mixing
		// tier and first order position are checked.
		String number = json(mvc.perform(get("/v1/form/" + id))
				.andExpect(jsonPath("$.data.formRequestDto.status").value("ORDER_SAVED"))
				.andExpect(jsonPath("$.data.formRequestDto.durationInMMSS").value("00:03"))
				.andExpect(jsonPath("$.data.formRequestDto.mixtureMaster").value("Standard_Mixing_Master"))
				.andExpect(jsonPath("$.data.formRequestDto.orderPosition[0].orderPosition").value("ORDER_SAVED")),
				"$.data.formRequestDto.orderNumber");
		assertTrue(number.matches("MS\\d+"));
		String next = json(mvc.perform(get("/v1/form/" + placeOrder(email()))), "$.data.formRequestDto.orderNumber");
		// Two orders in a row get consecutive numbers: an order MS1041 would be followed by
		// MS1042.
		assertEquals("MS" + (Integer.parseInt(number.substring(2)) + 1), next);
	}

	@Test
	void aacClipIsTakenWithTheLengthOfItsFrames() throws Exception {
		String email = email();
		// 431 ADTS frames of 1024 samples at 44.1 kHz, each a bare 7-byte header: 10.0 s
		byte[] header = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x00, (byte) 0xFF, (byte) 0xFC};
		// 431 copies of the 7-byte header laid back to back, 3017 bytes in all, with no payload
		// after any header.
		byte[] frames = new byte[431 * header.length];
		for (int i = 0; i < frames.length; i += header.length) {
			System.arraycopy(header, 0, frames, i, header.length);
		}
		String id = placeOrder(email, order(new MockMultipartFile("clip", "story.aac", "audio/aac", frames), email));
		// 431 × 1024 / 44100 ≈ 10.008 s, which shows as 00:10.
		mvc.perform(get("/v1/form/" + id)).andExpect(jsonPath("$.data.formRequestDto.durationInMMSS").value("00:10"));
	}

	@Test
	void orderIsRefusedForAnUnverifiedEmailABadPhoneNumberOrAClipThatIsNoAudio() throws Exception {
		// A fresh address has no verified code, so the order is refused with a 400 for the email.
		mvc.perform(order(email())).andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors.message").value("Email Not Verified"));
		// This email is unverified too, yet the refusal names the phone number, so the phone check
		// is reported ahead of verification.
		mvc.perform(order(email(), "phonenumber", "+9112345")).andExpect(jsonPath("$.status").value(false))
				.andExpect(jsonPath("$.errorType").value("INVALID_PHONE_NUMBER"));
		// A .txt clip is refused on its type even though no email is sent.
		mvc.perform(multipart("/v1/form").file(new MockMultipartFile("clip", "story.txt", "text/plain", "hi".getBytes()))
				.param("name", "Asha").param("phonenumber", "+919876543210"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors.message").value("Only MP3,AAC, and WAV files are allowed"));
	}

	@Test
	void mandatoryFieldsFollowTheFormFieldDefinitions() throws Exception {
		String email = email();
		// This first order lets the requests below be judged on their fields instead of being
		// refused as unverified.
		placeOrder(email);
		// Each blank field's error is keyed by its display name; Songfrom has no entry because it
		// is not mandatory.
		mvc.perform(order(email, "mood", "", "occasion", "")).andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors.Mood").value("Mood is required"))
				.andExpect(jsonPath("$.errors.Occasion").value("Occasion is required"))
				.andExpect(jsonPath("$.errors", not(hasKey("Songfrom"))));
		// With filed-10 set to NotMandatory, an order with only Occasion blank must go through.
		mvc.perform(put("/v1/Filed/filed-10").param("isMandatory", "NotMandatory")).andExpect(status().isOk());
		try {
			mvc.perform(order(email, "occasion", "")).andExpect(status().isOk());
		} finally {
			// The finally block restores Mandatory even when the assertion fails, so later tests
			// still see the required field.
			mvc.perform(put("/v1/Filed/filed-10").param("isMandatory", "Mandatory"));
		}
	}

	@Test
	void mobileNumbersAreCheckedWithTheirCountryCode() throws Exception {
		mvc.perform(get("/v1/form/validatemobilenumber").param("countryCode", "+91").param("mobileNumber", "9876543210"))
				.andExpect(status().isOk());
		// Five digits with +91 are refused with a 400.
		mvc.perform(get("/v1/form/validatemobilenumber").param("countryCode", "+91").param("mobileNumber", "12345"))
				.andExpect(status().isBadRequest());
		// This endpoint answers in text, naming the region and line type of a valid number and
		// just "Invalid number" otherwise.
		mvc.perform(get("/v1/form/mobile-number-info").param("countryCode", "+91").param("mobileNumber", "9876543210"))
				.andExpect(content().string("Valid number. Region: IN, Type: MOBILE"));
		mvc.perform(get("/v1/form/mobile-number-info").param("countryCode", "+91").param("mobileNumber", "123"))
				.andExpect(content().string("Invalid number"));
	}

	@Test
	void contactMessageIsSavedAndMailedToTheAdmin() throws Exception {
		// A random suffix makes the message unique, so the admin's last mail can be matched to
		// this request.
		String message = "Do you sing in Telugu? " + UUID.randomUUID();
		mvc.perform(multipart("/v1/form/contactus").param("name", "Meena").param("email", "meena@example.test")
				.param("mobileNumber", "+919811111111").param("message", message)).andExpect(status().isOk());
		String mail = lastMailTo("admin@tunefortwo.test");
		assertTrue(mail.contains(message) && mail.contains("meena@example.test") && mail.contains("+919811111111"));
		// With only a message sent, the missing name is reported under errors.name.
		mvc.perform(multipart("/v1/form/contactus").param("message", "hi")).andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors.name").value("Name cannot be empty"));
	}
}
