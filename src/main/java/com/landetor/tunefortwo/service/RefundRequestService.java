/*
 * Declares saving a RefundRequestDto, which returns a String, and three list queries; the status
 * and user-name queries take no arguments, so their filter values aren't supplied by the caller.
 */
package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.dto.RefundRequestDto;
import com.landetor.tunefortwo.entity.RefundRequest;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public interface RefundRequestService {

    public String saveRefundRequest(RefundRequestDto refundRequestDto);

    public List<RefundRequest> getAllRefundRequests();

    public List<RefundRequest> getRefundRequestsByStatus();

    public List<RefundRequest> getRefundRequestsByUserName();
}
