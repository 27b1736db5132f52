/*
 * Declares welcome-video operations that all return a GenericResponse: add and remove from a
 * WelcomeVideoDto, update by id (declaring IO and mail exceptions), fetch all or one by id, and
 * two no-argument calls for serving and for the mobile video.
 */
package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.dto.GenericResponse;
import com.landetor.tunefortwo.dto.WelcomeVideoDto;

import jakarta.mail.MessagingException;

import java.io.IOException;

import org.springframework.stereotype.Service;

@Service
public interface WelcomeVideoService {
	public GenericResponse addWelcomeVideo(WelcomeVideoDto welcomeVideoDto);

	GenericResponse updateWelcomeVideo(WelcomeVideoDto welcomeVideoDto, String id) throws IOException, MessagingException;

	GenericResponse removeAWelcomeVideo(WelcomeVideoDto requestDto);

	public GenericResponse getWelcomeVideos();

	GenericResponse serveVideo();

	GenericResponse getMobileVideo();

	GenericResponse getWelcomeVideoById(String videoId);
}
