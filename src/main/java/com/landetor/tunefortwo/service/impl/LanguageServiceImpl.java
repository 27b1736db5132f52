/*
 * Keeps language catalogue entries in the repository. Create and update copy name and price from
 * the request. Lookups by id throw NOT_FOUND through getLanguageById. The single-id update, status
 * and delete methods all call getLanguageById first, so an unknown id ends the call before
 * anything is saved or deleted. The bulk status change repeats the single-id path once for each
 * id.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.dto.AccessControlStatus;
import com.landetor.tunefortwo.dto.LanguageRequestDto;
import com.landetor.tunefortwo.entity.Language;
import com.landetor.tunefortwo.entity.UserStatus;
import com.landetor.tunefortwo.repository.LanguageRepository;
import com.landetor.tunefortwo.service.LanguageService;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
public class LanguageServiceImpl implements LanguageService {

	private final LanguageRepository languageRepository;

	public LanguageServiceImpl(LanguageRepository languageRepository) {
		this.languageRepository = languageRepository;
	}

	@Override
	public Language saveLanguage(LanguageRequestDto languageRequest) {
		// The new entity gets only name and price here; id and status are left to the entity's
		// defaults and the repository.
		Language language = new Language();
		language.setName(languageRequest.getName());
		language.setPrice(languageRequest.getPrice());
		return languageRepository.save(language);
	}

	@Override
	public List<Language> getAllLanguage() {
		return languageRepository.findAll();
	}

	@Override
	public List<Language> getAllLanguageByActive() {
		// Only entries whose status is ACTIVE; entries switched to INACTIVE stay in
		// getAllLanguage.
		return languageRepository.findByStatus(UserStatus.ACTIVE);
	}

	@Override
	public Language getLanguageById(String id) {
		return languageRepository.findById(id).orElseThrow(
				() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Language not found with ID: " + id));
	}

	@Override
	public void updateActionControlStatus(AccessControlStatus status, String id) {
		Language language = getLanguageById(id);
		// Maps by constant name, so AccessControlStatus.INACTIVE becomes UserStatus.INACTIVE; a
		// constant with no UserStatus of the same name throws IllegalArgumentException.
		language.setStatus(UserStatus.valueOf(status.name()));
		languageRepository.save(language);
	}

	@Override
	public void updateLanguage(LanguageRequestDto languageRequest, String id) {
		Language language = getLanguageById(id);
		language.setName(languageRequest.getName());
		language.setPrice(languageRequest.getPrice());
		languageRepository.save(language);
	}

	@Override
	public void deleteLanguage(String id) {
		languageRepository.delete(getLanguageById(id));
	}

	@Override
	public void deleteAllLanguage(List<String> ids) {
		// Unlike deleteLanguage, nothing is looked up first, so no NOT_FOUND is raised here for
		// ids that match nothing.
		languageRepository.deleteAllById(ids);
	}

	@Override
	public void updateAllActionControlStatus(AccessControlStatus status, List<String> ids) {
		// One lookup and save per id, in list order; the first unknown id throws NOT_FOUND and the
		// ids after it are left unchanged.
		ids.forEach(id -> updateActionControlStatus(status, id));
	}
}
