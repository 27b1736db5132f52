/*
 * Registers the Swagger UI index transformer bean, so the UI index page is handled by
 * SwaggerBlockTransform. That transformer is built from the same springdoc configuration, OAuth,
 * welcome and object-mapper beans that springdoc supplies.
 */
package com.landetor.tunefortwo.config.swagger;

import org.springdoc.core.properties.SwaggerUiConfigParameters;
import org.springdoc.core.properties.SwaggerUiConfigProperties;
import org.springdoc.core.properties.SwaggerUiOAuthProperties;
import org.springdoc.core.providers.ObjectMapperProvider;
import org.springdoc.webmvc.ui.SwaggerIndexTransformer;
import org.springdoc.webmvc.ui.SwaggerWelcomeCommon;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OpenApiConfig {

  @Bean
  public SwaggerIndexTransformer swaggerIndexTransformer(
      SwaggerUiConfigProperties swaggerUiConfigProperties,
      SwaggerUiOAuthProperties swaggerUiOAuthProperties,
      SwaggerUiConfigParameters swaggerUiConfigParameters,
      SwaggerWelcomeCommon swaggerWelcomeCommon, ObjectMapperProvider objectMapperProvider) {
    // The five injected collaborators are passed straight through, in this order, to the
    // SwaggerBlockTransform constructor; this method adds no settings of its own.
    return new SwaggerBlockTransform(swaggerUiConfigProperties, swaggerUiOAuthProperties,
        swaggerUiConfigParameters, swaggerWelcomeCommon, objectMapperProvider);
  }

}
