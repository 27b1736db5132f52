/*
 * Supplies the instrument folder, location joined with instrument (uploads/instrument by default),
 * fixed at construction; FileServiceImpl finds it by matching a FileType label to this class's
 * simple name.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.config.properties.StorageProperties;
import com.landetor.tunefortwo.service.FilePathService;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.stereotype.Component;

@Component
public class InstrumentFileServiceImpl implements FilePathService {

	private final Path instrumentLocation;

	public InstrumentFileServiceImpl(StorageProperties properties) {
		this.instrumentLocation = Paths.get(properties.getLocation()).resolve(properties.getInstrument());
	}

	@Override
	public Path getDestinationPath() {
		return instrumentLocation;
	}
}
