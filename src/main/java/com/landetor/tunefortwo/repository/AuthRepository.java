/*
 * Spring Data repository for Users with one derived lookup. findByEmail matches the email field
 * exactly and returns an empty Optional when no user has it.
 */
package com.landetor.tunefortwo.repository;

import com.landetor.tunefortwo.entity.Users;

import java.util.Optional;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AuthRepository extends MongoRepository<Users, String> {

    Optional<Users> findByEmail(String email);
}
