/*
 * Reads and prices artist entries stored through ArtistRepository. Lookups by id throw a 404
 * ResponseStatusException when nothing matches, and setArtistById reuses that lookup before saving
 * the new price.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.entity.Artist;
import com.landetor.tunefortwo.entity.ArtistMaster;
import com.landetor.tunefortwo.repository.ArtistRepository;
import com.landetor.tunefortwo.service.ArtistService;

import java.util.Arrays;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
public class ArtistServiceImpl implements ArtistService {

	private final ArtistRepository artistRepository;

	public ArtistServiceImpl(ArtistRepository artistRepository) {
		this.artistRepository = artistRepository;
	}

	@Override
	public List<ArtistMaster> getAllArtist() {
		return artistRepository.findAll();
	}

	@Override
	public ArtistMaster getArtistById(String id) {
		return artistRepository.findById(id)
				.orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Artist not found with ID: " + id));
	}

	@Override
	public ArtistMaster setArtistById(Double price, String id) {
		// A missing id ends here with 404, before anything is written.
		ArtistMaster artist = getArtistById(id);
		artist.setPrice(price);
		return artistRepository.save(artist);
	}

	/**
	 * One entry per Artist constant.
	 */
	@Override
	public List<ArtistMaster> addCollection() {
		// Each entry has only its artist set by the builder; all are written in one saveAll call,
		// and the saved entities are returned.
		return artistRepository.saveAll(Arrays.stream(Artist.values())
				.map(artist -> ArtistMaster.builder().artist(artist).build()).toList());
	}
}
