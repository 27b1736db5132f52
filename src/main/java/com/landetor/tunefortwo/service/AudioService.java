/*
 * Declares one operation that takes a File and returns its duration as a double.
 */
package com.landetor.tunefortwo.service;

import java.io.File;

public interface AudioService {
    double getAudioDuration(File file);
}
