/*
 * Exercises the posts feed and the welcome-video endpoints through MockMvc, and for uploads it
 * also checks the files under target/test-uploads/welcomeVideo. Most video tests first call add,
 * which uploads as admin through upload and returns the new video's id and stored file name. Those
 * two values then address the update, lookup and streaming requests. Each refusal is proved twice:
 * by the HTTP status or JSON error, and by counting stored files whose names end with a hyphen and
 * the refused upload's name, since accepted uploads are stored under such names.
 */
package com.landetor.tunefortwo;

import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.everyItem;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

/**
 * In the posts test, the first post fills index 0 and the second post's three children fill
 * indices 1 to 3. All three carry the parent's id and caption, each with its own media_url and, as
 * index 3 shows, an img_index in its permalink. With the fifth post also expanded into three,
 * index 11 falls on the eighth post, ending 03, so the last two posts are cut.
 */
class InstagramAndWelcomeVideoTest extends ApiTest {

	private static final String VIDEO = "/v1/welcomeVideo";
	/**
	 * JSON path of the first entry in a response's welcomeVideos array; add and update answers
	 * carry the affected video there.
	 */
	private static final String ONE = "$.data.welcomeVideoResponse.welcomeVideos[0]";
	/**
	 * Uploaded files land here under the videoName the API returns, which lets tests read them
	 * back from disk.
	 */
	private static final Path VIDEOS = Path.of("target/test-uploads/welcomeVideo");

	// ---- Instagram ---------------------------------------------------------------------------

	@Test
	void instagramPostsFlattenCarouselsIntoTheirChildrenAndStopAtTwelve() throws Exception {
		// stubs/instagram-media.json: 10 posts, the 2nd and 5th carousels of 3, so 14 items cut to 12
		mvc.perform(get("/v1/instaIntegration/posts")).andExpect(status().isOk())
				.andExpect(jsonPath("$", hasSize(12)))
				.andExpect(jsonPath("$[*].media_type", not(hasItem("CAROUSEL_ALBUM"))))
				.andExpect(jsonPath("$[0].id").value("17900000000000010"))
				.andExpect(jsonPath("$[1].id").value("17900000000000009"))
				.andExpect(jsonPath("$[1].caption").value("Three songs from last night's set. Swipe for the encore."))
				.andExpect(jsonPath("$[1].media_url").value(endsWith("/17900000000000091.jpg")))
				.andExpect(jsonPath("$[3].id").value("17900000000000009"))
				.andExpect(jsonPath("$[3].permalink").value(endsWith("img_index=3")))
				.andExpect(jsonPath("$[11].id").value("17900000000000003"));
	}

	// ---- welcome videos ----------------------------------------------------------------------

