package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.service.AudioService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.jaudiotagger.audio.AudioFileIO;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

/**
 * Length in seconds of a stored MP3, WAV, OGG or other audio file that jaudiotagger reads, and of
 * an AAC (ADTS) file, which it does not read.
 */
@Service
public class AudioServiceImpl implements AudioService {

	private static final int[] ADTS_SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
			12000, 11025, 8000, 7350};

	@Override
	public double getAudioDuration(File file) {
		try {
			if (file.getName().toLowerCase().endsWith(".aac")) {
				return adtsDuration(Files.readAllBytes(file.toPath()));
			}
			return AudioFileIO.read(file).getAudioHeader().getPreciseTrackLength();
		} catch (Exception e) {
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Unreadable audio file: " + file.getName(), e);
		}
	}

	/** Each ADTS frame holds 1024 samples; its header gives the sample rate and the frame's length. */
	private static double adtsDuration(byte[] b) throws IOException {
		long frames = 0;
		int rate = 0;
		for (int i = 0; i + 7 <= b.length; frames++) {
			int length = ((b[i + 3] & 0x03) << 11) | ((b[i + 4] & 0xFF) << 3) | ((b[i + 5] & 0xE0) >> 5);
			if ((b[i] & 0xFF) != 0xFF || (b[i + 1] & 0xF6) != 0xF0 || length < 7) {
				throw new IOException("No ADTS frame at byte " + i);
			}
			rate = ADTS_SAMPLE_RATES[(b[i + 2] >> 2) & 0x0F];
			i += length;
		}
		if (frames == 0) {
			throw new IOException("No ADTS frames");
		}
		return frames * 1024.0 / rate;
	}
}
