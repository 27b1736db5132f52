/*
 * Registers a Spring service bean that has no fields or methods.
 */
package com.landetor.tunefortwo.service.impl;

import org.springframework.stereotype.Service;

@Service
public class SongFastTrackServiceImpl {
    
}
