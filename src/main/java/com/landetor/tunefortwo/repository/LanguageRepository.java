/*
 * Mongo repository for Language; findByStatus is a derived query on the status field, for example
 * ACTIVE only.
 */
package com.landetor.tunefortwo.repository;

import com.landetor.tunefortwo.entity.Language;
import com.landetor.tunefortwo.entity.UserStatus;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface LanguageRepository extends MongoRepository<Language, String> {
	List<Language> findByStatus(UserStatus status);
}
