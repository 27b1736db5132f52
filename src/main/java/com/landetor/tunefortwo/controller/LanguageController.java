/*
 * Exposes REST endpoints under /v1/language for creating, reading, updating, deleting and changing
 * the access-control status of languages, each delegating the real work to LanguageService. Every
 * handler except the active-language listing first reads the caller's JWT and pulls the
 * userDetails map out of the claims returned by JwtUtils. It lets the request proceed only when
 * that map's roleId is the string "1"; otherwise it throws a 401 before any service call.
 * Successful writes return a GenericResponse whose message is a translator lookup of a language.*
 * key. Reads wrap the service result in a GenericData payload.
 */
package com.landetor.tunefortwo.controller;

import com.landetor.tunefortwo.config.i18n.Translator;
import com.landetor.tunefortwo.dto.AccessControlStatus;
import com.landetor.tunefortwo.dto.GenericData;
import com.landetor.tunefortwo.dto.GenericResponse;
import com.landetor.tunefortwo.dto.LanguageRequestDto;
import com.landetor.tunefortwo.service.LanguageService;
import com.landetor.tunefortwo.utils.JwtUtils;

import io.jsonwebtoken.Claims;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.mail.MessagingException;
import jakarta.validation.Valid;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Tag(name = "Create and Manage Language", description = "")
@RestController
@RequestMapping("/v1/language")
public class LanguageController {
    private static final Logger log = LoggerFactory.getLogger(LanguageController.class);
    private final LanguageService languageService;
    private final Translator translator;
    private final JwtUtils jwtUtils;

    /**
     * Constructor injection; the three collaborators are final and shared by every request this
     * controller handles.
     */
    public LanguageController(LanguageService languageService, Translator translator, JwtUtils jwtUtils) {
        this.languageService = languageService;
        this.translator = translator;
        this.jwtUtils = jwtUtils;
    }

