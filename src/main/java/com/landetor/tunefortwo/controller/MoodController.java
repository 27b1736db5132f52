/*
 * Exposes REST endpoints under /v1/mood that create, read, update and delete moods and change
 * their access-control status. Every handler logs, makes one MoodService call and wraps the
 * outcome in a GenericResponse built with true. Reads place results in a GenericData payload,
 * while writes set a message looked up through Translator by a mood.* key. An exception from the
 * service propagates before the response is built, so the success message is only returned after
 * the service call completes.
 */
package com.landetor.tunefortwo.controller;

import com.landetor.tunefortwo.config.i18n.Translator;
import com.landetor.tunefortwo.dto.AccessControlStatus;
import com.landetor.tunefortwo.dto.GenericData;
import com.landetor.tunefortwo.dto.GenericResponse;
import com.landetor.tunefortwo.service.MoodService;
import java.io.IOException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.mail.MessagingException;
import jakarta.validation.Valid;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "Create and Manage Mood", description = "")
@RestController
@RequestMapping("/v1/mood")
public class MoodController{

    private static final Logger log
            = LoggerFactory.getLogger(MoodController.class);

    private final Translator translator;

    private final MoodService moodService;

    public MoodController(Translator translator, MoodService moodService) {
        this.moodService = moodService;
        this.translator = translator;
    }

    /**
     * name arrives as a query or form parameter, not a JSON body, and Spring rejects the request
     * with 400 when it is missing.
     */
    @PostMapping
    public GenericResponse addMood(@RequestParam String name) throws MessagingException, IOException {
        log.info("Adding Mood");
        moodService.saveMood(name);
        var response = new GenericResponse(true);
        response.setMessage(translator.toLocale("mood.moodSavedSuccessully"));
        return response;
    }

    /**
     * Spring prefers a literal mapping such as /get-AllMood-Active over this /{id} pattern, so
     * that path never reaches this method as an id.
     */
    @GetMapping("/{id}")
    public GenericResponse getMoodById(@PathVariable String id) {
        log.info("Get mood");
        var response = new GenericResponse(true);
        var data = new GenericData();
        data.setMood(moodService.getMoodById(id));
        response.setData(data);
        return response;
    }

    @GetMapping
    public GenericResponse getAllMood() {
        log.info("Get all moods");
        var response = new GenericResponse(true);
        var data = new GenericData();
        data.setMoods(moodService.getAllMoods());
        response.setData(data);
        return response;
    }

	/**
	 * Same shape as getAllMood, but the list comes from the service's active-only query and still
	 * goes into the moods field.
	 */
	@GetMapping("/get-AllMood-Active")
	public GenericResponse getAllMoodsByActive() {

		log.info("Get all Moods");
		var response = new GenericResponse(true);
		var data = new GenericData();
		data.setMoods(moodService.getAllMoodsByActive());
		response.setData(data);
		return response;
	}

    /**
     * The service takes (name, id), the reverse of this method's parameter order, so keep that
     * order when editing the call.
     */
    @Operation(description = "Update Mood based on id")
    @PutMapping("/{id}")
    public GenericResponse updateMood(@PathVariable String id, @Valid @RequestParam String name) {
        log.info("Update mood ... {}", id);
        moodService.updateMood(name, id);
        var response = new GenericResponse(true);
        response.setMessage(translator.toLocale("mood.moodUpdatedSuccessfully"));
        return response;
    }

    /**
     * status is bound by enum constant name from the request parameter; a value that names no
     * AccessControlStatus constant fails conversion and the service is not called.
     */
    @Operation(summary = "Change action control status")
    @PutMapping("/action-control/{id}")
    public GenericResponse updateActionControlStatus(
            @RequestParam AccessControlStatus status, @PathVariable String id) throws MessagingException {
        log.info("Update mood control status ... {}", id);
        moodService.updateActionControlStatus(status, id);
        var response = new GenericResponse(true);
        response.setMessage(translator.toLocale("mood.moodStatusChanged"));
        return response;
    }
    
    @DeleteMapping("/{id}")
    public GenericResponse deleteMood(@PathVariable String id) {
		log.info("delete mood.....{}", id);
		moodService.deleteMood(id);
		var response = new GenericResponse(true);
		response.setMessage(translator.toLocale("mood.moodDeleted"));
		return response;
	}
    
    /**
     * Mapped to the trailing-slash path. The ids come from a JSON array in the DELETE request body
     * and go to the service in one call, so an empty array still returns the success message
     * unless the service throws.
     */
    @DeleteMapping("/")
	public GenericResponse deleteAllMood(@RequestBody List<String> ids) {
		log.info("delete all mood.....{}", ids);
		moodService.deleteAllMood(ids);
		var response = new GenericResponse(true);
		response.setMessage(translator.toLocale("mood.moodAllDeleted"));
		return response;
	}

    /**
     * Bulk form of updateActionControlStatus: one status from the query string is applied to every
     * id in the JSON body, and the literal /action-controls path does not clash with PUT /{id}.
     */
    @Operation(summary = "Change all action control status")
    @PutMapping("/action-controls")
    public GenericResponse updateAllActionControlStatus(
            @RequestParam AccessControlStatus status, @RequestBody List<String> ids) throws MessagingException {
        log.info("Update instrument control status ... {}", ids);
        moodService.updateAllActionControlStatus(status, ids);
        var response = new GenericResponse(true);
        response.setMessage(translator.toLocale("mood.moodAllStatusChanged"));
        return response;
    }
	
}
