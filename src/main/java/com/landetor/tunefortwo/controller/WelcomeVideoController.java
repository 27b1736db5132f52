/*
 * REST endpoints under /v1/welcomeVideo list, add, update and fetch welcome-video records, and
 * stream stored video files in byte ranges. Adding, updating and fetching by id first run the same
 * admin check: the bearer token's raw value is parsed by jwtUtils, and only a userDetails claim
 * whose roleId is "1" passes. On add, an attached clip is checked by extension, saved through
 * fileService under FileType.WELCOMEVIDEO, and the saved name is put into the DTO before the
 * service call. Streaming loads the file, cuts a region of at most 1 MB and returns it with a
 * probed or default content type.
 */
package com.landetor.tunefortwo.controller;

import com.landetor.tunefortwo.dto.GenericResponse;
import com.landetor.tunefortwo.dto.WelcomeVideoDto;
import com.landetor.tunefortwo.entity.FileType;
import com.landetor.tunefortwo.service.FileService;
import com.landetor.tunefortwo.service.WelcomeVideoService;
import com.landetor.tunefortwo.utils.JwtUtils;

import io.jsonwebtoken.Claims;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.mail.MessagingException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.ResourceRegion;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRange;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Slf4j
@RestController
@Tag(name = "Add and Manage Welcome Videos", description = "")
@RequestMapping("/v1/welcomeVideo")
public class WelcomeVideoController {

    private final WelcomeVideoService welcomeVideoService;

    private final FileService fileService;

    private final JwtUtils jwtUtils;

    /**
     * All three collaborators arrive through this constructor and are never reassigned.
     */
    public WelcomeVideoController(final WelcomeVideoService welcomeVideoService,final FileService fileService,JwtUtils jwtUtils) {
        this.welcomeVideoService = welcomeVideoService;
        this.fileService = fileService;
        this.jwtUtils=jwtUtils;
    }

    /**
     * No role check is made here, unlike add, update and fetch-by-id.
     */
    @GetMapping(value = "/getAllWelcomeVideos")
    public GenericResponse getVideos(){
        return welcomeVideoService.getWelcomeVideos();
    }

