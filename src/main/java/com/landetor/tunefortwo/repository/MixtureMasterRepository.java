/*
 * Spring Data MongoDB repository for MixtureMaster entities with String ids, limited to the
 * inherited CRUD methods.
 */
package com.landetor.tunefortwo.repository;

import com.landetor.tunefortwo.entity.MixtureMaster;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface MixtureMasterRepository extends MongoRepository<MixtureMaster,String> {
}
