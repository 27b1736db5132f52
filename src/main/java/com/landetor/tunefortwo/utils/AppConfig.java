/*
 * Exposes libphonenumber's process-wide PhoneNumberUtil instance as a Spring bean, so components
 * receive it by injection.
 */
package com.landetor.tunefortwo.utils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AppConfig {
    @Bean
    public PhoneNumberUtil phoneNumberUtil() {
        return PhoneNumberUtil.getInstance();
    }
}
