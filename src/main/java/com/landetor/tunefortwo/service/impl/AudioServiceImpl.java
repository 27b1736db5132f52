package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.service.AudioService;

import java.io.File;

import org.jaudiotagger.audio.AudioFileIO;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

/**
 * Length in seconds of a stored MP3, WAV, OGG or other audio file that jaudiotagger reads.
 */
@Service
public class AudioServiceImpl implements AudioService {

	@Override
	public double getAudioDuration(File file) {
		try {
			return AudioFileIO.read(file).getAudioHeader().getPreciseTrackLength();
		} catch (Exception e) {
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Unreadable audio file: " + file.getName(), e);
		}
	}
}
