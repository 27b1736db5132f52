/*
 * Spring Data MongoDB repository for ArtistMaster documents keyed by String ids, offering only the
 * inherited CRUD methods.
 */
package com.landetor.tunefortwo.repository;

import com.landetor.tunefortwo.entity.ArtistMaster;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ArtistRepository extends MongoRepository<ArtistMaster, String> {
}
