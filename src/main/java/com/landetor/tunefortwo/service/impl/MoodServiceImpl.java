/*
 * Manages moods, which have a name and an ACTIVE/INACTIVE status, in the repository. Renaming,
 * status changes and single deletes all start with getMoodById, so an unknown id throws NOT_FOUND
 * before anything is saved. Bulk deletion goes straight to the repository. The bulk status change
 * repeats the single-id path once per id.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.dto.AccessControlStatus;
import com.landetor.tunefortwo.entity.Mood;
import com.landetor.tunefortwo.entity.UserStatus;
import com.landetor.tunefortwo.repository.MoodRepository;
import com.landetor.tunefortwo.service.MoodService;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
public class MoodServiceImpl implements MoodService {

	private final MoodRepository moodRepository;

	public MoodServiceImpl(MoodRepository moodRepository) {
		this.moodRepository = moodRepository;
	}

	@Override
	public Mood saveMood(String name) {
		// Only the name is set; id and status come from the entity defaults and the repository.
		Mood mood = new Mood();
		mood.setName(name);
		return moodRepository.save(mood);
	}

	@Override
	public Mood getMoodById(String id) {
		return moodRepository.findById(id)
				.orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Mood not found with ID: " + id));
	}

	@Override
	public List<Mood> getAllMoods() {
		return moodRepository.findAll();
	}

	@Override
	public List<Mood> getAllMoodsByActive() {
		// Inactive moods are left out here but still appear in getAllMoods.
		return moodRepository.findByStatus(UserStatus.ACTIVE);
	}

	@Override
	public void updateMood(String name, String id) {
		Mood mood = getMoodById(id);
		mood.setName(name);
		moodRepository.save(mood);
	}

	@Override
	public void updateActionControlStatus(AccessControlStatus status, String id) {
		Mood mood = getMoodById(id);
		// Maps by constant name; an AccessControlStatus constant with no UserStatus of the same
		// name throws IllegalArgumentException.
		mood.setStatus(UserStatus.valueOf(status.name()));
		moodRepository.save(mood);
	}

	@Override
	public void deleteMood(String id) {
		moodRepository.delete(getMoodById(id));
	}

	@Override
	public void deleteAllMood(List<String> ids) {
		// No lookup first, so ids that match nothing raise no NOT_FOUND here.
		moodRepository.deleteAllById(ids);
	}

	@Override
	public void updateAllActionControlStatus(AccessControlStatus status, List<String> ids) {
		// Ids are handled one at a time in list order; the first unknown id stops the loop with
		// NOT_FOUND and the later ids stay unchanged.
		ids.forEach(id -> updateActionControlStatus(status, id));
	}
}
