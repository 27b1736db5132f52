/*
 * Serves /v1/Filed endpoints to create a record from a multipart form, fetch one by id, list
 * records and update a record's mandatory flag, all through FiledService. Each returns a
 * GenericResponse marked successful. The create and update handlers add a localized message and
 * return no data. The list endpoint trims the service's list before returning it: it drops the
 * first four entries by position, then removes three entries by name.
 */
package com.landetor.tunefortwo.controller;

import com.landetor.tunefortwo.config.i18n.Translator;
import com.landetor.tunefortwo.dto.FiledDto;
import com.landetor.tunefortwo.dto.GenericData;
import com.landetor.tunefortwo.dto.GenericResponse;
import com.landetor.tunefortwo.dto.IsMandatory;
import com.landetor.tunefortwo.entity.Filed;
import com.landetor.tunefortwo.service.FiledService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.mail.MessagingException;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "Create and Manage Filed", description = "")
@RestController
@RequestMapping("/v1/Filed")
public class FiledController {

  private static final Logger log = LoggerFactory.getLogger(FiledController.class);
  private final FiledService filedService;
  private final Translator translator;

  public FiledController(FiledService filedService, Translator translator) {
    this.filedService = filedService;
    this.translator = translator;
  }

  @PostMapping(consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
  public GenericResponse addPayemnt(@ModelAttribute FiledDto data)
      throws MessagingException, IOException {
    log.info("add Filed");
    filedService.addFiled(data);
    GenericResponse response = new GenericResponse(true);
    // MessagingException or IOException from the service propagates, so this success message is
    // sent only when the save completes.
    response.setMessage(translator.toLocale("filed.filedSavedSuccessully"));
    return response;
  }

  @GetMapping(value = "/{id}")
  public GenericResponse getFiledById(@PathVariable String id) {
    log.info("Get Filed");
    GenericResponse response = new GenericResponse(true);
    GenericData data = new GenericData();
    data.setFiled(filedService.getFiledById(id));
    response.setData(data);
    return response;
  }

  /**
   * The mapping is "/", so the list is served at /v1/Filed/ with the trailing slash.
   */
  @GetMapping(value = "/")
  public GenericResponse getAllFileds() {
    log.info("Get All Filed");
    GenericResponse response = new GenericResponse(true);
    GenericData data = new GenericData();

    // These names are excluded by exact, case-sensitive match against Filed.getName().
    Set<String> namesToRemove = Set.of("Mood", "Song Delivery", "Record your story audio");

    List<Filed> allFields = filedService.getAllFiled();
    // The first four entries are dropped by position, so the result depends on the order the
    // service returns. For example, ten fields keep indices 4 to 9, which is six entries, before
    // the name filter runs.
    if (allFields.size() > 4) {
      // subList returns a view backed by the service's list, not a copy.
      allFields = allFields.subList(4, allFields.size());
    } else {
      // With four or fewer fields the list is emptied, so the response carries an empty list.
      allFields.clear();
    }

    // The name filter runs after the positional skip, so an excluded name within the first four
    // entries is already gone.
    List<Filed> filteredList = allFields.stream()
        .filter(f -> !namesToRemove.contains(f.getName())).collect(Collectors.toList());

    data.setFileds(filteredList);
    response.setData(data);
    return response;
  }

  @Operation(description = "Update Filed based on id")
  @PutMapping(value = "/{id}")
  public GenericResponse updateFiled(@PathVariable String id,
      @RequestParam IsMandatory isMandatory) throws IOException {
    log.info("Update Filed ... {}", id);
    filedService.updateFiled(isMandatory, id);
    GenericResponse response = new GenericResponse(true);
    response.setMessage(translator.toLocale("filed.filedUpdatedSuccessfully"));
    return response;
  }

}
