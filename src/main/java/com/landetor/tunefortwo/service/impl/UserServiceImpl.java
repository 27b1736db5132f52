/*
 * Handles user persistence and the password-reset flow through the user repository, the mailer and
 * the template service. A reset normally runs as: generateResetToken makes a random token,
 * setResetToken stores it with a creation time and emails a link built from the configured base
 * URL plus the token, then findUserByToken and isResetTokenExpired check it, and updateNewPassword
 * sets the new password only if the request carries the stored token. Expiry is judged against the
 * configured number of seconds after the stored creation time.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.dto.ResetPasswordDto;
import com.landetor.tunefortwo.dto.UserDTO;
import com.landetor.tunefortwo.entity.Users;
import com.landetor.tunefortwo.mapper.UserMapper;
import com.landetor.tunefortwo.repository.UserRepository;
import com.landetor.tunefortwo.service.MailService;
import com.landetor.tunefortwo.service.TemplateService;
import com.landetor.tunefortwo.service.UserService;

import jakarta.mail.MessagingException;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.convert.DurationUnit;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl implements UserService {
    private final UserRepository userRepository;
    private final UserMapper userMapper;
    private final MailService mailService;
    private final TemplateService templateService;
    private static final Logger log = LoggerFactory.getLogger(UserServiceImpl.class);

    /**
     * The token is appended directly to this base, so a base ending in "?token=" plus token "abc"
     * gives a link ending "?token=abc".
     */
    @Value("${resetPassword.url}")
    private String resetPasswordUrl;

    /**
     * Number of seconds a reset token stays valid, added to the stored creation time in
     * isResetTokenExpired.
     */
    @Value("${resetTokenExpiration.seconds}")
    @DurationUnit(ChronoUnit.SECONDS)
    private long resetTokenExpirationSeconds;

    public UserServiceImpl(UserRepository userRepository, UserMapper userMapper, MailService mailService, TemplateService templateService) {
        this.userRepository = userRepository;
        this.userMapper = userMapper;
        this.mailService = mailService;
        this.templateService = templateService;
    }

    @Override
    public Users saveUser(UserDTO userDto) {
        log.info("User service");
        // The mapper builds the entity from the DTO; the repository's save result is returned to
        // the caller.
        Users userToBeInserted = userMapper.toUserEntity(userDto);
        return userRepository.save(userToBeInserted);
    }

    @Override
    public Users findUserForEmail(String email) {
        return userRepository.findByEmail(email);
    }

    @Override
    public String generateResetToken() {
        // A random UUID in its 36-character hyphenated text form.
        return UUID.randomUUID().toString();
    }

    @Override
    public Users setResetToken(Users user, String token) throws MessagingException {

        // A null token leaves any existing token and creation time as they were, but the user is
        // still saved and the mail still sent.
        if (token != null) {
            user.setResetToken(token);
            user.setResetTokenCreatedTime(LocalDateTime.now());
        }
        // The save happens before mailing, so if sending throws MessagingException the token is
        // already stored.
        Users savedUser = userRepository.save(user);
        String resetPasswordLink = resetPasswordUrl + token;
        mailService.sendMailByTemplate(templateService.getResetPasswordTemplateNew(savedUser.getUsername(), resetPasswordLink),
                savedUser.getEmail(),
                "Reset Password Email");
        return savedUser;
    }

    @Override
    public Users findUserByToken(String token) {
        return userRepository.findByResetToken(token);
    }

    @Override
    public boolean isResetTokenExpired(Users user) {
        // The user is reloaded by email, so expiry is judged on the stored token and time, not on
        // the passed object; an unknown email throws.
        Users userForTokenValidation = userRepository.findByEmail(user.getEmail());

        if(userForTokenValidation == null) {
            throw new IllegalArgumentException("User not found for email: " + user.getEmail());
        }

        String resetToken = userForTokenValidation.getResetToken();
        LocalDateTime tokenCreationTime = userForTokenValidation.getResetTokenCreatedTime();

        // A cleared token, as left by a successful updateNewPassword, therefore always counts as
        // expired.
        if (resetToken == null || tokenCreationTime == null) {
            return true; // Token or creation time is null, consider it expired
        }
        // E.g. created at 10:00:00 with 900 seconds configured: at 10:15:00 it is not yet after
        // the limit, so still valid; at 10:15:01 it is expired.
        LocalDateTime expirationTime = tokenCreationTime.plusSeconds(resetTokenExpirationSeconds);

        LocalDateTime currentTime = LocalDateTime.now();

        return currentTime.isAfter(expirationTime);
    }

    @Override
    public ResponseEntity<String> updateNewPassword(ResetPasswordDto newPass) {
        Users userForEmail = userRepository.findByEmail(newPass.getEmail());
        if(userForEmail == null){
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body("No user found for email: " + newPass.getEmail());
        }else{
            // A stored null token never matches, so the request falls through to 401; on a match
            // the token and its time are cleared so the same token cannot be used again.
            if (userForEmail.getResetToken() != null && userForEmail.getResetToken().equals(newPass.getResetToken())){
            userForEmail.setPassword(newPass.getNewPassword());
            userForEmail.setResetToken(null);
            userForEmail.setResetTokenCreatedTime(null);
            userRepository.save(userForEmail);
            return ResponseEntity.status(HttpStatus.OK).body("Password updated successfully");
        }
        }
            // Reached only when the user exists but the token is missing or differs.
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body("Access denied");
        }
}
