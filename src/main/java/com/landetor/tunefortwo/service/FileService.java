/*
 * Declares file storage keyed by FileType. Uploads from a MultipartFile, or from raw bytes plus an
 * extension, each return a String. Loading yields a Spring Resource, and a file can be moved to a
 * bin or deleted. The path for each type comes from a FilePathService.
 */
package com.landetor.tunefortwo.service;

import com.landetor.tunefortwo.entity.FileType;

import java.io.IOException;
import java.net.MalformedURLException;

import org.springframework.core.io.Resource;
import org.springframework.web.multipart.MultipartFile;

public interface FileService {

	String uploadFile(MultipartFile file, FileType fileType) throws IOException;

	String uploadFile(byte[] fileData, FileType destination, String extension) throws IOException;
	void init();

    Resource loadAsResource(String filename, FileType fileType) throws MalformedURLException;
    void moveToBin(String fileName, FileType source) throws IOException;

	void deleteFile(String fileName, FileType fileType) throws IOException;

	FilePathService getFilePathService(FileType type);
}
