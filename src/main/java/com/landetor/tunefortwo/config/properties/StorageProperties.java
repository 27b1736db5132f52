/*
 * Holds the storage.* settings; each FilePathService resolves one of the sub-folder names under
 * location, giving uploads/clip and so on by default.
 */
package com.landetor.tunefortwo.config.properties;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Upload folders: a root location and one sub-folder per store.
 */
@ConfigurationProperties("storage")
@Getter
@Setter
public class StorageProperties {
	/**
	 * A relative location resolves against the process's working directory.
	 */
	private String location = "uploads";
	private String clip = "clip";
	private String instrument = "instrument";
	private String payment = "payment";
	private String review = "review";
	private String welcomeVideo = "welcomeVideo";
	private String bin = "bin";
}
