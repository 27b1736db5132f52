/*
 * Spring Data MongoDB repository for Contact documents with String ids and only the inherited CRUD
 * operations.
 */
package com.landetor.tunefortwo.repository;

import com.landetor.tunefortwo.entity.Contact;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface ContactRepository extends MongoRepository<Contact,String> {
}
