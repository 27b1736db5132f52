/*
 * Subclasses springdoc's Swagger UI index page transformer and adds no behaviour of its own; its
 * only member is a constructor that hands the springdoc configuration objects straight to the
 * parent.
 */
package com.landetor.tunefortwo.config.swagger;

import org.springdoc.core.properties.SwaggerUiConfigParameters;
import org.springdoc.core.properties.SwaggerUiConfigProperties;
import org.springdoc.core.properties.SwaggerUiOAuthProperties;
import org.springdoc.core.providers.ObjectMapperProvider;
import org.springdoc.webmvc.ui.SwaggerIndexPageTransformer;
import org.springdoc.webmvc.ui.SwaggerWelcomeCommon;

/**
 * The Swagger UI index transformer; it passes the page through unchanged.
 */
public class SwaggerBlockTransform extends SwaggerIndexPageTransformer {

	public SwaggerBlockTransform(SwaggerUiConfigProperties swaggerUiConfig,
			SwaggerUiOAuthProperties swaggerUiOAuthProperties, SwaggerUiConfigParameters swaggerUiConfigParameters,
			SwaggerWelcomeCommon swaggerWelcomeCommon, ObjectMapperProvider objectMapperProvider) {
		// The arguments go to the parent in the order it declares them.
		super(swaggerUiConfig, swaggerUiOAuthProperties, swaggerUiConfigParameters, swaggerWelcomeCommon,
				objectMapperProvider);
	}
}
