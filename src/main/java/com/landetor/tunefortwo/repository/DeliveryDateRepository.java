/*
 * Spring Data MongoDB repository for DeliveryDate documents with String ids, limited to the
 * inherited CRUD operations.
 */
package com.landetor.tunefortwo.repository;

import com.landetor.tunefortwo.entity.DeliveryDate;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface DeliveryDateRepository extends MongoRepository<DeliveryDate,String> {
}
