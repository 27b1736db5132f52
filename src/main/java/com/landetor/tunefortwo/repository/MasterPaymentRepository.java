/*
 * Looks up MasterPayment records, each holding a payments array. The queries match by orderId, by
 * exact or case-insensitive regex userName and formId, and by the statuses inside payments. The
 * status query that also takes an orderId projects payments.$, so only the first matching payment
 * element comes back and the document's other fields are absent.
 */
package com.landetor.tunefortwo.repository;

import com.landetor.tunefortwo.entity.MasterPayment;

import java.util.List;
import java.util.Optional;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.mongodb.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface MasterPaymentRepository extends MongoRepository<MasterPayment, String> {


    /**
     * Exact match on orderId. Any number of records may share it, so a list is returned.
     */
    @Query("{ 'orderId': ?0 }")
    List<MasterPayment> findByOrderId(String orderId);

    // Find by user name
    @Query("{ 'userName': ?0 }")
    List<MasterPayment> findByUserName(String userName);

    /**
     * The argument is used as a regular expression, so "ann" matches "Joanna", and characters such
     * as "." or "*" keep their regex meaning. The 'i' option ignores case.
     */
    @Query("{ 'userName': { $regex: ?0, $options: 'i' } }")
    List<MasterPayment> findByUserNamePartialMatch(String userName);

    /**
     * Same regex rule as the userName search, applied to formId.
     */
    @Query("{ 'formId': { $regex: ?0, $options: 'i' } }")
    List<MasterPayment> findByFormIdPartialMatch(String formId);
    // Find by payment status within an order ID
    @Query(value = "{ 'orderId': ?0, 'payments': { $elemMatch: { 'status': ?1 } } }",
            fields = "{ 'payments.$': 1 }") // Return only the matching payment
    List<MasterPayment> findByPaymentsStatus(String orderId, String status);

    /**
     * A record matches when any element of its payments array has status captured or failed. The
     * match is on exact lowercase values.
     */
    @Query("{ 'payments.status': { $in: ['captured', 'failed'] } }")
    List<MasterPayment> findByPaymentStatusCapturedOrFailed();

    /**
     * Matches records where any payment in the array has status 'failed'.
     */
    @Query("{ 'payments.status': 'failed' }")
    List<MasterPayment> findByPaymentStatus();

    /**
     * Searches inside the payments array. It is empty when no payment has this id, and Spring Data
     * throws if more than one record matches.
     */
    @Query("{ 'payments.paymentId': ?0 }")
    Optional<MasterPayment> findByPaymentId(String id);
}
