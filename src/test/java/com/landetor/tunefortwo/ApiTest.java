package com.landetor.tunefortwo;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import standin.StandIns;

/**
 * The whole application against the stand-ins of stubs/ (and the real Redis), one context for
 * every test class.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTest {

	static {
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
		registry.add("storage.location", () -> "target/test-uploads");
	}

	@Autowired
	protected MockMvc mvc;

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
		byte[] samples = new byte[(int) (8000 * seconds) * 2];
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
		return String.valueOf(value instanceof List<?> matches ? matches.get(0) : value);
	}

	protected <T extends MockHttpServletRequestBuilder> T admin(T request) throws Exception {
		request.header(HttpHeaders.AUTHORIZATION, "Bearer " + token("admin@tunefortwo.test", "Admin@123"));
		return request;
	}

	protected <T extends MockHttpServletRequestBuilder> T coAdmin(T request) throws Exception {
		request.header(HttpHeaders.AUTHORIZATION, "Bearer " + token("coadmin@tunefortwo.test", "CoAdmin@123"));
		return request;
	}
}
