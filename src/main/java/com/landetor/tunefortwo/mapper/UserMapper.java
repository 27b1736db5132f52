/*
 * MapStruct generates a Spring bean that copies matching UserDTO fields onto a new Users entity.
 */
package com.landetor.tunefortwo.mapper;

import com.landetor.tunefortwo.dto.UserDTO;
import com.landetor.tunefortwo.entity.Users;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface UserMapper {
	Users toUserEntity(UserDTO userReqDTO);
}
