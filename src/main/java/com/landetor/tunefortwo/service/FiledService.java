/*
 * Declares operations on Filed records: adding from a FiledDto, listing, fetching by id, and
 * updates that change only an IsMandatory value for a String id.
 */
package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.dto.FiledDto;
import com.landetor.tunefortwo.dto.IsMandatory;
import com.landetor.tunefortwo.entity.Filed;

import java.util.List;

public interface FiledService {

	void addFiled(FiledDto filedDto);

	void updateFiled(IsMandatory isMandatory, String id);

	List<Filed> getAllFiled();

	Filed getFiledById(String id);

}
