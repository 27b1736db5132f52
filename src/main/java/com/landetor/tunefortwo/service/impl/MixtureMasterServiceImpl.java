/*
 * Reads and updates the price-carrying mixture/master entries held in the repository. Lookups by
 * id throw NOT_FOUND, and the price setter goes through that lookup, so it never creates a new
 * entry.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.entity.MixtureMaster;
import com.landetor.tunefortwo.repository.MixtureMasterRepository;
import com.landetor.tunefortwo.service.MixtureMasterService;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
public class MixtureMasterServiceImpl implements MixtureMasterService {

	private final MixtureMasterRepository mixtureMasterRepository;

	public MixtureMasterServiceImpl(MixtureMasterRepository mixtureMasterRepository) {
		this.mixtureMasterRepository = mixtureMasterRepository;
	}

	@Override
	public List<MixtureMaster> getmixtureMasterPrice() {
		// Returns every entry, each with its price.
		return mixtureMasterRepository.findAll();
	}

	@Override
	public MixtureMaster getmixtureMaster(String id) {
		return mixtureMasterRepository.findById(id).orElseThrow(
				() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "MixtureMaster not found with ID: " + id));
	}

	@Override
	public void setmixtureMasterById(Double price, String id) {
		// An unknown id throws NOT_FOUND before anything changes; only the price is altered, and
		// the other fields are saved as they were read.
		MixtureMaster mixtureMaster = getmixtureMaster(id);
		mixtureMaster.setPrice(price);
		mixtureMasterRepository.save(mixtureMaster);
	}
}
