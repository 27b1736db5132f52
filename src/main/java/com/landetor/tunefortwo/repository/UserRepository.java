/*
 * Spring Data repository for Users. Both finders match exactly and return null when nothing
 * matches, and they throw if more than one document matches.
 */
package com.landetor.tunefortwo.repository;

import com.landetor.tunefortwo.entity.Users;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface UserRepository extends MongoRepository<Users,String> {

    Users findByEmail(String email);

    Users findByResetToken(String resetToken);
}
