/*
 * Supplies the bin folder, the storage location joined with the bin name (uploads/bin by default),
 * which FileServiceImpl.moveToBin moves files into; the path is fixed at construction.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.config.properties.StorageProperties;
import com.landetor.tunefortwo.service.FilePathService;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.stereotype.Component;

@Component
public class BinFileServiceImpl implements FilePathService {

	private final Path binLocation;

	public BinFileServiceImpl(StorageProperties properties) {
		this.binLocation = Paths.get(properties.getLocation()).resolve(properties.getBin());
	}

	@Override
	public Path getDestinationPath() {
		return binLocation;
	}
}
