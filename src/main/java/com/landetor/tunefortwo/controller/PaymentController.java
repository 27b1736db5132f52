/*
 * Serves payment records under /v1/payment, each with an optional image that is stored through
 * FileService and later downloaded by file name. Create, update and delete first check that the
 * caller's JWT carries a userDetails claim with roleId "1" and otherwise answer 401; the read,
 * download and delivery-calculation endpoints do not make this check. On create and update, an
 * attached file is checked for an image extension and uploaded, and its returned path is set on
 * the DTO before PaymentService persists it, so the saved record refers to the uploaded file.
 */
package com.landetor.tunefortwo.controller;

import com.landetor.tunefortwo.config.i18n.Translator;
import com.landetor.tunefortwo.dto.GenericData;
import com.landetor.tunefortwo.dto.GenericResponse;
import com.landetor.tunefortwo.dto.PaymentDto;
import com.landetor.tunefortwo.entity.FileType;
import com.landetor.tunefortwo.service.FileService;
import com.landetor.tunefortwo.service.PaymentService;
import com.landetor.tunefortwo.utils.JwtUtils;

import io.jsonwebtoken.Claims;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.mail.MessagingException;
import jakarta.validation.Valid;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.UnsupportedAudioFileException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Tag(name = "Create and Manage Payment", description = "")
@RestController
@RequestMapping("/v1/payment")
public class PaymentController {

    private static final Logger log = LoggerFactory.getLogger(PaymentController.class);
    
    private final PaymentService paymentService;

    private final Translator translator;

    private final FileService fileService;

    /**
     * Turns the raw token string into Claims so the custom userDetails claim can be read.
     */
    private final JwtUtils jwtUtils;
    

    public PaymentController(PaymentService paymentService, Translator translator,
                             FileService fileService,JwtUtils jwtUtils) {
        this.paymentService = paymentService;
        this.translator = translator;
        this.fileService = fileService;
        this.jwtUtils = jwtUtils;
    }

    @PostMapping(consumes = "multipart/form-data")
    public GenericResponse addPayemnt(@ModelAttribute PaymentDto data, Authentication authentication) throws MessagingException, IOException {
        
        boolean isAdmin = false;
        
        // Only a JwtAuthenticationToken can grant admin; any other or missing authentication
        // leaves isAdmin false. The claims are parsed again from the raw token value rather than
        // read from the Spring Jwt.
        if (authentication instanceof JwtAuthenticationToken jwtAuthToken) {
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);
            String subject = claims.getSubject(); // Extract the subject claim
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails"); // Extract "userDetails" claim

            // Admin means the userDetails map holds roleId "1"; a token without a userDetails
            // claim counts as non-admin.
            if (userDetails != null) {
                String roleId = (String) userDetails.get("roleId");
                if (roleId.equals("1")) {
                    isAdmin = true;
                }
            }

            
        }
        