	@Test
	void adminAddsAVideoWithItsFile() throws Exception {
		// The upper-case .MP4 is accepted, and the stored name still ends with the name as
		// uploaded.
		String body = mvc.perform(admin(upload(multipart(VIDEO + "/addVideo"), "Intro.MP4", new byte[] {1, 2, 3}))
				.param("videoType", "Desktop").param("videoLink", "https://example.test/v").param("videoFlag", "true"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.status").value(true))
				.andExpect(jsonPath(ONE + ".id").isString())
				.andExpect(jsonPath(ONE + ".videoName").value(endsWith("-Intro.MP4")))
				.andExpect(jsonPath(ONE + ".videoLink").value("https://example.test/v"))
				.andExpect(jsonPath(ONE + ".videoFlag").value(true))
				.andReturn().getResponse().getContentAsString();
		String stored = JsonPath.read(body, ONE + ".videoName");
		// The returned videoName resolves inside VIDEOS, so the exact bytes sent must be on disk.
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(VIDEOS.resolve(stored)));
	}

	@Test
	void adminUpdatesAVideoAndItsFile() throws Exception {
		String id = add("old.mp4", "Desktop", new byte[] {1})[0];
		// multipart(HttpMethod.PUT, ...) lets an update carry a file, which a plain put builder
		// can't. No videoType is sent, and the expected Desktop shows that fields left out of an
		// update keep their stored values.
		mvc.perform(admin(upload(multipart(HttpMethod.PUT, VIDEO + "/updateVideo/" + id), "new.mkv", new byte[] {4}))
				.param("videoLink", "https://example.test/new"))
				.andExpect(status().isOk()).andExpect(jsonPath(ONE + ".id").value(id))
				.andExpect(jsonPath(ONE + ".videoLink").value("https://example.test/new"))
				.andExpect(jsonPath(ONE + ".videoType").value("Desktop"))
				.andExpect(jsonPath(ONE + ".videoName").value(endsWith("-new.mkv")));
	}

	@Test
	void listingGivesEveryVideoWithTheirCount() throws Exception {
		String id = add("listed.avi", "Desktop", new byte[] {1})[0];
		// Other tests add videos too, so only this id's presence is checked, never an exact list.
		String body = mvc.perform(get(VIDEO + "/getAllWelcomeVideos")).andExpect(status().isOk())
				.andExpect(jsonPath("$.data.welcomeVideoResponse.welcomeVideos[*].id", hasItem(id)))
				.andReturn().getResponse().getContentAsString();
		// count must equal the array's length, whatever number of videos earlier tests left
		// behind.
		int count = JsonPath.read(body, "$.data.welcomeVideoResponse.count");
		assertEquals(count, JsonPath.<List<?>>read(body, "$.data.welcomeVideoResponse.welcomeVideos").size());
	}

	@Test
	void mobileVideoListsOnlyTheMobileVideos() throws Exception {
		// One video of each type, so the filter is seen both to keep the mobile video and to drop
		// the desktop one.
		String mobile = add("phone.mov", "Mobile", new byte[] {1})[0];
		String desktop = add("wide.mov", "Desktop", new byte[] {1})[0];
		mvc.perform(get(VIDEO + "/getMobileWelcomeVideo")).andExpect(status().isOk())
				.andExpect(jsonPath("$.data.welcomeVideoResponse.welcomeVideos[*].id", hasItem(mobile)))
				.andExpect(jsonPath("$.data.welcomeVideoResponse.welcomeVideos[*].id", not(hasItem(desktop))))
				.andExpect(jsonPath("$.data.welcomeVideoResponse.welcomeVideos[*].videoType", everyItem(is("Mobile"))));
	}

	@Test
	void adminGetsAVideoById() throws Exception {
		String[] added = add("byid.wmv", "Desktop", new byte[] {1});
		// A lookup by id puts a single object, not an array, under welcomeVideos, hence the paths
		// with no index; videoName must match what add returned.
		mvc.perform(admin(get(VIDEO + "/" + added[0]))).andExpect(status().isOk())
				.andExpect(jsonPath("$.data.welcomeVideoResponse.welcomeVideos.id").value(added[0]))
				.andExpect(jsonPath("$.data.welcomeVideoResponse.welcomeVideos.videoName").value(added[1]));
	}

	@Test
	void videoStreamsInByteRanges() throws Exception {
		// 3000 zero bytes with the last 1000 set to 7, so a range across offset 2000 shows whether
		// the right bytes come back in the right order.
		byte[] bytes = new byte[3000];
		Arrays.fill(bytes, 2000, 3000, (byte) 7);
		String name = add("stream.mp4", "Desktop", bytes)[1];
		// bytes=1990-2009 is inclusive at both ends: 20 bytes, ten zeros and then ten sevens, with
		// the full length 3000 after the slash.
		byte[] part = mvc.perform(get(VIDEO + "/video/" + name).header("Range", "bytes=1990-2009"))
				.andExpect(status().isPartialContent()).andExpect(header().string("Content-Range", "bytes 1990-2009/3000"))
				.andExpect(header().string("Content-Type", "video/mp4"))
				.andReturn().getResponse().getContentAsByteArray();
		// copyOfRange's end is exclusive, so 2010 matches the inclusive 2009 of the header.
		assertArrayEquals(Arrays.copyOfRange(bytes, 1990, 2010), part);
		// Without a Range header the answer is still 206, covering the whole file as bytes
		// 0-2999/3000.
		mvc.perform(get(VIDEO + "/video/" + name)).andExpect(status().isPartialContent())
				.andExpect(header().string("Content-Range", "bytes 0-2999/3000"));
	}

	// ---- error paths -------------------------------------------------------------------------

	@Test
	void coAdminTokenIsRefusedOnTheAdminJobs() throws Exception {
		// The added video supplies a real id, so the refusals below come from the coAdmin token
		// and not from a missing video.
		String id = add("kept.mp4", "Desktop", new byte[] {1})[0];
		mvc.perform(coAdmin(upload(multipart(VIDEO + "/addVideo"), "coadmin.mp4", new byte[] {1})))
				.andExpect(status().isUnauthorized());
		mvc.perform(coAdmin(multipart(HttpMethod.PUT, VIDEO + "/updateVideo/" + id)).param("videoLink", "x"))
				.andExpect(status().isUnauthorized());
		mvc.perform(coAdmin(get(VIDEO + "/" + id))).andExpect(status().isUnauthorized());
		// Beyond the 401, the disk must hold no file from the refused upload.
		assertEquals(0, storedNamesEndingWith("-coadmin.mp4"));
	}

	@Test
	void unknownIdOrFileIs404() throws Exception {
		// An id that no added video has, used for both the admin lookup and the update.
		String unknown = "000000000000000000000000";
		mvc.perform(admin(get(VIDEO + "/" + unknown))).andExpect(status().isNotFound());
		mvc.perform(admin(multipart(HttpMethod.PUT, VIDEO + "/updateVideo/" + unknown)).param("videoLink", "x"))
				.andExpect(status().isNotFound());
		// Streaming a missing file name is 404 too, and needs no token.
		mvc.perform(get(VIDEO + "/video/no-such-video.mp4")).andExpect(status().isNotFound());
	}

	@Test
	void fileThatIsNoVideoIsRefusedAndNotStored() throws Exception {
		String id = add("fine.mp4", "Desktop", new byte[] {1})[0];
		// This upload has the same octet-stream type as the accepted ones, so the refusal rests on
		// the .txt name alone.
		mvc.perform(admin(upload(multipart(VIDEO + "/addVideo"), "notes.txt", new byte[] {1})))
				.andExpect(status().isBadRequest()).andExpect(jsonPath("$.status").value(false))
				.andExpect(jsonPath("$.errors.message").value("Only MP4, MOV, AVI, MKV, and WMV files are allowed"));
		mvc.perform(admin(upload(multipart(HttpMethod.PUT, VIDEO + "/updateVideo/" + id), "notes.txt", new byte[] {1})))
				.andExpect(status().isBadRequest()).andExpect(jsonPath("$.errors.message").exists());
		// Neither refused upload, add or update, may leave a file behind.
		assertEquals(0, storedNamesEndingWith("-notes.txt"));
	}

	// ---- helpers -----------------------------------------------------------------------------

	private static MockMultipartHttpServletRequestBuilder upload(MockMultipartHttpServletRequestBuilder request,
			String filename, byte[] bytes) {
		// Every upload uses the part name videoClip and a generic content type, so the file name
		// is the only thing that marks its format.
		return request.file(new MockMultipartFile("videoClip", filename, "application/octet-stream", bytes));
	}

	/** Adds a video as admin; gives its id and stored file name. */
	private String[] add(String filename, String videoType, byte[] bytes) throws Exception {
		// Only videoType is set, and any answer other than 200 fails the calling test here, before
		// an id is read.
		String body = mvc.perform(admin(upload(multipart(VIDEO + "/addVideo"), filename, bytes)).param("videoType", videoType))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		// The pair is {id, videoName}: callers take index 0 for the id and index 1 for the stored
		// file name.
		return new String[] {JsonPath.read(body, ONE + ".id"), JsonPath.read(body, ONE + ".videoName")};
	}

	private static long storedNamesEndingWith(String suffix) throws Exception {
		// try-with-resources closes the directory stream that Files.list opens. Files.list fails
		// if VIDEOS does not exist, and each caller adds a video, which writes into it, before
		// counting.
		try (Stream<Path> files = Files.list(VIDEOS)) {
			return files.filter(f -> f.getFileName().toString().endsWith(suffix)).count();
		}
	}
}
