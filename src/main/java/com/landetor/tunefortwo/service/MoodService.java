/*
 * Declares Mood management where a mood is a plain String: create, fetch by id, list all or only
 * active, rename by id, change AccessControlStatus, and delete one or many ids.
 */
package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.dto.AccessControlStatus;
import com.landetor.tunefortwo.entity.Mood;

import java.util.List;

public interface MoodService {

	Mood saveMood(String mood);

	Mood getMoodById(String id);

	List<Mood> getAllMoods();

	List<Mood> getAllMoodsByActive();

	void updateMood(String mood, String id);

	void updateActionControlStatus(AccessControlStatus status, String id);

	void deleteMood(String id);

	void deleteAllMood(List<String> ids);

	void updateAllActionControlStatus(AccessControlStatus status, List<String> ids);

}
