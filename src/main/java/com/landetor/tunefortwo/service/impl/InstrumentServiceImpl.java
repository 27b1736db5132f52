/*
 * Creates, reads, updates and deletes instruments through InstrumentRepository. saveInstrument
 * copies a request onto a new entity, updateInstrument patches a loaded one, and single-item
 * lookups, updates and deletes fail with 404 for an unknown id. Status changes go through the
 * repository's updateAccessControlStatus with the MongoTemplate passed in, and they write the
 * status constant's name.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.dto.AccessControlStatus;
import com.landetor.tunefortwo.dto.InstrumentImagesDTO;
import com.landetor.tunefortwo.dto.InstrumentRequestDto;
import com.landetor.tunefortwo.entity.Instrument;
import com.landetor.tunefortwo.repository.InstrumentRepository;
import com.landetor.tunefortwo.service.InstrumentService;

import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
public class InstrumentServiceImpl implements InstrumentService {

	private final InstrumentRepository instrumentRepository;
	private final MongoTemplate mongoTemplate;

	public InstrumentServiceImpl(InstrumentRepository instrumentRepository, MongoTemplate mongoTemplate) {
		this.instrumentRepository = instrumentRepository;
		this.mongoTemplate = mongoTemplate;
	}

	@Override
	public Instrument saveInstrument(InstrumentRequestDto request) {
		Instrument instrument = new Instrument();
		instrument.setName(request.getName());
		instrument.setPrice(request.getPrice());
		instrument.setDescription(request.getDescription());
		instrument.setAudio(request.getAudioPath());
		instrument.setAudioDuration(request.getAudioDuration());
		instrument.setImage(request.getImage());
		instrument.setImageTitle(request.getImageTitle());
		instrument.setBestSeller(request.isBestSeller());
		instrument.setInstrumentCategory(request.getInstrumentCategory());
		return instrumentRepository.save(instrument);
	}

	@Override
	public List<Instrument> getAllInstrumentsSortedByPrice(Sort.Direction direction) {
		return instrumentRepository.findAllSortedByPrice(direction);
	}

	@Override
	public List<InstrumentImagesDTO> getAllImagesForInstruments() {
		// Covers every stored instrument whatever its status, keeping only the name, image and
		// image title.
		return instrumentRepository.findAll().stream()
				.map(instrument -> new InstrumentImagesDTO(instrument.getName(), instrument.getImage(),
						instrument.getImageTitle()))
				.toList();
	}

	@Override
	public List<Instrument> getAllInstrumentsByActive() {
		// Ordered by price, lowest first.
		return instrumentRepository.findActiveInstruments(Sort.by(Sort.Direction.ASC, "price"));
	}

	/**
	 * Only the fields the request carries are changed; a price of 0 counts as not given.
	 */
	@Override
	public void updateInstrument(InstrumentRequestDto request, String id) {
		Instrument instrument = getInstrumentById(id);
		if (request.getName() != null) {
			instrument.setName(request.getName());
		}
		// A request cannot set the price to 0; any other value, negative ones included, replaces
		// it.
		if (request.getPrice() != 0) {
			instrument.setPrice(request.getPrice());
		}
		if (request.getDescription() != null) {
			instrument.setDescription(request.getDescription());
		}
		if (request.getAudioPath() != null) {
			// The duration is copied together with the audio, whatever the request holds for it.
			instrument.setAudio(request.getAudioPath());
			instrument.setAudioDuration(request.getAudioDuration());
		}
		if (request.getImage() != null) {
			instrument.setImage(request.getImage());
		}
		if (request.getImageTitle() != null) {
			instrument.setImageTitle(request.getImageTitle());
		}
		if (request.getInstrumentCategory() != null) {
			instrument.setInstrumentCategory(request.getInstrumentCategory());
		}
		// Unlike the other fields, bestSeller is copied every time, so a request that omits it
		// still overwrites it.
		instrument.setBestSeller(request.isBestSeller());
		instrumentRepository.save(instrument);
	}

	@Override
	public Instrument getInstrumentById(String id) {
		return instrumentRepository.findById(id).orElseThrow(
				() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Instrument not found with ID: " + id));
	}

	@Override
	public void updateActionControlStatus(AccessControlStatus status, String id) {
		// A matched count of 0 means no instrument has this id; a match whose status is already
		// the same still counts as found.
		if (instrumentRepository.updateAccessControlStatus(id, status.name(), mongoTemplate).getMatchedCount() == 0) {
			throw new ResponseStatusException(HttpStatus.NOT_FOUND, "Instrument not found with ID: " + id);
		}
	}

	@Override
	public void deleteInstrument(String id) {
		// Loading first turns an unknown id into 404 before anything is deleted.
		instrumentRepository.delete(getInstrumentById(id));
	}

	@Override
	public void deleteAllInstrument(List<String> ids) {
		instrumentRepository.deleteAllById(ids);
	}

	@Override
	public void updateAllActionControlStatus(AccessControlStatus status, List<String> ids) {
		// Unlike the single-id version, match counts are not checked here, so unknown ids are
		// passed over without an error.
		ids.forEach(id -> instrumentRepository.updateAccessControlStatus(id, status.name(), mongoTemplate));
	}
}
