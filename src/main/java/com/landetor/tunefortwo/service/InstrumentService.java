/*
 * Declares management of Instrument records. Records are saved and updated from an
 * InstrumentRequestDto. They are listed by price in a Spring Sort.Direction, listed only when
 * active, or listed as image DTOs. Their AccessControlStatus can be changed, or they can be
 * deleted, for one id or a list of ids.
 */
package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.dto.AccessControlStatus;
import com.landetor.tunefortwo.dto.InstrumentImagesDTO;
import com.landetor.tunefortwo.dto.InstrumentRequestDto;
import com.landetor.tunefortwo.entity.Instrument;

import java.util.List;

import org.springframework.data.domain.Sort;

public interface InstrumentService {

	Instrument saveInstrument(InstrumentRequestDto instrumentRequest);

	List<Instrument> getAllInstrumentsSortedByPrice(Sort.Direction direction);

	List<InstrumentImagesDTO> getAllImagesForInstruments();

	List<Instrument> getAllInstrumentsByActive();

	void updateInstrument(InstrumentRequestDto instrumentRequest, String id);

	Instrument getInstrumentById(String id);

	void updateActionControlStatus(AccessControlStatus status, String id);

	void deleteInstrument(String id);

	void deleteAllInstrument(List<String> ids);

	void updateAllActionControlStatus(AccessControlStatus status, List<String> ids);

}
