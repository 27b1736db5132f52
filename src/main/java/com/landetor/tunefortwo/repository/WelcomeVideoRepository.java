/*
 * Spring Data repository for WelcomeVideo documents. findByVideoType returns every video whose
 * videoType equals the argument exactly, or an empty list when none does.
 */
package com.landetor.tunefortwo.repository;

import com.landetor.tunefortwo.entity.WelcomeVideo;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WelcomeVideoRepository extends MongoRepository<WelcomeVideo, String> {
    List<WelcomeVideo> findByVideoType(String videoType);
}
