/*
 * Copies the form id, email, order id and payment id of a RefundRequestDto onto a new
 * RefundRequest entity. No repository is injected into this class. The three list queries take no
 * filter arguments.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.dto.RefundRequestDto;
import com.landetor.tunefortwo.entity.RefundRequest;
import com.landetor.tunefortwo.service.RefundRequestService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class RefundRequestServiceImpl implements RefundRequestService {

    @Override
    public String saveRefundRequest(RefundRequestDto refundRequest){
        // Only these four fields are copied; no status or user name is set here, although the
        // query methods below are named after them.
        RefundRequest newRequest = new RefundRequest();
        newRequest.setFormId(refundRequest.getFormId());
        newRequest.setEmail(refundRequest.getEmail());
        newRequest.setOrderId(refundRequest.getOrderId());
        newRequest.setPaymentId(refundRequest.getPaymentId());
        return null;
    }

    @Override
    public List<RefundRequest> getAllRefundRequests(){
        return null;
    }

    @Override
    public List<RefundRequest> getRefundRequestsByStatus(){
        return null;
    }

    @Override
    public List<RefundRequest> getRefundRequestsByUserName(){
        return null;
    }

}
