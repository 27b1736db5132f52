/*
 * Exposes REST endpoints under /v1/instrument for creating, reading, updating, deleting and
 * switching the status of instrument records, and for serving stored audio clips and instrument
 * images. Every write endpoint, the single-instrument lookup and the clip download first re-parse
 * the caller's JWT through JwtUtils and answer 401 unless its userDetails claim holds roleId "1";
 * the five other endpoints have no such check. Uploaded audio is stored by FileService as a CLIP
 * file, measured by AudioService, and written onto the request DTO as a mm:ss string before
 * InstrumentService saves it. JSON answers are GenericResponse objects flagged true, carrying
 * either a Translator message or a GenericData payload.
 */
package com.landetor.tunefortwo.controller;

import com.landetor.tunefortwo.config.i18n.Translator;
import com.landetor.tunefortwo.dto.AccessControlStatus;
import com.landetor.tunefortwo.dto.GenericData;
import com.landetor.tunefortwo.dto.GenericResponse;
import com.landetor.tunefortwo.dto.InstrumentRequestDto;
import com.landetor.tunefortwo.entity.FileType;
import com.landetor.tunefortwo.service.AudioService;
import com.landetor.tunefortwo.service.FileService;
import com.landetor.tunefortwo.service.InstrumentService;
import com.landetor.tunefortwo.utils.JwtUtils;

import io.jsonwebtoken.Claims;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.mail.MessagingException;
import jakarta.validation.Valid;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sound.sampled.UnsupportedAudioFileException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.data.domain.Sort;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.validation.annotation.Validated;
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

/**
 * The Swagger tag groups these endpoints in the generated OpenAPI documentation; every mapping
 * below is relative to /v1/instrument.
 */
@Tag(name = "Create and Manage Instrument", description = "")
@RestController
@RequestMapping("/v1/instrument")
public class InstrumentController {

    /**
     * Each endpoint writes one info line here when it runs.
     */
    private static final Logger log = LoggerFactory.getLogger(InstrumentController.class);
    /**
     * Turns message keys such as instrument.instrumentDeleted into locale text for the success
     * messages in responses.
     */
    private final Translator translator;
    /**
     * Receives every read and write of instrument records; this controller passes DTOs, ids and
     * statuses to it unchanged.
     */
    private final InstrumentService instrumentService;

    /**
     * Stores uploads, loads stored files back as Resources, and gives the destination directory
     * for each FileType (CLIP for audio, INSTRUMENT for images).
     */
    private final FileService fileService;

    /**
     * Measures an audio file on disk and returns its length in seconds as a double.
     */
    private final AudioService audioService;

    /**
     * Parses the raw token string into jjwt Claims so the custom userDetails claim can be read as
     * a map.
     */
    private final JwtUtils jwtUtils;


    /**
     * Constructor injection: all five collaborators are final and set once here.
     */
    public InstrumentController(Translator translator, InstrumentService instrumentService, FileService fileService, AudioService audioService,JwtUtils jwtUtils) {
        this.instrumentService = instrumentService;
        this.translator = translator;
        this.fileService = fileService;
        this.audioService = audioService;
        this.jwtUtils=jwtUtils;
    }

