/*
 * Queries and updates the Form collection through derived finders, JSON queries, aggregation
 * pipelines and one MongoTemplate update.
 */
package com.landetor.tunefortwo.repository;

import com.landetor.tunefortwo.entity.Form;
import com.mongodb.client.result.UpdateResult;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.data.mongodb.repository.Aggregation;
import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.mongodb.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface FormRepository extends MongoRepository<Form,String> {

    /**
     * Interface constants are implicitly static and final. This name is passed to MongoTemplate in
     * updateReview, so it must match the collection the Form entity is stored in.
     */
    String COLLECTION_NAME = "Form";

    /**
     * Both finders return the newest Form by createdDate. This one gives null when the collection
     * is empty, and the Optional variant gives empty.
     */
    Form findTopByOrderByCreatedDateDesc();

    Optional<Form> findFirstByOrderByCreatedDateDesc();

    @Query("{'orderPosition': ?0}")
    List<Form> findByOrderPosition(String orderPosition);

    /**
     * The query text is bound through SpEL into a $text search, which MongoDB runs only when the
     * collection has a text index. The Sort argument orders the matches.
     */
    @Query("{ $text: { $search: :#{#query} } }")
    List<Form> findAllByTextSearch(@Param("query") String query, Sort sort);

    /**
     * Only the latest tracking step counts. $arrayElemAt with -1 takes the last element of
     * orderPosition, so with steps [{orderPosition:"A"},{orderPosition:"B"}] a search for "B"
     * matches and a search for "A" does not. An empty or missing array produces no
     * lastOrderPosition, so the form never matches.
     */
    @Aggregation(
            value = {
                    "{ $addFields: { lastOrderPosition: { $arrayElemAt: [ '$orderPosition', -1 ] } } }",
                    "{ $match: { 'lastOrderPosition.orderPosition': ?0 } }"
            }
    )
    List<Form> findFormsByLastOrderPosition(String orderPosition, Sort sort);

    /**
     * Matches on both phonenumber and orderNumber, then projects only orderPosition and suppresses
     * _id. The results are raw documents, hence List<Object>, rather than Form entities.
     */
    @Aggregation(pipeline = { "{$match: { 'phonenumber': ?0, 'orderNumber': ?1 }}",
            "{$project: { 'orderPosition': 1, '_id': 0 }}" })
    List<Object> findOrderPositionByPhonenumberAndOrderNumber(String phonenumber, String orderNumber );

    Optional<Form> findByPhonenumber(String phonenumber);

    Optional<Form> findByOrderNumber(String orderNumber);

    Optional<Form> findById(int id);

    /**
     * Builds a filter on "_orderNumber" equal to id and a $set of review, rating, image and video,
     * then applies it with updateFirst to the "Form" collection, so at most one document changes.
     * The returned UpdateResult reports the matched and modified counts, and both are zero when
     * nothing matches.
     */
    default UpdateResult updateReview(int id, String review, int rating, String image, String video, MongoTemplate mongoTemplate) {
        org.springframework.data.mongodb.core.query.Query query = new org.springframework.data.mongodb.core.query.Query()
                .addCriteria(Criteria.where("_orderNumber").is(id));
        Update update = new Update();
        update.set("review", review);
        update.set("rating", rating);
        update.set("image", image);
        update.set("video", video);

        return mongoTemplate.updateFirst(query, update, COLLECTION_NAME);
    }

    Optional<Form> findByPhonenumberAndOrderNumber(String phone, String orderNumber);

    List<Form> findByActiveStatus(String s);

    /**
     * Derived Between queries compare createdDate with exclusive bounds, so records exactly at
     * startDate or endDate are left out.
     */
    List<Form> findByCreatedDateBetween(LocalDate startDate, LocalDate endDate);
}
