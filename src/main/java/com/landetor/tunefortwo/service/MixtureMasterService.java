/*
 * Declares reading MixtureMaster prices, as a list or one by id, and setting a Double price by id
 * without returning the record.
 */
package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.entity.MixtureMaster;

import java.util.List;

public interface MixtureMasterService {

	List<MixtureMaster> getmixtureMasterPrice();

	MixtureMaster getmixtureMaster(String id);

	void setmixtureMasterById(Double price, String id);

}