    @PostMapping(value = "/addVideo", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public GenericResponse addNewVideo(@ModelAttribute final WelcomeVideoDto newVideoData, final Authentication authentication)
            throws MessagingException, IOException {

        // Any other Authentication type, or a token with no userDetails claim, leaves isAdmin
        // false and ends in a 401.
        boolean isAdmin = false;
        if (authentication instanceof JwtAuthenticationToken jwtAuthToken) {
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);

            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if(roleId.equals("1")){
                    isAdmin = true;
                }
            }
        }
        // The check runs before the upload below, so a rejected caller never causes a file to be
        // stored.
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED,"Unauthorized");
        }

        if(newVideoData.getVideoClip()!=null) {
            String originalFilename = newVideoData.getVideoClip().getOriginalFilename();
            if(originalFilename != null) {
                // Only the text after the last dot is compared, lowercased: "Clip.Final.MP4" gives
                // "mp4" and passes, while "clip" has no dot, so lastIndexOf is -1, substring(0)
                // keeps the whole name, and it is rejected.
                String fileExtension = originalFilename.substring(originalFilename.lastIndexOf(".") + 1).toLowerCase();
                List<String> allowedExtensions = List.of("mp4", "mov", "wmv","avi","mkv");
                if (!allowedExtensions.contains(fileExtension)) {
                    throw new MessagingException("Only MP4, MOV, AVI, MKV, and WMV files are allowed");
                }
            }
            // The name returned by the upload replaces videoName, so the service records the
            // stored file rather than the client's name; with no clip, the DTO goes on unchanged.
            String filename = fileService.uploadFile(newVideoData.getVideoClip(), FileType.WELCOMEVIDEO);
            newVideoData.setVideoName(filename);
        }
        return welcomeVideoService.addWelcomeVideo(newVideoData);
    }

    @PutMapping(value = "/updateVideo/{id}", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public GenericResponse updateVideoData(@ModelAttribute
                                                   final WelcomeVideoDto updateVideoData,
                                                   @PathVariable("id") final String id,final Authentication authentication)
    throws IOException, MessagingException {

        // Same admin check as addNewVideo; keep all three copies in step when changing the role
        // rule.
        boolean isAdmin = false;
        if (authentication instanceof JwtAuthenticationToken jwtAuthToken) {
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);

            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if(roleId.equals("1")){
                    isAdmin = true;
                }
            }
        }
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED,"Unauthorized");
        }

        // The DTO is passed on as received; this method uploads no file, so any clip in the form
        // is not stored here.
        return welcomeVideoService.updateWelcomeVideo(updateVideoData, id);
    }

    @GetMapping(value = "/video/{filename}")
    public ResponseEntity<ResourceRegion> serveFile(@PathVariable final String filename, @RequestHeader final HttpHeaders headers) throws IOException {
        log.info("Get filename .. {}", filename);
        var file = fileService.loadAsResource(filename, FileType.WELCOMEVIDEO);
        // A null resource from the file service becomes a 404 with a message key rather than text.
        if (file == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "error.fileNotFound");
        }

        // The length is used both to resolve open or suffix ranges and to clamp the region's end.
        long contentLength = file.contentLength();
        ResourceRegion resourceRegion = resourceRegion(file, headers, contentLength);

        // The type is probed from the file's path; when probing yields null the response falls
        // back to video/mp4.
        String contentType = Files.probeContentType(Paths.get(file.getURI()));
        if (contentType == null) {
            contentType = "video/mp4";
        }

        // Every response is 206, even with no Range header, in which case the body is the first
        // chunk.
        return ResponseEntity.status(HttpStatus.PARTIAL_CONTENT)
                .contentType(MediaType.parseMediaType(contentType))
                .body(resourceRegion);
    }

    /**
     * Builds the region to send, never longer than chunkSize, so a player pulls a large file
     * through repeated range requests.
     */
    private ResourceRegion resourceRegion(final Resource file, final HttpHeaders headers, final long contentLength) throws IOException  {
        final long chunkSize = 1024 * 1024; // 1 MB per chunk
        // Without a Range header the region starts at 0: for a 3,000,000-byte file, rangeEnd is
        // min(1048575, 2999999) = 1048575 and length 1048576; a 500-byte file gives rangeEnd 499
        // and length 500.
        if (headers.getRange().isEmpty()) {
            long rangeStart = 0;
            long rangeEnd = Math.min(chunkSize - 1, contentLength - 1);
            return new ResourceRegion(file, rangeStart, rangeEnd - rangeStart + 1);
        }
        // Only the first range is served; any further ranges in the header are ignored.
        HttpRange range = headers.getRange().get(0);
        long rangeStart = range.getRangeStart(contentLength);
        long rangeEnd = Math.min(range.getRangeEnd(contentLength), contentLength - 1);
        // For "bytes=2000000-" on 3,000,000 bytes, start is 2000000, end 2999999, and length
        // min(1048576, 1000000) = 1000000; a wider request is cut to 1 MB.
        long rangeLength = Math.min(chunkSize, (rangeEnd - rangeStart + 1));
        return new ResourceRegion(file, rangeStart, rangeLength);
    }

    /**
     * Delegates straight to the service with no role check.
     */
    @GetMapping(value="/getMobileWelcomeVideo")
    public GenericResponse getVideoForMobile(){
        return welcomeVideoService.getMobileVideo();
    }

    @GetMapping(value = "/{id}")
    public GenericResponse getWelcomeVideoById(@PathVariable final String id, final Authentication authentication) {
        // Same admin check as addNewVideo and updateVideoData.
        boolean isAdmin = false;
        if (authentication instanceof JwtAuthenticationToken jwtAuthToken) {
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);

            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if(roleId.equals("1")){
                    isAdmin = true;
                }
            }
        }
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED,"Unauthorized");
        }
        log.info("Get WelcomeVIdeo By ID");
        return welcomeVideoService.getWelcomeVideoById(id);
    }

}
