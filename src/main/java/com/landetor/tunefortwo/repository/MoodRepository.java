/*
 * Mongo repository for Mood; findByStatus derives a query on status, such as ACTIVE.
 */
package com.landetor.tunefortwo.repository;

import com.landetor.tunefortwo.entity.Mood;
import com.landetor.tunefortwo.entity.UserStatus;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface MoodRepository extends MongoRepository<Mood, String> {
	List<Mood> findByStatus(UserStatus status);
}
