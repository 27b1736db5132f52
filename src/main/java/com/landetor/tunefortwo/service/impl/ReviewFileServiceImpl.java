/*
 * Fixes the directory for review files once, at construction, as the configured storage location
 * joined with the review subpath, and returns that same Path on every call.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.config.properties.StorageProperties;
import com.landetor.tunefortwo.service.FilePathService;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.stereotype.Component;

@Component
public class ReviewFileServiceImpl implements FilePathService {
	private final Path reviewLocation;

    public ReviewFileServiceImpl(StorageProperties properties) {
    	// Path.resolve appends a relative review setting to the location, but an absolute one
    	// replaces it entirely.
    	this.reviewLocation = Paths.get(properties.getLocation()).resolve(properties.getReview());
    }
    
	@Override
	public Path getDestinationPath() {
		return this.reviewLocation;
	}

}
