/*
 * Manages Filed field definitions. addFiled copies name, type and key from the DTO and stores the
 * mandatory flag as text, updateFiled changes only that flag, and lookups by id fail with 404.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.dto.FiledDto;
import com.landetor.tunefortwo.dto.IsMandatory;
import com.landetor.tunefortwo.entity.Filed;
import com.landetor.tunefortwo.repository.FiledRepository;
import com.landetor.tunefortwo.service.FiledService;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
public class FiledServiceImpl implements FiledService {

	private final FiledRepository filedRepository;

	public FiledServiceImpl(FiledRepository filedRepository) {
		this.filedRepository = filedRepository;
	}

	@Override
	public void addFiled(FiledDto filedDto) {
		Filed filed = new Filed();
		filed.setName(filedDto.getName());
		filed.setType(filedDto.getType());
		filed.setKey(filedDto.getKey());
		// Without a flag in the request, isMandatory stays null in the saved document.
		if (filedDto.getIsMandatory() != null) {
			filed.setIsMandatory(filedDto.getIsMandatory().toString());
		}
		filedRepository.save(filed);
	}

	@Override
	public void updateFiled(IsMandatory isMandatory, String id) {
		// A missing id throws 404 here, so nothing is saved.
		Filed filed = getFiledById(id);
		// The flag is stored as the constant's toString text, the same form addFiled writes.
		filed.setIsMandatory(isMandatory.toString());
		filedRepository.save(filed);
	}

	@Override
	public List<Filed> getAllFiled() {
		return filedRepository.findAll();
	}

	@Override
	public Filed getFiledById(String id) {
		return filedRepository.findById(id)
				.orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Filed not found with ID: " + id));
	}
}
