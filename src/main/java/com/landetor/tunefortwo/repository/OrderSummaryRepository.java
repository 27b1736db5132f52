/*
 * Spring Data repository for OrderSummary documents with String ids. COLLECTION_NAME names
 * "order_summary" as an implicit static final constant.
 */
package com.landetor.tunefortwo.repository;

import com.landetor.tunefortwo.entity.OrderSummary;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface OrderSummaryRepository extends MongoRepository<OrderSummary, String> {

    String COLLECTION_NAME = "order_summary";

}
