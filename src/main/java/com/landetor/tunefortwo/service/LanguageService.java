/*
 * Declares the same pattern for Language records: save and update from a LanguageRequestDto, list
 * all or only active ones, fetch by id, and set AccessControlStatus or delete for one id or a
 * batch of ids.
 */
package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.dto.AccessControlStatus;
import com.landetor.tunefortwo.dto.LanguageRequestDto;
import com.landetor.tunefortwo.entity.Language;

import java.util.List;

public interface LanguageService {

	Language saveLanguage(LanguageRequestDto languageRequest);

	List<Language> getAllLanguage();

	List<Language> getAllLanguageByActive();

	Language getLanguageById(String id);

	void updateActionControlStatus(AccessControlStatus status, String id);

	void updateLanguage(LanguageRequestDto languageRequest, String id);

	void deleteLanguage(String id);

	void deleteAllLanguage(List<String> ids);

	void updateAllActionControlStatus(AccessControlStatus status, List<String> ids);

}
