/*
 * Drives the order endpoints through MockMvc after an order is placed through the shared base
 * class, and checks JSON fields, headers, statuses and the mail sent to the customer. Each test
 * calls newOrder first. That call stores a fresh random address in the email field, which later
 * assertions and lastMailTo read, so it must come before them. Most routes take the form id, while
 * the comment, screenshot and tracking routes take the order number. move sends a multipart PUT
 * carrying the next position and any song files.
 */
package com.landetor.tunefortwo;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasKey;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.asyncDispatch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Arrays;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;

/**
 * What happens to an order after it is placed: admin lists, progress and its mails, comments,
 * tracking, screenshots, reviews, rejection, edits and the song files.
 */
class OrderProgressTest extends ApiTest {

	/**
	 * Used as upload content and compared byte for byte when read back. It is also sent under a
	 * .BMP name with an image/bmp type, which the screenshot route accepts.
	 */
	private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 7};

	/**
	 * Holds the address of the most recent newOrder call and is empty until that call.
	 */
	private String email;

	private String newOrder() throws Exception {
		// Eight hex characters from a random UUID give each order its own address, so a search by
		// address finds exactly one form (hasSize(1) below).
		email = "p" + UUID.randomUUID().toString().substring(0, 8) + "@example.test";
		return placeOrder(email);
	}

	/**
	 * Reads the order number from the unauthenticated form GET, because several routes are keyed
	 * by number rather than id.
	 */
	private String orderNumber(String id) throws Exception {
		return json(mvc.perform(get("/v1/form/" + id)), "$.data.formRequestDto.orderNumber");
	}

	/**
	 * Plain put cannot carry files, so a multipart request is switched to PUT. Zero or more files
	 * are attached under the part names their MockMultipartFile gives.
	 */
	private ResultActions move(String id, String position, MockMultipartFile... song) throws Exception {
		var request = multipart(HttpMethod.PUT, "/v1/form/" + id);
		Arrays.stream(song).forEach(request::file);
		return mvc.perform(request.param("orderPosition", position));
	}

	@Test
	void adminAndCoAdminListOrdersAndCoAdminsSeeNoContactDetails() throws Exception {
		String id = newOrder();
		String number = orderNumber(id);
		// Only checks that the address appears among up to 100 returned forms, not where it
		// appears.
		mvc.perform(admin(get("/v1/form/paginated").param("size", "100")))
				.andExpect(jsonPath("$.data.formRequestDtos.forms[*].mail").value(hasItem(email)));
		mvc.perform(admin(get("/v1/form/paginated").param("query", email)))
				.andExpect(jsonPath("$.data.formRequestDtos.forms", hasSize(1)))
				.andExpect(jsonPath("$.data.formRequestDtos.forms[0].phonenumber").value("+919876543210"));
		// A co-admin finds the order by number, but the returned form has no mail key at all.
		mvc.perform(coAdmin(get("/v1/form/paginated").param("query", number)))
				.andExpect(jsonPath("$.data.formRequestDtos.forms[*].orderNumber").value(hasItem(number)))
				.andExpect(jsonPath("$.data.formRequestDtos.forms[0]", not(hasKey("mail"))));
		mvc.perform(coAdmin(get("/v1/form/").param("position", "ORDER_SAVED")))
				.andExpect(jsonPath("$.data.formDtos.forms[*].id").value(hasItem(id)));
		mvc.perform(admin(get("/v1/form/genericFormSearch").param("query", email)))
				.andExpect(jsonPath("$.data.formRequestDtos.forms[0].id").value(id));
		// Without credentials the listing and search routes answer 401, while the single-form GET
		// stays open; an unknown id there gives 404.
		mvc.perform(get("/v1/form/paginated")).andExpect(status().isUnauthorized());
		mvc.perform(get("/v1/form/genericFormSearch").param("query", email)).andExpect(status().isUnauthorized());
		mvc.perform(get("/v1/form/none")).andExpect(status().isNotFound());
	}

	@Test
	void orderMovesStepByStepAndDeliveryMailsAWorkingSongLink() throws Exception {
		String id = newOrder();
		// Positions advance one step at a time: ORDER_SAVED, ORDER_CONFIRMED, SONG_COMPOSING,
		// SONG_RECORDING, DELIVERED.
		move(id, "ORDER_CONFIRMED").andExpect(jsonPath("$.data.status").value("ORDER_CONFIRMED"));
		move(id, "SONG_COMPOSING", new MockMultipartFile("file", "draft.ogg", "audio/ogg", new byte[1]))
				.andExpect(jsonPath("$.data.status").value("SONG_COMPOSING"));
		move(id, "SONG_RECORDING").andExpect(jsonPath("$.data.status").value("SONG_RECORDING"));
		// The stored draft name ends with "-" plus the uploaded name, so the prefix varies and
		// only the suffix is checked.
		assertTrue(json(mvc.perform(get("/v1/form/" + id)), "$.data.formRequestDto.adminClipPath").endsWith("-draft.ogg"));
		// The Audio-Duration header of 2.0 checked below is expected from this wav(2) upload.
		move(id, "DELIVERED", new MockMultipartFile("file", "Our Song.wav", "audio/wav", wav(2)))
				.andExpect(status().isOk());
		String mail = lastMailTo(email);
		// The dotall regex keeps only the href that contains songDownload/. Cutting at "/v1/" then
		// turns that absolute URL into a path MockMvc can request.
		String link = mail.replaceAll("(?s).*href=\"([^\"]*songDownload/[^\"]+)\".*", "$1");
		assertTrue(mail.contains("#/addReview/" + id), mail);
		mvc.perform(get(link.substring(link.indexOf("/v1/"))))
				.andExpect(header().string(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"Our Song.wav\""))
				.andExpect(header().string("Audio-Duration", "2.0"));
		// Five entries means one per position reached, counting the initial ORDER_SAVED.
		mvc.perform(get("/v1/form/" + id)).andExpect(jsonPath("$.data.formRequestDto.status").value("DELIVERED"))
				.andExpect(jsonPath("$.data.formRequestDto.orderPosition", hasSize(5)));
	}

	@Test
	void progressRefusesSkippedRepeatedOrFilelessSteps() throws Exception {
		String id = newOrder();
		// From ORDER_SAVED, SONG_COMPOSING skips ORDER_CONFIRMED and is refused.
		move(id, "SONG_COMPOSING").andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors.message").value("Invalid transition from ORDER_SAVED to SONG_COMPOSING"));
		move(id, "ORDER_CONFIRMED").andExpect(status().isOk());
		// Repeating the current position is also refused.
		move(id, "ORDER_CONFIRMED").andExpect(status().isBadRequest());
		// DELIVERED without a file is rejected with the attachment message rather than a
		// transition message.
		move(id, "DELIVERED").andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors.message").value("For Delivered Orderposition, File attachment is necessary"));
		// SONG_COMPOSING is a valid next step here, so this rejection comes from the flac file;
		// the .ogg draft in the other test is accepted.
		move(id, "SONG_COMPOSING", new MockMultipartFile("file", "take.flac", "audio/flac", new byte[1]))
				.andExpect(status().isBadRequest());
		move("none", "ORDER_CONFIRMED").andExpect(status().isNotFound());
	}

	@Test
	void commentOnAConfirmedOrderMailsTheConfirmationWithItsTrackingLink() throws Exception {
		String id = newOrder();
		String number = orderNumber(id);
		move(id, "ORDER_CONFIRMED");
		mvc.perform(put("/v1/form/add-comment/" + number).param("comment", "We start on Monday")
				.param("deliverydate", "2031-01-05")).andExpect(status().isOk());
		String mail = lastMailTo(email);
		assertTrue(mail.contains("#/trackOrder/" + id) && mail.contains("2031-01-05") && mail.contains(number), mail);
		// Index 1 is the ORDER_CONFIRMED entry, because index 0 is the ORDER_SAVED entry.
		mvc.perform(get("/v1/form/" + id))
				.andExpect(jsonPath("$.data.formRequestDto.orderPosition[1].comments").value("We start on Monday"));
	}

	@Test
	void customerTracksAnOrderByPhoneNumberAndOrderNumber() throws Exception {
		String number = orderNumber(newOrder());
		// The phone number matches the one the placed order carries (see the admin search above);
		// tracker is a nested array.
		mvc.perform(get("/v1/form/orderTracker").param("mobileNumber", "+919876543210").param("orderNumber", number))
				.andExpect(jsonPath("$.data.tracker[0][0].orderPosition").value("ORDER_SAVED"));
		// The right order number with another phone number gives 404.
		mvc.perform(get("/v1/form/orderTracker").param("mobileNumber", "+919800000000").param("orderNumber", number))
				.andExpect(status().isNotFound());
	}

	@Test
	void paymentScreenshotIsStoredForTheOrderNumber() throws Exception {
		String id = newOrder();
		mvc.perform(multipart(HttpMethod.PUT, "/v1/form/add-screenshot/" + orderNumber(id))
				.file(new MockMultipartFile("file", "upi.BMP", "image/bmp", PNG))).andExpect(status().isOk());
		String screenshot = json(mvc.perform(get("/v1/form/" + id)), "$.data.formRequestDto.screenshot");
		assertTrue(screenshot.endsWith("-upi.BMP"));
		// MS0 matches no order and gives 404.
		mvc.perform(multipart(HttpMethod.PUT, "/v1/form/add-screenshot/MS0")
				.file(new MockMultipartFile("file", "upi.png", "image/png", PNG))).andExpect(status().isNotFound());
	}

	@Test
	void ratingReviewImagesAndVideoAreStoredAndReadBack() throws Exception {
		String id = newOrder();
		// Images and video go in separate parts, and the rating comes back as the string "5".
		mvc.perform(multipart(HttpMethod.PUT, "/v1/form/rating-review/" + id)
				.file(new MockMultipartFile("images", "us.png", "image/png", PNG))
				.file(new MockMultipartFile("video", "party.MKV", "video/x-matroska", new byte[] {1}))
				.param("rating", "5").param("review", "Loved it"))
				.andExpect(status().isOk());
		String image = json(mvc.perform(get("/v1/form/rating-review/" + id))
				.andExpect(jsonPath("$.data.formRequestDto.rating").value("5"))
				.andExpect(jsonPath("$.data.formRequestDto.review").value("Loved it"))
				.andExpect(jsonPath("$.data.formRequestDto.videoPath").isString()), "$.data.formRequestDto.images[0]");
		// The song route answers asynchronously, so asyncDispatch must complete the request before
		// the stored image bytes can be compared with PNG.
		mvc.perform(asyncDispatch(mvc.perform(get("/v1/form/song/" + image)).andReturn())).andExpect(content().bytes(PNG));
	}

	@Test
	void rejectedOrderIsListedByItsStatusAndActivatedAgain() throws Exception {
		String id = newOrder();
		// inactive sets the status to REJECTED and active sets it back to ORDER_SAVED;
		// getrejectedforms lists the order under both flags.
		mvc.perform(put("/v1/form/rejectForm/" + id).param("formStatus", "inactive"))
				.andExpect(jsonPath("$.data.formRequestDto.status").value("REJECTED"));
		mvc.perform(get("/v1/form/getrejectedforms").param("activeStatus", "inactive"))
				.andExpect(jsonPath("$.data.formRequestDtos.forms[*].id").value(hasItem(id)));
		mvc.perform(put("/v1/form/rejectForm/" + id).param("formStatus", "active"))
				.andExpect(jsonPath("$.data.formRequestDto.status").value("ORDER_SAVED"));
		mvc.perform(get("/v1/form/getrejectedforms").param("activeStatus", "active"))
				.andExpect(jsonPath("$.data.formRequestDtos.forms[*].id").value(hasItem(id)));
		mvc.perform(put("/v1/form/rejectForm/none").param("formStatus", "active")).andExpect(status().isNotFound());
	}

	@Test
	void orderIsEditedWithANewClip() throws Exception {
		String id = newOrder();
		mvc.perform(multipart(HttpMethod.PUT, "/v1/form/form-update/" + id)
				.file(new MockMultipartFile("clip", "retake.wav", "audio/wav", wav(1)))
				.param("lanuage", "Hindi").param("clipDuration", "125.5")).andExpect(status().isOk());
		String clip = json(mvc.perform(get("/v1/form/" + id)).andExpect(jsonPath("$.data.formRequestDto.lanuage").value("Hindi"))
				.andExpect(jsonPath("$.data.formRequestDto.mail").value(email))
				.andExpect(jsonPath("$.data.formRequestDto.durationInMMSS").value("02:05")), "$.data.formRequestDto.clipPath");
		assertTrue(clip.endsWith("-retake.wav"));
		// An unknown id gives 404 even when only a text field is sent.
		mvc.perform(multipart(HttpMethod.PUT, "/v1/form/form-update/none").param("story", "x")).andExpect(status().isNotFound());
	}

	@Test
	void songStreamsInByteRanges() throws Exception {
		String clip = json(mvc.perform(get("/v1/form/" + newOrder())), "$.data.formRequestDto.clipPath");
		// The whole file from songDownload supplies both the total length and the expected slice.
		byte[] whole = mvc.perform(get("/v1/form/songDownload/" + clip)).andReturn().getResponse().getContentAsByteArray();
		// The range 100-199 is inclusive, so it is 100 bytes. Arrays.copyOfRange uses an exclusive
		// end, hence 200; this assumes the clip is at least 200 bytes long.
		var streaming = mvc.perform(get("/v1/form/song/" + clip).header(HttpHeaders.RANGE, "bytes=100-199")).andReturn();
		mvc.perform(asyncDispatch(streaming))
				.andExpect(status().isPartialContent())
				.andExpect(header().string(HttpHeaders.CONTENT_RANGE, "bytes 100-199/" + whole.length))
				.andExpect(content().bytes(Arrays.copyOfRange(whole, 100, 200)));
		// An unknown file gets its 404 directly, so no asyncDispatch is needed.
		mvc.perform(get("/v1/form/song/none.wav")).andExpect(status().isNotFound());
	}
}
