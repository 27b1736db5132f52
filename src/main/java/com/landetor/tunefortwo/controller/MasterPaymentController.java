/*
 * Serves /v1/masterpayment endpoints that create Razorpay orders, record payments for an order,
 * and let administrators list and search orders, all delegated to MasterPaymentService. Order
 * creation and payment handling take no Authentication and perform no role check. The three read
 * endpoints first require an authenticated caller. They then apply a JWT roleId check in which
 * only the string "1" passes, and every other caller gets a 401 with an explanatory message.
 */
package com.landetor.tunefortwo.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.landetor.tunefortwo.dto.PaymentDetailsDto;
import com.landetor.tunefortwo.service.MasterPaymentService;
import com.landetor.tunefortwo.service.RefundRequestService;
import com.landetor.tunefortwo.utils.JwtUtils;
import com.razorpay.RazorpayException;

import io.jsonwebtoken.Claims;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.mail.MessagingException;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Tag(name = "Manage Master Payment", description = "")
@RestController
@RequestMapping("/v1/masterpayment")
public class MasterPaymentController {

    private static final Logger log = LoggerFactory.getLogger(MasterPaymentController.class);

    private final MasterPaymentService masterPaymentService;

    private final RefundRequestService refundRequestService;

    private final JwtUtils jwtUtils;

    public MasterPaymentController(MasterPaymentService masterPaymentService,
            RefundRequestService refundRequestService, JwtUtils jwtUtils) {
        this.masterPaymentService = masterPaymentService;
        this.refundRequestService = refundRequestService;
        this.jwtUtils = jwtUtils;
    }

    /**
     * amount is a required query parameter parsed as a double. formId has no annotation, so Spring
     * binds it as an optional request parameter and passes null when it is absent.
     */
    @PostMapping("/createOrder")
    public Map<String, String> createOrder(@RequestParam double amount, String formId) throws MessagingException {
        try {
            return masterPaymentService.createOrder(amount, formId);
        } catch (RazorpayException e) {
            throw new RuntimeException("Failed to create order", e);
        }
    }

    /**
     * The payment id comes from the JSON body and the signature from the x-razorpay-signature
     * header. Because the header is optional, razorpaySignature can be null; it is passed on
     * unchanged to setPaymentsForAnOrderId, whose returned string becomes the response body.
     */
    @PostMapping("/handle")
    public String handlePayment(@RequestBody PaymentDetailsDto paymentDetails,
            @RequestHeader(value = "x-razorpay-signature", required = false) String razorpaySignature)
            throws RazorpayException, JsonMappingException, JsonProcessingException, MessagingException {
        String paymentId = paymentDetails.getPayment_id();

        return masterPaymentService.setPaymentsForAnOrderId(paymentId, razorpaySignature);
    }

    @GetMapping("/getOrdersByStatus")
    public Map<String, Object> getPaymentsByStatus(@RequestParam String status, Authentication authentication) {
        // A missing or unauthenticated principal gets a plain 401 here, before any claims are
        // read. An authenticated principal that is not a JwtAuthenticationToken passes this check
        // but still fails the role check below.
        if (authentication == null || !authentication.isAuthenticated()) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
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
        // Non-admin callers get a 401 with a different message from the unauthenticated case, so
        // clients can tell the two apart only by the message text.
        if (isAdmin) {
            return masterPaymentService.getPaymentsWithBYStatus(status);
        } else {
            throw new ResponseStatusException(
                    HttpStatus.UNAUTHORIZED,
                    "You dont have the previllege to view this information");
        }
    }

    /**
     * Paging defaults to the first page of 10 rows sorted ascending by id; searchQuery and status
     * are optional and reach the service as null when omitted.
     */
    @GetMapping("/getallorders")
    public Map<String, Object> getAllOrders(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "10") int size,
            @RequestParam(defaultValue = "id") String sortBy,
            @RequestParam(defaultValue = "asc") String sortDirection,
            @RequestParam(required = false) String searchQuery,
            @RequestParam(required = false) String status,
            Authentication authentication) {
        if (authentication == null || !authentication.isAuthenticated()) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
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
        if (isAdmin) {
            // Only "desc", in any letter case, selects descending; any other value, including a
            // misspelling, falls back to ascending.
            Sort.Direction direction = sortDirection.equalsIgnoreCase("desc") ? Sort.Direction.DESC
                    : Sort.Direction.ASC;
            // Pages are zero-based, so page=2 with size=10 asks for rows 20 to 29. PageRequest.of
            // rejects a negative page or a size below 1 with IllegalArgumentException, and sortBy
            // is passed through as the sort property name exactly as given.
            Pageable pageable = PageRequest.of(page, size, Sort.by(direction, sortBy));
            return masterPaymentService.getAllOrders(pageable, status, searchQuery);
        } else {
            throw new ResponseStatusException(
                    HttpStatus.UNAUTHORIZED,
                    "You dont have the previllege to view this information");
        }

    }

    /**
     * Free-text search over orders using the required query parameter, behind the same
     * authentication and role checks as the other read endpoints.
     */
    @GetMapping("/getPayments/generalOrderSearch")
    public Map<String, Object> genericOrderSearch(@RequestParam("query") String query, Authentication authentication) {
        if (authentication == null || !authentication.isAuthenticated()) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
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
        if (isAdmin) {
            return masterPaymentService.genericOrderSearch(query);
        } else {
            throw new ResponseStatusException(
                    HttpStatus.UNAUTHORIZED,
                    "You dont have the previllege to view this information");
        }
    }

}
