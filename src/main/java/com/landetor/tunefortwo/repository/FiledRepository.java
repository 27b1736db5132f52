/*
 * Spring Data repository for Filed documents. findByName returns the single document with that
 * exact name, or null when none matches, and throws if more than one matches.
 */
package com.landetor.tunefortwo.repository;

import com.landetor.tunefortwo.entity.Filed;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FiledRepository extends MongoRepository<Filed,String> {
    Filed findByName(String name);
}
