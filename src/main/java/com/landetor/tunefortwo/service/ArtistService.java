/*
 * Declares the contract for ArtistMaster records: listing all of them, fetching one by a String
 * id, setting a boxed Double price for an id, and a bulk add that returns a list.
 */
package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.entity.ArtistMaster;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public interface ArtistService {
	List<ArtistMaster> getAllArtist();
	ArtistMaster getArtistById(String id);
	ArtistMaster setArtistById(Double price, String id);
	List<ArtistMaster> addCollection();
}
