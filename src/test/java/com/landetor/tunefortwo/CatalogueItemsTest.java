/*
 * Exercises the catalogue endpoints through MockMvc: form fields, moods, languages, instruments
 * with their audio and image files, and UPI payment entries with QR images. Most tests create
 * their own records, find the generated id through a JSON filter on the list, then update, toggle
 * status, delete one by one and in bulk, and finally expect 404. Admin-only endpoints are also
 * checked against co-admin and missing tokens. The application context is shared with the other
 * test classes, so seeded data changed here is put back.
 */
package com.landetor.tunefortwo;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Order-form fields, moods, languages, instruments and their files, and UPI payment details.
 */
class CatalogueItemsTest extends ApiTest {

	/**
	 * Raw bytes used as image content; the download checks compare them byte for byte, so served
	 * files must match exactly.
	 */
	private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};

	@Test
	void formFieldsAreAddedListedAndMarkedMandatory() throws Exception {
		mvc.perform(multipart("/v1/Filed").param("name", "Song Delivery").param("type", "DATE")
				.param("key", "PAGE_TWO").param("isMandatory", "NotMandatory")).andExpect(status().isOk());
		mvc.perform(multipart("/v1/Filed").param("name", "Dedication").param("type", "TEXT")
				.param("key", "PAGE_TWO").param("isMandatory", "NotMandatory")).andExpect(status().isOk());
		// the list leaves out the first four fields and the ones the form shows elsewhere
		mvc.perform(get("/v1/Filed/")).andExpect(jsonPath("$.data.fileds[*].name").value(hasItem("Dedication")))
				.andExpect(jsonPath("$.data.fileds[*].name").value(hasItem("Instrument")))
				.andExpect(jsonPath("$.data.fileds[*].name").value(not(hasItem("Language"))))
				.andExpect(jsonPath("$.data.fileds[*].name").value(not(hasItem("Mood"))))
				.andExpect(jsonPath("$.data.fileds[*].name").value(not(hasItem("Song Delivery"))));
		// filed-06 is expected to be the seeded Artist field.
		mvc.perform(put("/v1/Filed/filed-06").param("isMandatory", "NotMandatory")).andExpect(status().isOk());
		mvc.perform(get("/v1/Filed/filed-06")).andExpect(jsonPath("$.data.filed.name").value("Artist"))
				.andExpect(jsonPath("$.data.filed.isMandatory").value("NotMandatory"));
		// Restores the seeded Mandatory state, since later tests share this context and the order
		// form.
		mvc.perform(put("/v1/Filed/filed-06").param("isMandatory", "Mandatory")).andExpect(status().isOk());
	}

	@Test
	void moodsAreManagedOneByOneAndInBulk() throws Exception {
		String happy = addMood("Happy");
		String calm = addMood("Calm");
		String sad = addMood("Sad");
		mvc.perform(put("/v1/mood/" + happy).param("name", "Joyful")).andExpect(status().isOk());
		mvc.perform(get("/v1/mood/" + happy)).andExpect(jsonPath("$.data.mood.name").value("Joyful"));
		mvc.perform(put("/v1/mood/action-control/" + calm).param("status", "INACTIVE")).andExpect(status().isOk());
		// The deactivated mood must drop out of the active list while the untouched one stays.
		mvc.perform(get("/v1/mood/get-AllMood-Active")).andExpect(jsonPath("$.data.moods[*].id").value(hasItem(sad)))
				.andExpect(jsonPath("$.data.moods[*].id").value(not(hasItem(calm))));
		mvc.perform(put("/v1/mood/action-controls").param("status", "INACTIVE").contentType(MediaType.APPLICATION_JSON)
				.content(ids(happy, sad))).andExpect(status().isOk());
		mvc.perform(get("/v1/mood/get-AllMood-Active")).andExpect(jsonPath("$.data.moods[*].id").value(not(hasItem(sad))));
		// Inactive moods still appear in the full list.
		mvc.perform(get("/v1/mood")).andExpect(jsonPath("$.data.moods[*].id").value(hasItem(calm)));
		mvc.perform(delete("/v1/mood/" + happy)).andExpect(status().isOk());
		// Bulk delete takes a JSON array of ids in the body.
		mvc.perform(delete("/v1/mood/").contentType(MediaType.APPLICATION_JSON).content(ids(calm, sad)))
				.andExpect(status().isOk());
		mvc.perform(get("/v1/mood")).andExpect(jsonPath("$.data.moods[*].id").value(not(hasItem(sad))));
		mvc.perform(get("/v1/mood/" + happy)).andExpect(status().isNotFound());
	}

	private String addMood(String name) throws Exception {
		mvc.perform(post("/v1/mood").param("name", name)).andExpect(status().isOk());
		// Takes the first mood with that name; an older mood with the same name would be picked
		// before the new one.
		return json(mvc.perform(get("/v1/mood")), "$.data.moods[?(@.name == '" + name + "')].id");
	}

	@Test
	void adminManagesLanguages() throws Exception {
		// The random suffix makes the name unique, so the filter below finds only this test's
		// entry.
		String name = "Tamil " + UUID.randomUUID();
		mvc.perform(admin(multipart("/v1/language").param("name", name).param("price", "499")))
				.andExpect(status().isOk());
		String id = json(mvc.perform(admin(get("/v1/language"))), "$.data.languages[?(@.name == '" + name + "')].id");
		// Create takes form parameters, but update takes a JSON body.
		mvc.perform(admin(put("/v1/language/" + id)).contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"Kannada\",\"price\":549}")).andExpect(status().isOk());
		mvc.perform(admin(get("/v1/language/" + id))).andExpect(jsonPath("$.data.language.name").value("Kannada"))
				.andExpect(jsonPath("$.data.language.price").value(549.0));
		mvc.perform(admin(put("/v1/language/action-control/" + id).param("status", "INACTIVE"))).andExpect(status().isOk());
		mvc.perform(get("/v1/language/get-AllLanguage-Active")).andExpect(jsonPath("$.data.languages[*].id").value(not(hasItem(id))));
		mvc.perform(admin(put("/v1/language/action-controls").param("status", "ACTIVE")).contentType(MediaType.APPLICATION_JSON)
				.content(ids(id))).andExpect(status().isOk());
		mvc.perform(get("/v1/language/get-AllLanguage-Active")).andExpect(jsonPath("$.data.languages[*].id").value(hasItem(id)));
		mvc.perform(admin(delete("/v1/language/" + id))).andExpect(status().isOk());
		// Deleting an id already removed by the previous call is still expected to return 200;
		// only the lookup afterwards gives 404.
		mvc.perform(admin(delete("/v1/language/")).contentType(MediaType.APPLICATION_JSON).content(ids(id)))
				.andExpect(status().isOk());
		mvc.perform(admin(get("/v1/language/" + id))).andExpect(status().isNotFound());
	}

	@Test
	void languagesRefuseCoAdminsMissingTokensAndABlankName() throws Exception {
		mvc.perform(coAdmin(get("/v1/language"))).andExpect(status().isUnauthorized());
		mvc.perform(multipart("/v1/language").param("name", "Hindi")).andExpect(status().isUnauthorized());
		// Missing name fails validation with 400, and the message is keyed by field under errors.
		mvc.perform(admin(multipart("/v1/language").param("price", "1"))).andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors.name").value("Name cannot be empty"));
	}

	@Test
	void adminManagesInstrumentsWithTheirAudio() throws Exception {
		// Non-letters are stripped, so digits and hyphens of the UUID are dropped while the
		// letters a to f remain, giving a unique name made only of letters.
		String name = "Guitar" + UUID.randomUUID().toString().replaceAll("[^a-z]", "");
		mvc.perform(admin(multipart("/v1/instrument").file(audio("guitar.wav", 125.5)).param("name", name)
				.param("price", "1.5").param("image", "guitar.png").param("imageTitle", "Guitar")))
				.andExpect(status().isOk());
		String id = json(mvc.perform(get("/v1/instrument")), "$.data.instruments[?(@.name == '" + name + "')].id");
		// 125.5 s is shown as 02:05: 125 whole seconds are 2 minutes 5 seconds.
		String audio = json(mvc.perform(admin(get("/v1/instrument/" + id)))
				.andExpect(jsonPath("$.data.instrument.audioDuration").value("02:05")), "$.data.instrument.audio");
		// The download header carries the exact seconds, 125.5, unlike the rounded mm:ss field.
		mvc.perform(admin(get("/v1/instrument/song/" + audio))).andExpect(header().string("Audio-Duration", "125.5"));
		// The PUT replaces the audio with a 3.2 s clip but sends no image fields.
		mvc.perform(admin(multipart(HttpMethod.PUT, "/v1/instrument/" + id).file(audio("short.wav", 3.2))
				.param("name", name).param("price", "0.5"))).andExpect(status().isOk());
		// The updated instrument is expected first in the list.
		mvc.perform(get("/v1/instrument")).andExpect(jsonPath("$.data.instruments[0].id").value(id));
		// 3.2 s shows as 00:03, and the imageTitle from creation is still there although the
		// update did not send it.
		mvc.perform(admin(get("/v1/instrument/" + id))).andExpect(jsonPath("$.data.instrument.audioDuration").value("00:03"))
				.andExpect(jsonPath("$.data.instrument.imageTitle").value("Guitar"));
		mvc.perform(get("/v1/instrument/getallinsrumentimages"))
				.andExpect(jsonPath("$.data.allInstrumentImages[*].image").value(hasItem("guitar.png")));
		mvc.perform(admin(put("/v1/instrument/action-control/" + id).param("status", "INACTIVE"))).andExpect(status().isOk());
		mvc.perform(get("/v1/instrument/get-AllInstrument-Active")).andExpect(jsonPath("$.data.instruments[*].id").value(not(hasItem(id))));
		mvc.perform(admin(put("/v1/instrument/action-controls").param("status", "ACTIVE")).contentType(MediaType.APPLICATION_JSON)
				.content(ids(id))).andExpect(status().isOk());
		mvc.perform(get("/v1/instrument/get-AllInstrument-Active")).andExpect(jsonPath("$.data.instruments[*].id").value(hasItem(id)));
		mvc.perform(admin(delete("/v1/instrument/" + id))).andExpect(status().isOk());
		mvc.perform(admin(delete("/v1/instrument/")).contentType(MediaType.APPLICATION_JSON).content(ids(id)))
				.andExpect(status().isOk());
		mvc.perform(admin(get("/v1/instrument/" + id))).andExpect(status().isNotFound());
	}

	@Test
	void instrumentsRefuseOtherFileTypesAndCoAdmins() throws Exception {
		// A text file under the audio part is refused with 400 before the other fields matter.
		mvc.perform(admin(multipart("/v1/instrument").file(new MockMultipartFile("audio", "notes.txt", "text/plain",
				"la".getBytes())).param("name", "Flute").param("price", "300"))).andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors.message").value("Only MP3, AAC, OGG, and WAV files are allowed"));
		mvc.perform(coAdmin(multipart("/v1/instrument").param("name", "Flute"))).andExpect(status().isUnauthorized());
		// An unknown id in a status change gives 404, not 400.
		mvc.perform(admin(put("/v1/instrument/action-control/none").param("status", "ACTIVE"))).andExpect(status().isNotFound());
	}

	@Test
	void instrumentStoreFilesAreListedAndDownloaded() throws Exception {
		// The file is written directly into the instrument folder under the upload location set in
		// ApiTest; Files.write needs that folder to exist already.
		Path store = Path.of("target/test-uploads/instrument");
		Files.write(store.resolve("drums.png"), PNG);
		mvc.perform(get("/v1/instrument/files/imagelist"))
				.andExpect(jsonPath("$.instrumentImageList").value(hasItem("drums.png")));
		mvc.perform(get("/v1/instrument/instrumentimage/drums.png")).andExpect(content().bytes(PNG));
		// The song download requires a token, unlike the image download.
		mvc.perform(get("/v1/instrument/song/drums.png")).andExpect(status().isUnauthorized());
		mvc.perform(get("/v1/instrument/instrumentimage/none.png")).andExpect(status().isNotFound());
	}

	@Test
	void adminManagesUpiPaymentDetailsWithTheirQrImage() throws Exception {
		mvc.perform(admin(multipart("/v1/payment").file(new MockMultipartFile("file", "qr.png", "image/png", PNG))
				.param("name", "Shop UPI").param("emailId", "upi@shop.test"))).andExpect(status().isOk());
		// The filter on this test's emailId finds the id of the entry just created.
		String id = json(mvc.perform(get("/v1/payment/")), "$.data.payments[?(@.emailId == 'upi@shop.test')].id");
		// The update sends only a new name and no file, and the QR file path is still read back
		// afterwards.
		mvc.perform(admin(multipart(HttpMethod.PUT, "/v1/payment/" + id).param("name", "Shop UPI 2")))
				.andExpect(status().isOk());
		String qr = json(mvc.perform(get("/v1/payment/" + id)).andExpect(jsonPath("$.data.paymentDto.name").value("Shop UPI 2")),
				"$.data.paymentDto.filePath");
		// The stored QR file must come back with exactly the uploaded bytes.
		mvc.perform(get("/v1/payment/upi/" + qr)).andExpect(content().bytes(PNG));
		mvc.perform(coAdmin(delete("/v1/payment/" + id))).andExpect(status().isUnauthorized());
		mvc.perform(admin(delete("/v1/payment/" + id))).andExpect(status().isOk());
		mvc.perform(get("/v1/payment/" + id)).andExpect(status().isNotFound());
		mvc.perform(coAdmin(multipart("/v1/payment").param("name", "x"))).andExpect(status().isUnauthorized());
	}

	private static MockMultipartFile audio(String name, double seconds) throws Exception {
		// The part is named audio, the name the instrument endpoints read.
		return new MockMultipartFile("audio", name, "audio/wav", wav(seconds));
	}

	private static String ids(String... ids) {
		// Builds a JSON array of strings: ids("a", "b") gives ["a","b"]; with no arguments the
		// result is [""].
		return "[\"" + String.join("\",\"", ids) + "\"]";
	}
}
