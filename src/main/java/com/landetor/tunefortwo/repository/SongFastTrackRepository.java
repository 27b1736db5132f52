/*
 * Spring Data MongoDB repository for SongFastTrack documents with String ids. It declares no
 * custom queries beyond the inherited CRUD methods.
 */
package com.landetor.tunefortwo.repository;

import com.landetor.tunefortwo.entity.SongFastTrack;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SongFastTrackRepository extends MongoRepository<SongFastTrack, String> {
}
