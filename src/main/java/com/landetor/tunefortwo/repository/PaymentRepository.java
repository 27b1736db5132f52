/*
 * Spring Data MongoDB repository for Payment documents with String ids. It adds no queries beyond
 * the inherited CRUD operations.
 */
package com.landetor.tunefortwo.repository;

import com.landetor.tunefortwo.entity.Payment;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PaymentRepository extends MongoRepository<Payment, String> {

}
