/*
 * Supplies the clip folder, location joined with clip (uploads/clip by default); FileServiceImpl
 * picks this bean when a FileType's label equals the simple class name ClipFileServiceImpl.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.config.properties.StorageProperties;
import com.landetor.tunefortwo.service.FilePathService;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.stereotype.Component;

@Component
public class ClipFileServiceImpl implements FilePathService {

	private final Path clipLocation;

	public ClipFileServiceImpl(StorageProperties properties) {
		this.clipLocation = Paths.get(properties.getLocation()).resolve(properties.getClip());
	}

	@Override
	public Path getDestinationPath() {
		return clipLocation;
	}
}
