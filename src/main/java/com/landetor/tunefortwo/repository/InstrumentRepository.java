/*
 * Reads and updates instrument documents stored in "instrument_master". Finders look up by exact
 * name or fetch only ACTIVE instruments. A MongoTemplate-based default method changes one
 * instrument's status, and another default method returns all instruments ordered by price in
 * either direction.
 */
package com.landetor.tunefortwo.repository;

import com.landetor.tunefortwo.entity.Instrument;
import com.mongodb.client.result.UpdateResult;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface InstrumentRepository extends MongoRepository<Instrument,String> {

    String COLLECTION_NAME = "instrument_master";

    Instrument findByName(String name);

    /**
     * Sets status on the document whose _id equals id, through the caller's MongoTemplate.
     * updateFirst touches at most one document, and an unknown id leaves the UpdateResult counts
     * at zero.
     */
    default UpdateResult updateAccessControlStatus(String id, String status, MongoTemplate mongoTemplate) {
        Query query = new Query().addCriteria(Criteria.where("_id").is(id));
        Update update = new Update();
        update.set("status", status);

        return mongoTemplate.updateFirst(query, update, COLLECTION_NAME);
    }

    /**
     * The match is on the literal, case-sensitive value 'ACTIVE', and the caller's Sort decides
     * the order.
     */
    @org.springframework.data.mongodb.repository.Query("{ 'status': 'ACTIVE' }")
    List<Instrument> findActiveInstruments(Sort sort);

    /**
     * Orders by price in the database, then sorts the list again in memory with the same
     * direction. DESC applies the reversed natural order and ASC the natural one. A null price
     * makes the in-memory comparator throw NullPointerException.
     */
    default List<Instrument> findAllSortedByPrice(Sort.Direction direction) {
        Sort sort = Sort.by(direction, "price");
        return findAll(sort).stream()
                .sorted(Comparator.comparing(Instrument::getPrice, direction == Sort.Direction.ASC ? Comparator.naturalOrder() : Comparator.reverseOrder()))
                .collect(Collectors.toList());
    }
}
