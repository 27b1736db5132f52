/*
 * Resolves the welcome-video storage path once, at construction, by joining the configured storage
 * location with the configured welcome-video entry, and returns that same Path on every
 * getDestinationPath call.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.config.properties.StorageProperties;
import com.landetor.tunefortwo.service.FilePathService;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.stereotype.Component;

@Component
public class WelcomeVideoFileServiceImpl implements FilePathService {

    private final Path welcomeVideoLocation;

    public WelcomeVideoFileServiceImpl(StorageProperties properties) {
        this.welcomeVideoLocation = Paths.get(properties.getLocation()).resolve(properties.getWelcomeVideo());
    }

    @Override
    public Path getDestinationPath() {
        return welcomeVideoLocation;
    }
}
