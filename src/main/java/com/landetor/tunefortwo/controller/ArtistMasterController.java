/*
 * Serves REST endpoints under /v1/artistmaster to list artists, fetch one by id, bulk-create an
 * artist collection and update an artist's price. Each handler delegates to ArtistService and
 * wraps the result in a GenericData payload inside a GenericResponse marked successful. The
 * collection endpoint also parses the caller's JWT through JwtUtils and continues only when the
 * userDetails claim carries roleId "1". The other handlers run no role check of their own.
 */
package com.landetor.tunefortwo.controller;

import com.landetor.tunefortwo.config.i18n.Translator;
import com.landetor.tunefortwo.dto.ArtistDto;
import com.landetor.tunefortwo.dto.GenericData;
import com.landetor.tunefortwo.dto.GenericResponse;
import com.landetor.tunefortwo.entity.ArtistMaster;
import com.landetor.tunefortwo.service.ArtistService;
import com.landetor.tunefortwo.utils.JwtUtils;

import io.jsonwebtoken.Claims;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Tag(name = "Manage Artist", description = "")
@RestController
@RequestMapping("/v1/artistmaster")
public class ArtistMasterController {

  private static final Logger log = LoggerFactory.getLogger(ArtistMasterController.class);
  private final ArtistService artistService;
  private final Translator translator;
  private final JwtUtils jwtUtils;

  public ArtistMasterController(ArtistService artistService, Translator translator,
      JwtUtils jwtUtils) {
    this.artistService = artistService;
    this.translator = translator;
    this.jwtUtils = jwtUtils;
  }

  @GetMapping(value = "/getall")
  public GenericResponse getAllArtist() {
    log.info("Get all Artist");
    GenericResponse response = new GenericResponse(true);
    GenericData data = new GenericData();
    // The whole list goes into GenericData's artist field, which the update endpoint also fills so
    // clients see one list shape.
    data.setArtist(artistService.getAllArtist());
    response.setData(data);
    return response;
  }


  @GetMapping("/{id}")
  public GenericResponse getArtistById(@PathVariable String id) {
    log.info("Fetching artist by ID: {}", id);
    GenericResponse response = new GenericResponse(true);
    GenericData data = new GenericData();
    // A single entity goes into the separate artistMaster field rather than the artist list.
    data.setArtistMaster(artistService.getArtistById(id));
    response.setData(data);
    return response;
  }

  @GetMapping("/createartistcollection")
  public GenericResponse createArtistCollection(Authentication authentication) {
    // A missing or unauthenticated principal is rejected here with 401, before any token parsing.
    if (authentication == null || !authentication.isAuthenticated()) {
      throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
    }

    // Check if the user has the admin role
    boolean isAdmin = false;
    // Any Authentication that is not a JwtAuthenticationToken leaves isAdmin false and ends in the
    // 401 below.
    if (authentication instanceof JwtAuthenticationToken) {
      JwtAuthenticationToken jwtAuthToken = (JwtAuthenticationToken) authentication;
      Jwt jwt = jwtAuthToken.getToken();
      String tokenValue = jwt.getTokenValue();

      // Claims are re-parsed from the raw token string by JwtUtils instead of being read from the
      // Spring Jwt object, so they depend on how JwtUtils reads the token.
      Claims claims = jwtUtils.extractClaims(tokenValue);
      // When the token has no userDetails claim, this is null and isAdmin stays false.
      Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
      if (userDetails != null) {
        String roleId = (String) userDetails.get("roleId");
        // Only the exact string "1" grants admin rights; for example, roleId "2" falls through to
        // the 401 branch.
        if (roleId.equals("1")) {
          isAdmin = true;
        }
      }
    }

    if (isAdmin) {
      GenericResponse response = new GenericResponse(true);
      GenericData data = new GenericData();
      List<ArtistMaster> addedData = artistService.addCollection();
      data.setArtist(addedData);
      response.setData(data);
      // The success message comes from the deliveryDate.addData message key.
      response.setMessage(translator.toLocale("deliveryDate.addData"));
      return response;
    } else {
      // Non-admin callers get 401 with this fixed text, not 403.
      throw new ResponseStatusException(HttpStatus.UNAUTHORIZED,
          "You dont have the previllege to perform this action");
    }
  }

  @Operation(description = "Update Artist based on id")
  @PutMapping("/{id}")
  public GenericResponse updateArtist(@PathVariable String id,
      @RequestBody ArtistDto artistDto) {
    log.info("Update Artist with ID: {}", id);
    // Only the price is taken from the body; any other ArtistDto fields are not passed to the
    // service.
    Double artistPrice = artistDto.getPrice();
    ArtistMaster updatedArtist = artistService.setArtistById(artistPrice, id);
    GenericResponse response = new GenericResponse(true);
    GenericData data = new GenericData();
    // The one updated artist is wrapped in a one-element list so it fits the artist list field.
    List<ArtistMaster> updatedData = new ArrayList<>();
    updatedData.add(updatedArtist);
    data.setArtist(updatedData);
    response.setData(data);
    // This message is a fixed English string and is not resolved through Translator.
    response.setMessage("Artist Updated Successfully");
    return response;
  }
}
