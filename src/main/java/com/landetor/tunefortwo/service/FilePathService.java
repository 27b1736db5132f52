/*
 * Declares one method that supplies the java.nio Path used as a destination.
 */
package com.landetor.tunefortwo.service;

import java.nio.file.Path;

public interface FilePathService {
    Path getDestinationPath();
}