    @PostMapping(consumes = { "multipart/form-data" })
    public GenericResponse addLanguage(@Valid @ModelAttribute LanguageRequestDto data, Authentication authentication)
            throws MessagingException, IOException {
        
        // Starts false so that any authentication that is not a JwtAuthenticationToken, including
        // a null one, ends in the 401 below.
        boolean isAdmin = false;
        if (authentication instanceof JwtAuthenticationToken jwtAuthToken) {
            Jwt jwt = jwtAuthToken.getToken();
            // The encoded token string, not the already-decoded Jwt, is handed to
            // jwtUtils.extractClaims, and the role is read from the claims it returns.
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);
            // userDetails is read as a nested map through an unchecked cast; when the claim is
            // absent the role test is skipped and isAdmin stays false.
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                // Only the exact string "1" grants access; a roleId such as "2" or "01" leaves
                // isAdmin false and the request is rejected.
                if (roleId.equals("1")) {
                    isAdmin = true;
                }
            }
        }
        // Rejection happens before the service call, so an unauthorised request never saves
        // anything; Spring turns the exception into an HTTP 401 response carrying the reason text.
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
        log.info("Adding Languge");
        // If saveLanguage throws, no success response is built and the exception propagates to
        // Spring.
        languageService.saveLanguage(data);
        GenericResponse response = new GenericResponse(true);
        // The success message is a translator lookup of this key rather than fixed text, so the
        // key must stay in step with whatever toLocale resolves.
        response.setMessage(translator.toLocale("language.languageSavedSuccessully"));
        return response;
    }
    
    /**
     * Same role gate as addLanguage. The list comes from getAllLanguage, as opposed to the
     * getAllLanguageByActive listing served below without a role check.
     */
    @GetMapping
    public GenericResponse getAllLanguage(Authentication authentication) {
        
        boolean isAdmin = false;
        if (authentication instanceof JwtAuthenticationToken jwtAuthToken) {
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if (roleId.equals("1")) {
                    isAdmin = true;
                }
            }
        }
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
        log.info("Get all Languages");
        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();
        data.setLanguages(languageService.getAllLanguage());
        response.setData(data);
        return response;
    }


    /**
     * The only handler here with no Authentication parameter and no role check. It fills the same
     * GenericData.languages field as the admin listing, so clients read both the same way. Spring
     * prefers this literal path over the /{id} pattern, so the segment is never taken as an id.
     */
    @GetMapping("/get-AllLanguage-Active")
    public GenericResponse getAllLanguageByActive(){
        log.info("Get all languages");
        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();
        data.setLanguages(languageService.getAllLanguageByActive());
        response.setData(data);
        return response;
    }

    /**
     * Reads one language by its path id after the role check; the result goes into the singular
     * GenericData.language field, unlike the list endpoints.
     */
    @GetMapping("/{id}")
    public GenericResponse getLanguageById(@PathVariable String id, Authentication authentication){        
        boolean isAdmin = false;
        if (authentication instanceof JwtAuthenticationToken jwtAuthToken) {
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if (roleId.equals("1")) {
                    isAdmin = true;
                }
            }
        }
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
        log.info("Get language");
        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();
        data.setLanguage(languageService.getLanguageById(id));
        response.setData(data);
        return response;
    }

    /**
     * status is converted from a query parameter into the AccessControlStatus enum, so an unknown
     * name fails conversion before the method body runs; the id comes from the path.
     */
    @Operation(summary = "Change action control status")
    @PutMapping("/action-control/{id}")
    public GenericResponse updateActionControlStatus(@RequestParam AccessControlStatus status, @PathVariable String id, Authentication authentication) throws MessagingException {
        
        boolean isAdmin = false;
        if (authentication instanceof JwtAuthenticationToken jwtAuthToken) {
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if (roleId.equals("1")) {
                    isAdmin = true;
                }
            }
        }
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
        log.info("Update language control status ... {}", id);
        languageService.updateActionControlStatus(status, id);
        GenericResponse response = new GenericResponse(true);
        response.setMessage(translator.toLocale("language.languageStatusChanged"));
        return response;
    }

    /**
     * Unlike addLanguage, this endpoint takes LanguageRequestDto as a validated JSON request body
     * rather than form data; the path id selects which language the service updates.
     */
    @Operation(description = "Update Language based on id")
    @PutMapping("/{id}")
    public GenericResponse updateLanguage(@PathVariable String id, @Valid @RequestBody LanguageRequestDto language, Authentication authentication) {
        
        boolean isAdmin = false;
        if (authentication instanceof JwtAuthenticationToken jwtAuthToken) {
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if (roleId.equals("1")) {
                    isAdmin = true;
                }
            }
        }
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
        log.info("Update language ... {}", id);
        languageService.updateLanguage(language, id);
        GenericResponse response = new GenericResponse(true);
        response.setMessage(translator.toLocale("language.languageUpdatedSuccessfully"));
        return response;
    }

    @DeleteMapping("/{id}")
    public GenericResponse deleteLanguage(@PathVariable String id, Authentication authentication){
        
        boolean isAdmin = false;
        if (authentication instanceof JwtAuthenticationToken jwtAuthToken) {
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if (roleId.equals("1")) {
                    isAdmin = true;
                }
            }
        }
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
        log.info("delete language.....{}", id);
        languageService.deleteLanguage(id);
        GenericResponse response = new GenericResponse(true);
        response.setMessage(translator.toLocale("language.languageDeleted"));
        return response;
    }

    /**
     * Mapped to the path with a trailing slash, and reads the ids from a JSON array in the request
     * body. An empty array is still passed to deleteAllLanguage and still gets the success
     * message.
     */
    @DeleteMapping("/")
    public GenericResponse deleteAllLanguage( @RequestBody List<String> ids, Authentication authentication){
        
        boolean isAdmin = false;
        if (authentication instanceof JwtAuthenticationToken jwtAuthToken) {
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if (roleId.equals("1")) {
                    isAdmin = true;
                }
            }
        }
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
        log.info("delete all language.....{}", ids);
        languageService.deleteAllLanguage(ids);
        GenericResponse response = new GenericResponse(true);
        response.setMessage(translator.toLocale("language.languageAllDeleted"));
        return response;
    }

    /**
     * Bulk form of updateActionControlStatus: the one status from the query string applies to
     * every id in the JSON body. For example, ids ["a","b"] are both sent to
     * updateAllActionControlStatus in a single call.
     */
    @Operation(summary = "Change all action control status")
    @PutMapping("/action-controls")
    public GenericResponse updateAllActionControlStatus(@RequestParam AccessControlStatus status, @RequestBody List<String> ids, Authentication authentication) throws MessagingException{
        
        boolean isAdmin = false;
        if (authentication instanceof JwtAuthenticationToken jwtAuthToken) {
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if (roleId.equals("1")) {
                    isAdmin = true;
                }
            }
        }
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
        log.info("Update instrument control status ... {}", ids);
        languageService.updateAllActionControlStatus(status, ids);
        GenericResponse response = new GenericResponse(true);
        response.setMessage(translator.toLocale("language.languageAllStatusChanged"));
        return response;
    }

}
