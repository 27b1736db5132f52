/*
 * Exposes /v1/mixturemaster endpoints for reading mixture master prices and for setting a price by
 * id, backed by MixtureMasterService. The two GET handlers take no Authentication and apply no
 * role check. The PUT handler requires a JWT whose userDetails roleId is the string "1" and
 * otherwise throws a 401 before the service is called.
 */
package com.landetor.tunefortwo.controller;

import com.landetor.tunefortwo.config.i18n.Translator;
import com.landetor.tunefortwo.dto.GenericData;
import com.landetor.tunefortwo.dto.GenericResponse;
import com.landetor.tunefortwo.service.MixtureMasterService;
import com.landetor.tunefortwo.utils.JwtUtils;

import io.jsonwebtoken.Claims;
import io.swagger.v3.oas.annotations.tags.Tag;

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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Tag(name = "Set Price For MixtureMaster", description = "")
@RestController
@RequestMapping("/v1/mixturemaster")
public class MixtureMasterController {

    private static final Logger log = LoggerFactory.getLogger(MixtureMasterController.class);
    private final MixtureMasterService mixtureMasterService;
    private final JwtUtils jwtUtils;
    private final Translator translator;

    public MixtureMasterController(MixtureMasterService mixtureMasterService, Translator translator,
            JwtUtils jwtUtils) {
        this.mixtureMasterService = mixtureMasterService;
        this.translator = translator;
        this.jwtUtils = jwtUtils;
    }

    /**
     * Returns every mixture master in GenericData.mixtureMasters; the overload below returns a
     * single one in the singular field.
     */
    @GetMapping
    public GenericResponse getmixtureMasterPrice() {
        log.info("Get mixturemaster Price");
        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();
        data.setMixtureMasters(mixtureMasterService.getmixtureMasterPrice());
        response.setData(data);
        return response;
    }

    /**
     * Shares its name with the listing and is told apart only by the /{id} mapping; it calls
     * getmixtureMaster rather than the price listing.
     */
    @GetMapping("/{id}")
    public GenericResponse getmixtureMasterPrice(@PathVariable String id) {
        log.info("Get mixturemaster Price");
        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();
        data.setMixtureMaster(mixtureMasterService.getmixtureMaster(id));
        response.setData(data);
        return response;
    }

    /**
     * The new price is a required query parameter bound to a Double and the id comes from the
     * path. A non-numeric price fails conversion before the role check runs.
     */
    @PutMapping("/{id}")
    public GenericResponse setmixtureMasterById(@RequestParam Double price, @PathVariable String id,
            Authentication authentication) {
        // Starts false, so a null or non-JWT authentication, a missing userDetails claim or any
        // roleId other than "1" all end in the 401 below.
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
        log.info("Set mixturemaster Price");
        // The response is created before the service call, but an exception from
        // setmixtureMasterById stops it from being returned, so callers see the success message
        // only after the update completes.
        GenericResponse response = new GenericResponse(true);
        mixtureMasterService.setmixtureMasterById(price, id);
        response.setMessage(translator.toLocale("mixtureMaster.priceUpdatedSuccessfully"));
        return response;
    }
}
