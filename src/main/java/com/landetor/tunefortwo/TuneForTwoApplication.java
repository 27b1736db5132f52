/*
 * Boots the Spring Boot application, binds the storage.* settings into StorageProperties, declares
 * the bearer-JWT scheme that the OpenAPI documentation refers to, and registers a start-up runner
 * that prepares the upload folders.
 */
package com.landetor.tunefortwo;

import com.landetor.tunefortwo.config.properties.StorageProperties;
import com.landetor.tunefortwo.service.FileService;

import io.swagger.v3.oas.annotations.enums.SecuritySchemeType;
import io.swagger.v3.oas.annotations.security.SecurityScheme;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
@EnableConfigurationProperties(StorageProperties.class)
@SecurityScheme(name = "Bearer Authentication", type = SecuritySchemeType.HTTP, bearerFormat = "JWT", scheme = "bearer")
public class TuneForTwoApplication {

	public static void main(String[] args) {
		SpringApplication.run(TuneForTwoApplication.class, args);
	}

	/**
	 * Creates the upload folders at start.
	 */
	@Bean
	CommandLineRunner initStorage(FileService fileService) {
		// Runs once the context is up; an exception from init, such as a folder that cannot be
		// created, stops the start-up.
		return args -> fileService.init();
	}
}
