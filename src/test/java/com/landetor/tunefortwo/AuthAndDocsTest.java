/*
 * Checks login and token use, encryption round trips and the API documentation endpoints through
 * MockMvc on the shared application context.
 */
package com.landetor.tunefortwo;

import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class AuthAndDocsTest extends ApiTest {

	@Test
	void seedAdminLogsInAndItsTokenOpensAnAdminOnlyEndpoint() throws Exception {
		// The language list needs an admin token (a co-admin gets 401 in CatalogueItemsTest), so a
		// 200 here shows the admin account can log in and its token is accepted.
		mvc.perform(admin(get("/v1/language"))).andExpect(status().isOk())
				.andExpect(jsonPath("$.status").value(true));
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		// Sent directly rather than through token(), since that helper requires 200.
		mvc.perform(post("/v1/authentication/login").contentType(MediaType.APPLICATION_JSON)
				.content("{\"email\":\"admin@tunefortwo.test\",\"password\":\"nope\"}"))
				.andExpect(status().isUnauthorized()).andExpect(jsonPath("$.status").value(false));
	}

	@Test
	void decryptionGivesBackWhatWasEncrypted() throws Exception {
		// The plain text body is encrypted, and the same text must come back from the decryption
		// endpoint unchanged.
		String body = mvc.perform(post("/v1/hashing/encryption").contentType(MediaType.TEXT_PLAIN).content("+91 98765 43210"))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		String encrypted = JsonPath.read(body, "$.data.encryptedData");
		mvc.perform(post("/v1/hashing/decryption").contentType(MediaType.TEXT_PLAIN).content(encrypted))
				.andExpect(jsonPath("$.data.decryptedData").value("+91 98765 43210"));
	}

	@Test
	void apiDocsAndSwaggerUiAnswer() throws Exception {
		// The generated OpenAPI document must list the OTP endpoint, and the Swagger UI page must
		// be served.
		mvc.perform(get("/v3/api-docs")).andExpect(status().isOk())
				.andExpect(content().string(containsString("/v1/form/send-otp")));
		mvc.perform(get("/swagger-ui/index.html")).andExpect(status().isOk())
				.andExpect(content().string(containsString("swagger-ui")));
	}
}
