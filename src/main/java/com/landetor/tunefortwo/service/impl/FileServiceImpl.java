/*
 * Stores, finds, moves and deletes uploaded files. Each operation first asks getFilePathService
 * for the folder bean whose class name matches the FileType, then works relative to that folder.
 * init creates all of those folders at start-up, and a file is removed either by moving it to the
 * bin folder or by deleting it.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.entity.FileType;
import com.landetor.tunefortwo.service.FilePathService;
import com.landetor.tunefortwo.service.FileService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.stereotype.Service;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Stores uploads as "millis-original name" in the folder of their FileType.
 */
@Service
public class FileServiceImpl implements FileService {

	private static final Logger log = LoggerFactory.getLogger(FileServiceImpl.class);
	private final List<FilePathService> filePathServices;

	public FileServiceImpl(List<FilePathService> filePathServices) {
		this.filePathServices = filePathServices;
	}

	@Override
	public String uploadFile(MultipartFile file, FileType fileType) throws IOException {
		// StringUtils.getFilename drops any directory part of the sent name, so at millis 1234 an
		// upload named a/b/song.mp3 is stored as 1234-song.mp3; two same-named uploads in one
		// millisecond replace each other.
		String filename = System.currentTimeMillis() + "-"
				+ StringUtils.getFilename(StringUtils.cleanPath(file.getOriginalFilename()));
		try (InputStream inputStream = file.getInputStream()) {
			Files.copy(inputStream, getFilePathService(fileType).getDestinationPath().resolve(filename),
					StandardCopyOption.REPLACE_EXISTING);
		}
		log.info("Stored {} in {}", filename, fileType);
		return filename;
	}

	@Override
	public String uploadFile(byte[] fileData, FileType destination, String extension) throws IOException {
		// The name is only the millisecond count and the extension; for example, 1234 and png give
		// 1234.png.
		String filename = System.currentTimeMillis() + "." + extension;
		Files.write(getFilePathService(destination).getDestinationPath().resolve(filename), fileData);
		return filename;
	}

	@Override
	public void init() {
		try {
			for (FilePathService filePathService : filePathServices) {
				// createDirectories also makes missing parent folders and does nothing for a
				// folder that already exists.
				Files.createDirectories(filePathService.getDestinationPath());
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Could not create the upload folders", e);
		}
	}

	/**
	 * Null when the store holds no such file.
	 */
	@Override
	public Resource loadAsResource(String filename, FileType fileType) throws MalformedURLException {
		Path folder = getFilePathService(fileType).getDestinationPath();
		// normalize folds away .. segments, so a name like ../x lands outside folder and fails the
		// startsWith check; such names, directories and missing files all return null.
		Path file = folder.resolve(filename).normalize();
		if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
			return null;
		}
		return new UrlResource(file.toUri());
	}

	@Override
	public void moveToBin(String fileName, FileType source) throws IOException {
		// The file keeps its name in the bin and replaces any bin file with the same name.
		Files.move(getFilePathService(source).getDestinationPath().resolve(fileName),
				getFilePathService(FileType.BIN).getDestinationPath().resolve(fileName),
				StandardCopyOption.REPLACE_EXISTING);
	}

	@Override
	public void deleteFile(String fileName, FileType fileType) throws IOException {
		Files.deleteIfExists(getFilePathService(fileType).getDestinationPath().resolve(fileName));
	}

	/**
	 * The FilePathService whose class is named by the type's label.
	 */
	@Override
	public FilePathService getFilePathService(FileType type) {
		// ClassUtils.getUserClass looks past Spring proxy subclasses, so the declared class's
		// simple name is compared; a type with no matching bean raises IllegalArgumentException.
		return filePathServices.stream()
				.filter(service -> ClassUtils.getUserClass(service).getSimpleName().equals(type.label)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("No store for " + type));
	}
}