    //    POST: {BASE_URL}/v1/instrument
    @PostMapping(consumes = {MediaType.MULTIPART_FORM_DATA_VALUE})
    public GenericResponse addInstrument(@Validated @ModelAttribute InstrumentRequestDto data, Authentication authentication) throws Exception {
        // isAdmin stays false unless the Authentication is a JwtAuthenticationToken whose token
        // carries a userDetails map with roleId equal to the string "1"; any other Authentication
        // type, a missing userDetails claim or any other roleId leads to the 401 below. This block
        // is repeated in all eight guarded endpoints, so a change to the role rule has to be made
        // in every copy.
        boolean isAdmin=false;
        if (authentication instanceof JwtAuthenticationToken) {
            JwtAuthenticationToken jwtAuthToken = (JwtAuthenticationToken) authentication;
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            // Only the token string is taken from Spring's Jwt; the claims are read again through
            // jjwt, and the cast below expects userDetails to be a JSON object.
            Claims claims = jwtUtils.extractClaims(tokenValue);
            @SuppressWarnings("unchecked")
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if(roleId.equals("1")){
                isAdmin=true;}
            }
        }
        // The check comes before any file handling, so a rejected caller never causes anything to
        // be written to storage.
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
        // Audio is optional; without a file nothing is stored and audioPath and audioDuration keep
        // whatever was bound from the form.
        if (data.getAudio() != null) {

            String originalFilename = data.getAudio().getOriginalFilename();
            // When the client sends no original filename, the extension check is skipped and the
            // upload still goes ahead.
            if (originalFilename != null) {

                // The extension is everything after the last dot: "Track.Final.MP3" gives "MP3",
                // which passes after lowercasing, while "track" has no dot, so lastIndexOf returns
                // -1, the whole name becomes the extension and it is rejected.
                String fileExtension = originalFilename.substring(originalFilename.lastIndexOf(".") + 1);
                List<String> allowedExtensions = Arrays.asList("mp3", "wav", "ogg","aac");

                if (!allowedExtensions.contains(fileExtension.toLowerCase())) {
                    // Rejection happens before any upload, so an unsupported file leaves no stored
                    // copy.
                    throw new MessagingException("Only MP3, AAC, OGG, and WAV files are allowed");

                }

            }

            // The name returned by uploadFile becomes the audio path, so what is persisted is the
            // name FileService assigns, not the client's filename.
            data.setAudioPath(fileService.uploadFile(data.getAudio(), FileType.CLIP));
            String filename=fileService.uploadFile(data.getAudio(), FileType.CLIP);
            // The duration is measured on a stored copy loaded back from the CLIP directory;
            // Paths.get(URI) needs a URI whose file system provider is installed, such as a file:
            // URI.
            Resource file = fileService.loadAsResource(filename, FileType.CLIP);
            Path filePath = Paths.get(file.getURI());
            System.out.println("FilePath while posting---"+filePath);
            double durationInSeconds = audioService.getAudioDuration(filePath.toFile());
            // Worked example: 125.7 seconds floors to 125, so minutes = 125 / 60 = 2 and seconds =
            // 125 % 60 = 5.
            long durationRound= (long) Math.floor(durationInSeconds);
            long minutes = durationRound / 60;
            long seconds = durationRound % 60;

            // Convert values to strings with leading zeros if needed
            String formattedTime = String.format("%02d:%02d", minutes, seconds);
            data.setAudioDuration(formattedTime);

        }
        log.info("Adding Instrument");
        // Saved only after the path and duration are set on the DTO, so the service receives the
        // final values.
        instrumentService.saveInstrument(data);
        GenericResponse response = new GenericResponse(true);
        response.setMessage(translator.toLocale("instrument.instrumentSavedSuccessully"));
        return response;
    }

    //    GET: {BASE_URL}/v1/instrument
    @GetMapping
    public GenericResponse getAllInstrumentSortedByPrice( ) {
        // The ascending price order is fixed here and cannot be changed by the request; no role
        // check applies.
        log.info("Get all Instruments sorted by price in ascending order");
        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();
        data.setInstruments(instrumentService.getAllInstrumentsSortedByPrice(Sort.Direction.ASC));
        response.setData(data);
        return response;
    }

    /**
     * No role check applies; the service's result is placed in the allInstrumentImages field of
     * the payload.
     */
    @GetMapping("/getallinsrumentimages")
    public GenericResponse getAllImagesForInstruments( ) {
        log.info("Get all Instruments with Images and description");
        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();
        data.setAllInstrumentImages(instrumentService.getAllImagesForInstruments());
        response.setData(data);
        return response;
    }




    //    Get Instrument by actionControl :{BASE_URL}/v1/instrument/get-AllInstrument-Active
    @GetMapping("/get-AllInstrument-Active")
    public GenericResponse getAllInstrumentsByActive() {
        // The filtering by active status happens inside the service; this endpoint is open to any
        // caller that reaches it.
        log.info("Get all Instruments");
        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();
        data.setInstruments(instrumentService.getAllInstrumentsByActive());
        response.setData(data);
        return response;
    }




    //    GET: {BASE_URL}/v1/instrument/{id}
    @GetMapping("/{id}")
    public GenericResponse getInstrumentById(@PathVariable String id,Authentication authentication) {
        // Reading a single instrument needs the same roleId "1" check as the write endpoints,
        // unlike the list endpoints above.
        boolean isAdmin=false;
        if (authentication instanceof JwtAuthenticationToken) {
            JwtAuthenticationToken jwtAuthToken = (JwtAuthenticationToken) authentication;
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);
            @SuppressWarnings("unchecked")
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if(roleId.equals("1")){
                    isAdmin=true;}
            }
        }
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
        log.info("Get instrument");
        GenericResponse response = new GenericResponse(true);
        GenericData data = new GenericData();
        // The id is passed to the service as the raw path string.
        data.setInstrument(instrumentService.getInstrumentById(id));
        response.setData(data);
        return response;
    }

    //    PUT: {BASE_URL}/v1/instrument/{id}
    @Operation(description = "Update Instrument based on id")
    @PutMapping(value = "/{id}", consumes = {MediaType.MULTIPART_FORM_DATA_VALUE})
    public GenericResponse updateInstrument(@PathVariable String id, @Valid @ModelAttribute InstrumentRequestDto instrument, Authentication authentication) throws MessagingException, IOException {
        // Update follows the same steps as addInstrument: role check, optional audio validation,
        // storage and mm:ss duration, then the save.
        boolean isAdmin=false;
        if (authentication instanceof JwtAuthenticationToken) {
            JwtAuthenticationToken jwtAuthToken = (JwtAuthenticationToken) authentication;
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);
            @SuppressWarnings("unchecked")
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if(roleId.equals("1")){
                    isAdmin=true;}
            }
        }
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
        if (instrument.getAudio() != null) {

            String originalFilename = instrument.getAudio().getOriginalFilename();
            if (originalFilename != null) {

                // Same extension rule as addInstrument: the text after the last dot, compared
                // case-insensitively against mp3, wav, ogg and aac.
                String fileExtension = originalFilename.substring(originalFilename.lastIndexOf(".") + 1);
                List<String> allowedExtensions = Arrays.asList("mp3", "wav", "ogg","aac");
                if (!allowedExtensions.contains(fileExtension.toLowerCase())) {
                    throw new MessagingException("Only MP3,AAC,OGG, and WAV files are allowed");
                }
            }
            // A new upload replaces the audio path on the DTO with the name returned by
            // FileService.
            instrument.setAudioPath(fileService.uploadFile(instrument.getAudio(), FileType.CLIP));
            String filename=fileService.uploadFile(instrument.getAudio(), FileType.CLIP);
            Resource file = fileService.loadAsResource(filename, FileType.CLIP);
            Path filePath = Paths.get(file.getURI());
            System.out.println("FilePath while posting---"+filePath);
            double durationInSeconds = audioService.getAudioDuration(filePath.toFile());
            // Same conversion as in addInstrument; for example 59.9 seconds floors to 59 and
            // formats as "00:59".
            long durationRound= (long) Math.floor(durationInSeconds);
            long minutes = durationRound / 60;
            long seconds = durationRound % 60;

            // Convert values to strings with leading zeros if needed
            String formattedTime = String.format("%02d:%02d", minutes, seconds);
            instrument.setAudioDuration(formattedTime);
        }
        log.info("Update instrument ... {}", id);
        // The record to update is chosen by the path id, not by any id inside the DTO.
        instrumentService.updateInstrument(instrument, id);
        GenericResponse response = new GenericResponse(true);
        response.setMessage(translator.toLocale("instrument.instrumentUpdatedSuccessfully"));
        return response;
    }

    //      Endpoint to update action control status: {BASE_URL}/v1/instrument/action-control/{id}
    @Operation(summary = "Change action control status")
    @PutMapping("/action-control/{id}")
    public GenericResponse updateActionControlStatus(@RequestParam AccessControlStatus status, @PathVariable String id, Authentication authentication) throws MessagingException {
        // status comes from the query string, e.g. ?status=NAME; Spring converts the text to the
        // AccessControlStatus constant of that name and fails binding for an unknown name before
        // this body runs.
        boolean isAdmin=false;
        if (authentication instanceof JwtAuthenticationToken) {
            JwtAuthenticationToken jwtAuthToken = (JwtAuthenticationToken) authentication;
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);
            @SuppressWarnings("unchecked")
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if(roleId.equals("1")){
                    isAdmin=true;}
            }
        }
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
        log.info("Update instrument control status ... {}", id);
        // Only the status changes here; the instrument's other fields are not sent.
        instrumentService.updateActionControlStatus(status, id);
        GenericResponse response = new GenericResponse(true);
        response.setMessage(translator.toLocale("instrument.instrumentStatusChanged"));
        return response;
    }

    //    DELETE: {BASE_URL}/v1/instrument/{id}
    @DeleteMapping("/{id}")
    public GenericResponse deleteInstrument(@PathVariable String id,Authentication authentication) {
        // The log line comes before the role check, so rejected delete attempts are logged with
        // their id too.
        log.info("delete instrument.....{}", id);
        boolean isAdmin=false;
        if (authentication instanceof JwtAuthenticationToken) {
            JwtAuthenticationToken jwtAuthToken = (JwtAuthenticationToken) authentication;
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);
            @SuppressWarnings("unchecked")
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if(roleId.equals("1")){
                    isAdmin=true;}
            }
        }
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
        // Reached only after the role check passes; the id is handed to the service as given.
        instrumentService.deleteInstrument(id);
        GenericResponse response = new GenericResponse(true);
        response.setMessage(translator.toLocale("instrument.instrumentDeleted"));
        return response;
    }



    @GetMapping("/song/{filename}")
    public ResponseEntity<byte[]> serveFile(@PathVariable String filename,Authentication authentication) throws IOException, UnsupportedAudioFileException {
        // Downloading a clip needs the same roleId "1" check as the write endpoints.
        boolean isAdmin=false;
        if (authentication instanceof JwtAuthenticationToken) {
            JwtAuthenticationToken jwtAuthToken = (JwtAuthenticationToken) authentication;
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);
            @SuppressWarnings("unchecked")
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if(roleId.equals("1")){
                    isAdmin=true;}
            }
        }
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
        log.info("Get filename .. {}", filename);
        // Looks the name up in the CLIP directory only; the 404 reason below is a message key
        // string passed as-is, not translated text.
        Resource file = fileService.loadAsResource(filename, FileType.CLIP);
        if (file == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "error.fileNotFound");
        }
        Path filePath = Paths.get(file.getURI());
        // The duration is measured on every download to fill the Audio-Duration header.
        double durationInSeconds = audioService.getAudioDuration(filePath.toFile());
        System.out.println(durationInSeconds);
        // The whole file is read into memory as the body and sent as an attachment under its
        // stored name; Audio-Duration carries raw seconds such as "125.7", not the mm:ss form
        // stored on records.
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + file.getFilename() + "\"")
                .header("Audio-Duration", String.valueOf(durationInSeconds))
                .body(file.getContentAsByteArray());
    }

    //    DELETE LIST : {BASE_URL}/v1/instrument/
    @DeleteMapping("/")
    public GenericResponse deleteAllInstrument(@RequestBody List<String> ids, Authentication authentication) {
        // The body is a JSON array of instrument ids, e.g. ["a1","b2"], deleted in one service
        // call.
        boolean isAdmin=false;
        if (authentication instanceof JwtAuthenticationToken) {
            JwtAuthenticationToken jwtAuthToken = (JwtAuthenticationToken) authentication;
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);
            @SuppressWarnings("unchecked")
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if(roleId.equals("1")){
                    isAdmin=true;}
            }
        }
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
        log.info("delete all instrument.....{}", ids);
        // The whole id list goes to the service in one call; an empty array still gets the success
        // message.
        instrumentService.deleteAllInstrument(ids);
        GenericResponse response = new GenericResponse(true);
        response.setMessage(translator.toLocale("instrument.instrumentAllDeleted"));
        return response;
    }

    //    Update all action control :{BASE_URL}/v1/instrument/action-controls
    @Operation(summary = "Change all action control status")
    @PutMapping("/action-controls")
    public GenericResponse updateAllActionControlStatus(@RequestParam AccessControlStatus status,@RequestBody List<String> ids, Authentication authentication) throws MessagingException {
        // Combines the query status with a JSON body of ids, e.g. PUT /action-controls?status=NAME
        // with ["a1","b2"], so every listed instrument gets the same status.
        boolean isAdmin=false;
        if (authentication instanceof JwtAuthenticationToken) {
            JwtAuthenticationToken jwtAuthToken = (JwtAuthenticationToken) authentication;
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);
            @SuppressWarnings("unchecked")
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if(roleId.equals("1")){
                    isAdmin=true;}
            }
        }
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
        log.info("Update instrument control status ... {}", ids);
        // The status and the full id list are passed to the service in one call.
        instrumentService.updateAllActionControlStatus(status, ids);
        GenericResponse response = new GenericResponse(true);
        response.setMessage(translator.toLocale("instrument.instrumentAllStatusChanged"));
        return response;
    }

    @GetMapping("/instrumentimage/{filename}")
    public ResponseEntity<byte[]> serveImage(@PathVariable String filename) throws IOException, UnsupportedAudioFileException {

        // Images have no role check and are read from the INSTRUMENT directory, not the CLIP one.
        log.info("Get filename .. {}", filename);
        Resource file = fileService.loadAsResource(filename, FileType.INSTRUMENT);

        if (file == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "error.fileNotFound");
        }

        // Only Content-Disposition is set; no Content-Type header is added for the image bytes.
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + file.getFilename() + "\"")
                .body(file.getContentAsByteArray());
    }


    @GetMapping(value = "/files/imagelist")
    public ResponseEntity<Map<String, Object>> listInstrumentFiles() throws IOException {
        // Reads the INSTRUMENT directory directly instead of going through InstrumentService, so
        // the list shows files on disk, not saved records.
        Path instrumentDirectory = fileService.getFilePathService(FileType.INSTRUMENT).getDestinationPath();
        List<String> fileNames;
        // try-with-resources closes the directory stream; Files.list does not descend into
        // subfolders, and the filter also drops folder entries.
        try (Stream<Path> files = Files.list(instrumentDirectory)) {
            fileNames = files.filter(Files::isRegularFile)
                    .map(path -> path.getFileName().toString())
                    .collect(Collectors.toList());
        }

        // The count is the size of the list, e.g.
        // {"count":2,"instrumentImageList":["a.png","b.jpg"]}; key order in the HashMap is not
        // fixed.
        int count = fileNames.size();

        // Create a map to hold count and instrument image list
        Map<String, Object> imageMap = new HashMap<>();
        imageMap.put("count", count);
        imageMap.put("instrumentImageList", fileNames);

        return ResponseEntity.ok(imageMap);
    }


}
