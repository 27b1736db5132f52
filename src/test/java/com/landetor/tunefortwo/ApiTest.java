/*
 * Base class for the API tests. It boots the full Spring application with MockMvc and points its
 * MongoDB URI, mail port and upload directory at values from StandIns. It also gives subclasses
 * helpers to log in, build WAV clips, read JSON paths, fetch the newest mail to an address and
 * place a complete order. StandIns is started in a static block so its URI and port exist before
 * Spring reads the dynamic properties.
 */
package com.landetor.tunefortwo;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import jakarta.mail.internet.MimeMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

import standin.StandIns;

/**
 * The whole application against the stand-ins of stubs/ (and the real Redis), one context for
 * every test class.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTest {

	static {
		// Static initialisers cannot throw checked exceptions, so the IOException is wrapped in an
		// unchecked one, which fails class loading.
		try {
			StandIns.start(0, 0, 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@DynamicPropertySource
	static void standIns(DynamicPropertyRegistry registry) {
		registry.add("spring.data.mongodb.uri", StandIns::mongoUri);
		registry.add("spring.mail.port", StandIns::smtpPort);
		// A relative path, so uploads land under the build's target folder; CatalogueItemsTest
		// writes straight into its instrument subfolder.
		registry.add("storage.location", () -> "target/test-uploads");
	}

	@Autowired
	protected MockMvc mvc;

	/**
	 * Logs in through the real endpoint, requires 200 and returns $.data.token; admin and coAdmin
	 * call this again on every request.
	 */
	protected String token(String email, String password) throws Exception {
		String body = mvc.perform(post("/v1/authentication/login").contentType(MediaType.APPLICATION_JSON)
				.content("{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}"))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		return JsonPath.read(body, "$.data.token");
	}

	/**
	 * A mono 8 kHz WAV of the given length.
	 */
	protected static byte[] wav(double seconds) throws IOException {
		// Two bytes per 16-bit mono frame, all zero: 3.2 s gives 25600 frames, so 51200 bytes;
		// 125.5 s gives 1004000 frames.
		byte[] samples = new byte[(int) (8000 * seconds) * 2];
		// 8000 Hz, 16-bit, one channel, signed, little-endian; the frame count passed below is the
		// byte count divided by two.
		AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length / 2),
				AudioFileFormat.Type.WAVE, out);
		return out.toByteArray();
	}

	/**
	 * The value at the path of the response, or the first match of a filter.
	 */
	protected String json(ResultActions result, String path) throws Exception {
		Object value = JsonPath.read(result.andReturn().getResponse().getContentAsString(), path);
		// A filter such as [?(@.name == 'x')] yields a list, so the first match is taken; an empty
		// list throws IndexOutOfBoundsException.
		return String.valueOf(value instanceof List<?> matches ? matches.get(0) : value);
	}

	/**
	 * The HTML body of the newest mail to the address.
	 */
	protected static String lastMailTo(String address) throws Exception {
		MimeMessage[] messages = StandIns.mail().receivedMessages();
		// Walks from the end so that the newest mail wins when an address received several, such
		// as after a resent code.
		for (int i = messages.length - 1; i >= 0; i--) {
			// Only the first recipient of each message is compared.
			if (messages[i].getAllRecipients()[0].toString().equals(address)) {
				// The cast works for the single-part HTML mails that MailServiceImpl sends.
				return (String) messages[i].getContent();
			}
		}
		throw new AssertionError("no mail to " + address);
	}

	/**
	 * Verifies the email with the code it is mailed, then orders a song with a 3.2 s clip.
	 */
	protected String placeOrder(String email) throws Exception {
		return placeOrder(email, order(email));
	}

	/**
	 * Verifies the email with the code it is mailed, then sends the order; gives the new order's id.
	 */
	protected String placeOrder(String email, MockMultipartHttpServletRequestBuilder order) throws Exception {
		mvc.perform(post("/v1/form/send-otp").param("email", email).param("name", "Asha")).andExpect(status().isOk());
		// Expects the code inside a strong element of the mailed HTML; the result of find is
		// ignored, so a body without it makes group(1) throw IllegalStateException.
		Matcher otp = Pattern.compile("<strong>(\\d{6})</strong>").matcher(lastMailTo(email));
		otp.find();
		mvc.perform(post("/v1/form/verify-otp").param("email", email).param("otp", otp.group(1)))
				.andExpect(status().isOk());
		String message = json(mvc.perform(order).andExpect(status().isOk()), "$.message");
		// Takes everything after the "id : " marker, so "Order saved id : abc" gives "abc";
		// without the marker, indexOf returns -1 and the result starts at the message's fifth
		// character.
		return message.substring(message.indexOf("id : ") + 5);
	}

	/**
	 * A complete order form; pairs of field name and value replace its fields.
	 */
	protected static MockMultipartHttpServletRequestBuilder order(String email, String... changes) throws IOException {
		return order(new MockMultipartFile("clip", "story.wav", "audio/wav", wav(3.2)), email, changes);
	}

	protected static MockMultipartHttpServletRequestBuilder order(MockMultipartFile clip, String email, String... changes) {
		// Map.of takes at most ten pairs, so the eleventh field is added by put below; copying
		// into a LinkedHashMap also makes the map mutable for the changes.
		Map<String, String> fields = new LinkedHashMap<>(Map.of("name", "Asha Rao", "mail", email, "phonenumber",
				"+919876543210", "lanuage", "Tamil", "instrument", "Guitar", "artist", "Female", "mood", "Happy",
				"songto", "Ravi", "songfrom", "Asha", "occasion", "Anniversary"));
		fields.put("masterRequest", "Standard_Mixing_Master");
		// Names and values alternate: order(email, "mood", "Sad") replaces the mood field; an odd
		// count throws ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < changes.length; i += 2) {
			fields.put(changes[i], changes[i + 1]);
		}
		MockMultipartHttpServletRequestBuilder request = multipart("/v1/form").file(clip);
		fields.forEach(request::param);
		return request;
	}

	protected <T extends MockHttpServletRequestBuilder> T admin(T request) throws Exception {
		// Returns the same builder typed as T, so a multipart builder stays a multipart builder
		// for further chaining.
		request.header(HttpHeaders.AUTHORIZATION, "Bearer " + token("admin@tunefortwo.test", "Admin@123"));
		return request;
	}

	protected <T extends MockHttpServletRequestBuilder> T coAdmin(T request) throws Exception {
		request.header(HttpHeaders.AUTHORIZATION, "Bearer " + token("coadmin@tunefortwo.test", "CoAdmin@123"));
		return request;
	}
}
