/*
 * Spring Data MongoDB repository for RefundRequest documents with String ids. It adds nothing
 * beyond the inherited save, find and delete operations.
 */
package com.landetor.tunefortwo.repository;

import com.landetor.tunefortwo.entity.RefundRequest;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RefundRequestRepository extends MongoRepository<RefundRequest, String> {

}