        // Checked before logging or touching the file, so a rejected caller causes no upload.
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }  
        
        
        log.info("Adding Payment");

        if (data.getFile() != null ) {
            String originalFilename = data.getFile().getOriginalFilename();

            // When the client sends no original file name, the extension check is skipped and the
            // file is still uploaded.
            if (originalFilename != null) {
                // Takes the text after the last dot: "receipt.PNG" gives "PNG", which is
                // lowercased to "png" and accepted. With no dot, lastIndexOf returns -1 and the
                // whole name, such as "receipt", is compared and rejected.
                String fileExtension = originalFilename.substring(originalFilename.lastIndexOf(".") + 1);
                List<String> allowedExtensions = Arrays.asList("jpeg", "png", "jpg", "bmp");

                if (!allowedExtensions.contains(fileExtension.toLowerCase())) {
                    throw new IOException("Only Jpeg,Jpg,BMP and Png files are supported");
                }
            }
            
            // The upload happens before savepayment so the DTO already carries the stored path
            // when it is persisted.
            data.setFilePath(fileService.uploadFile(data.getFile(), FileType.PAYMENT));
        	
        }

        paymentService.savepayment(data);

        var response = new GenericResponse(true);
        response.setMessage(translator.toLocale("payment.paymentSavedSuccessully"));

        return response;
    }

    /**
     * The single payment goes into the paymentDto field of the data payload.
     */
    @GetMapping("/{id}")
    public GenericResponse getPaymentById(@PathVariable String id) {

        log.info("Get Payment");
        var response = new GenericResponse(true);
        var data = new GenericData();
        data.setPaymentDto(paymentService.getPaymentById(id));
        response.setData(data);
        return response;
    }


    /**
     * Returns the service's list in the payments field; the mapping is "/" so the path ends with a
     * slash.
     */
    @GetMapping("/")
    public GenericResponse getAllPayments() {
        log.info("Get All Payment");
        var response = new GenericResponse(true);
        var data = new GenericData();
        data.setPayments(paymentService.getAllPayments());
        response.setData(data);
        return response;
    }
 
    /**
     * Same admin check and extension rules as addPayemnt, but an empty file part counts as no new
     * file, so filePath is left unset on the DTO.
     */
    @Operation(description = "")
    @PutMapping(value = "/{id}", consumes = "multipart/form-data")
    public GenericResponse updatePayment(@PathVariable String id, @Valid @ModelAttribute PaymentDto payment, Authentication authentication) throws IOException {
       
        boolean isAdmin = false;
        if (authentication instanceof JwtAuthenticationToken jwtAuthToken) {
            Jwt jwt = jwtAuthToken.getToken();
            String tokenValue = jwt.getTokenValue();
            Claims claims = jwtUtils.extractClaims(tokenValue);
            String subject = claims.getSubject(); // Extract the subject claim
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails"); // Extract "userDetails" claim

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
        
        log.info("Update payment ... {}", id);
        if (payment.getFile() != null  && !payment.getFile().isEmpty()) {
            String originalFilename = payment.getFile().getOriginalFilename();

            if (originalFilename != null) {
                String fileExtension = originalFilename.substring(originalFilename.lastIndexOf(".") + 1);
                List<String> allowedExtensions = Arrays.asList("jpeg", "png", "jpg", "bmp");

                if (!allowedExtensions.contains(fileExtension.toLowerCase())) {
                    throw new IOException("Only Jpeg,Jpg,BMP and Png files are supported");
                }
            }
        	
        	payment.setFilePath(fileService.uploadFile(payment.getFile(), FileType.PAYMENT));
        }
        
        
        // The service takes (payment, id), the reverse of this method's parameter order.
        paymentService.updatePayment(payment, id);
        var response = new GenericResponse(true);
        response.setMessage(translator.toLocale("payment.paymentUpdatedSuccessfully"));

        return response;
    }

    @Operation(description = "Delete Payment based on id")
    @DeleteMapping("/{id}")
    public GenericResponse deletePayment(@PathVariable String id, Authentication authentication) throws IOException {
        boolean isAdmin = false;
        if (authentication instanceof JwtAuthenticationToken jwtAuthToken) {
            Claims claims = jwtUtils.extractClaims(jwtAuthToken.getToken().getTokenValue());
            Map<String, Object> userDetails = (Map<String, Object>) claims.get("userDetails");
            // Compact form of the admin check; "1".equals also treats a missing or non-string
            // roleId as non-admin.
            if (userDetails != null && "1".equals(userDetails.get("roleId"))) {
                isAdmin = true;
            }
        }
        if (!isAdmin) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
        log.info("Delete payment ... {}", id);
        paymentService.delete(id);
        var response = new GenericResponse(true);
        response.setMessage(translator.toLocale("payment.paymentDeletedSuccessfully"));
        return response;
    }
    
    /**
     * Resolves filename through FileService under FileType.PAYMENT, reads the whole file into
     * memory and sends it with a Content-Disposition header asking the client to save it as an
     * attachment under the resource's own name.
     */
    @GetMapping("/upi/{filename}")
	public ResponseEntity<byte[]> serveFile(@PathVariable String filename) throws IOException, UnsupportedAudioFileException {
		log.info("Get filename .. {}", filename);
		Resource file = fileService.loadAsResource(filename, FileType.PAYMENT);
		// The reason text is the literal key error.fileNotFound, not translated text.
		if (file == null)
			throw new ResponseStatusException(HttpStatus.NOT_FOUND, "error.fileNotFound");
		return ResponseEntity.ok().header(HttpHeaders.CONTENT_DISPOSITION,
				"attachment; filename=\"" + file.getFilename() + "\"").body(file.getContentAsByteArray());
	}
    
    /**
     * Spring converts the date query parameter to LocalDate, and an unparsable value fails binding
     * before the service runs. The service's result is returned in the deliveryPayment field.
     */
    @GetMapping("/calculatedeliverypayment")
    public GenericResponse getCalculatePremiumPayment(@RequestParam LocalDate date) {
    	log.info("Get DeliveryPayment Calculation");
    	var response = new GenericResponse(true);
    	var data = new GenericData();
    	data.setDeliveryPayment(paymentService.calculateDeliveryPayment(date));
    	response.setData(data);
    	return response;
    }
}
