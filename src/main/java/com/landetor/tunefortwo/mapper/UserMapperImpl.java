/*
 * Turns a UserDTO into a new Users entity by copying its fields. It converts the status text into
 * the UserStatus enum and stamps both the creation and update times with the current time. It
 * returns null for a null DTO.
 */
package com.landetor.tunefortwo.mapper;

import com.landetor.tunefortwo.dto.UserDTO;
import com.landetor.tunefortwo.entity.UserStatus;
import com.landetor.tunefortwo.entity.Users;

import java.time.LocalDateTime;

import org.springframework.stereotype.Component;

@Component
public class UserMapperImpl implements UserMapper {

    @Override
    public Users toUserEntity(UserDTO userReqDTO) {
        if (userReqDTO == null) {
            return null;
        }

        Users users = new Users();

        users.setId(userReqDTO.getId());
        users.setUserId(userReqDTO.getUserId());
        users.setUsername(userReqDTO.getUsername());
        users.setMobile(userReqDTO.getMobile());
        users.setEmail(userReqDTO.getEmail());
        users.setRoleId(userReqDTO.getRoleId());
        users.setPassword(userReqDTO.getPassword());
        users.setProfilePhotoPath(userReqDTO.getProfilePhotoPath());

        // Enum.valueOf needs the exact, case-sensitive constant name, and any other non-null text
        // throws IllegalArgumentException. A null status leaves the entity's status unset.
        if (userReqDTO.getStatus() != null) {
            users.setStatus(Enum.valueOf(UserStatus.class, userReqDTO.getStatus()));
        }

        // Both times are set here, so mapping an existing user's DTO resets its creation time as
        // well. The two now() calls may differ by a few nanoseconds.
        users.setCreatedDate(LocalDateTime.now());
        users.setUpdatedDate(LocalDateTime.now());

        return users;
    }
}
