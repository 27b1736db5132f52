/*
 * Renders HTML mail bodies, plus one PDF body, by filling a Thymeleaf Context with named variables
 * and passing it to the injected TemplateEngine under a fixed template name. Every public method
 * builds a fresh Context, so variables never leak from one render into the next, and returns the
 * processed text. All methods except getCustomPdfData also call setDefaultContext, which adds the
 * shared logo, header and background variables. The only state the methods share is the engine and
 * the configured reset-link base, and both are only read, so the order of calls does not matter.
 */
package com.landetor.tunefortwo.service.impl;

import com.landetor.tunefortwo.entity.Contact;
import com.landetor.tunefortwo.service.TemplateService;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.thymeleaf.TemplateEngine;
import org.thymeleaf.context.Context;

/**
 * This implementation class is used for storing the information of replacing values of place holders in mail.
 */
@Service
public class TemplateServiceImpl implements TemplateService {

    /**
     * Spring fills this after the constructor runs, so it is not usable inside the constructor; if
     * the property is absent, the placeholder cannot be resolved and the bean fails to be created.
     */
    @Value("${com.custom.reset-link}")
    private String resetPasswordLink;

    /**
     * Supplied through the constructor and never reassigned; template names given to process are
     * resolved by whatever resolver this engine was configured with.
     */
    private final TemplateEngine templateEngine;

    public TemplateServiceImpl(TemplateEngine templateEngine) {
        this.templateEngine = templateEngine;
    }

    private static final Logger log = LoggerFactory.getLogger(TemplateServiceImpl.class);

    /**
     * Builds the reset link by plain concatenation of the configured base, "?token=" and the
     * token, with no URL encoding; for a base of "/reset" and token "abc9" the template receives
     * "/reset?token=abc9", and a null token yields "/reset?token=null".
     */
    @Override
    public String getForgotPasswordTemplate(String email, String recipientName, String resetToken) {
        log.info("Generating forgot mail using html ...");
        Context context = new Context();
        // The default variables use different keys, so setting this before or after
        // setDefaultContext gives the same context.
        context.setVariable("to", email);
        setDefaultContext(context);
        // The key is spelled "recepient", and the reset-mail template must read it under that
        // exact spelling or it renders empty.
        context.setVariable("recepient", recipientName);
        context.setVariable("resetLink", resetPasswordLink + "?token=" + resetToken);

        return templateEngine.process("reset-mail", context);
    }

    /**
     * Parameter order differs from the variable names: createdDate becomes "orderDate" and
     * confirmationDate becomes "specificDate", so a swapped argument shows the wrong date without
     * any error.
     */
    @Override
    public String getOrderConfirmedTemplate(String customerName, LocalDate createdDate, String artist, String instrument,
            LocalDate confirmationDate, String orderNumber, String trackOrderLink) {
        log.info("Generating account setup mail using html ...");
        Context context = new Context();
        setDefaultContext(context);
        context.setVariable("customerName", customerName);

        // Dates go in as LocalDate objects, not strings, so any display format is decided inside
        // the confirmMail template.
        context.setVariable("specificDate", confirmationDate);
        context.setVariable("orderNumber", orderNumber);
        context.setVariable("orderDate", createdDate);
        context.setVariable("artist", artist);

        context.setVariable("instrument", instrument);
        // The literal is handed to the template as an opaque string, and templating does nothing
        // to it. The identical literal in getContactUsTemplate is a separate copy, so changing one
        // leaves the other as it is.
        context.setVariable("base64EncodedString",
                "iVBORw0KGgoAAAANSUhEUgAAAHIAAABrCAYAAACrBNYuAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAoDSURBVHgB7Z1fVttYEsa/KwPBNnPGWUFfz9s8hVlBxAoCK8CsYOAtgZyDcg7Q8wZVJo3EwkbEDyBMSbDFOnO4ePyER+a9bUGZN8igPNfiRG/qUweB/6HQ/ovbMnAvzJHLd5MeVEejHJJYOFM0T5QtHtE/p3KrJVnfHqQDeqA24hL/csvBsjRAm7HtHXjtcngejjVW/15HHicTeXMZhy2NeePkjQWm7Cg/d3PECM1a0ds7QtJSR2hUGgsUp0wmHlBhWpThXt5Bpldh6lkGPBdANySP1uWgJSgFCAFJpJhuilNzmhIVksE4AGnYtMxUyzoJ+SjkaBMf4nwgc5fptBHYPwd0h3W6ghXjewqkRyqMWfiIginycnvFaGY50UlcsdeA1F3Rwtt7sTav5thC/4ifE1TadY9Nd2dasD+TRBIEXjIF36IQQJjQuJPtmplAYn8V841U01bNDwZ5WA8rNqsIEpdYIY0Iy8jE2D9NFC3h19SjIPCFs5DadBZisCJTLlp+IvsbLq6r8XrdQeBBghyu1gBXLNRHlkVxPDqbOpQWHSOwUS5M8V22tYvP/ji89E0BuopgDzkr42B2hM0bCxC1BBxPsRgvjGUdl1JaEf1LStL24rMScxZHrKO3MgMSe3lXDRhYljhmxwtpJrbGwAVMWxz4KFjc4EcMCHwqgVRKpMYe8DtX9Zp1fhQQsx5MjqOJTtmJ4GSq09kiHrWofHYBFN5Gd7UrMOnQGxmWIMQuWaFUoX8nYOAME3BJXyJ9QiKHsByXIaDn0g+ZMA8nWqFUoG0csGbLxoboG9lVe9MKyfMNL/8T+1/OQj/KL818S+wULXx5KuySG5nEb+XNBPDejuKVLqmYrsB4Wj4uAyPQXjpPKNeqmD8uiRve/mIwnWhI9PvBggZjOurpJmmXnpx71LI4WENxVNuOlRPNX+wdcUSy7zeslXemLCBnAl0REX3n+zizFeXEE+LPCwxx53IexNwCM7lp0L3HWCrvuRNQTD5inn8znYyKwj/i346jOo7NGOgtVbO8a/6w7aCc5/dKbB7uLCUmkiCpVx17Qhif06IGYC/UkCZucFW2NTHnukbdoGIUC3RouN4qQlMQw6xaGgsBDFQf1+N2GqAtNzmyFA+u50grNOAMnHZpyV93A06Uqo9jDlz9G3qDSyMwAlNiShgxqwSGtYL+Bd9LREGVOhnIupmFRQgTE+UjgxVYHpvZ0Yz3BVnpoVyTjknKHIMP7rYb/fzYrtolI4fQ0HLApyttOuYKEXJLSDOXEMxU+6INxX0sVxD72T+e+WZiq1ZO1uHoUh1fs+mHk5//TzFe0fuxb7zeyZJajj/EZZ6kSWPggRO57CpEmGy9osIRr+aTbYTQDYfY/8QA3YHintf9eAwsfK9nNS1OfCLhOY3wAu7BJ4Qt5v8NxHRiQcb/AGVaLYbMyb8o+2/QtTOVV8Rl/sMDktTupEOOlSZFax50WWZcPO1DGN+Bp1b4Qv7ZTpyswTTsX9zN0n+Bd3EXf50kc/4i01V8D8jKic1f9o1sy2IK+SPJHKGDQV8hgcbpSpI44Yq/vA1z/4Sor5pmwWRaalxguSIfCjppOBfbwtZNlgb07K13JC4dg15QfRfTZ1kwNT6XhEEwXf5ofVG1EapR4hiIBUrOg1tQCa18c6b/3CYdY7nMD+VK/nPF6U8NF/uar5jnSrjIB4/rElEoRef5JGkDc1BpVBkd0oYGPqLLXMHI/QeMftdkwhMm6P4Okr4QOTRmaVqecAnzc1lDRkeycEjcHimeGNIz05rJl+YHJUoLoOzLnnF9XS2r3k21l5YYflp0iTdmpDOydCU2HQoa5gRyFNu0C5VyOVfC87KG5xipkuD9AvYGnkk9JlrdbN8mJcGYnTUzj7/MD+VSWW1eGQFCsu3F4odcMwrUStdkXXyCNZZ1r9Gs4/bDkxi9sGh7VMZ921fDt9GUPDJNa9oOYKRqX9cKbY1Htc5tS8Yi17nVEPb5wAressVwluAsMSWtdpYGyA59oXIuNR3ZXbhaNcxqayC2fPfk+OTxg+cN8+6c2xoLeoJEVk3jSQJTyLc5/M/K5uEJCzpZ9RsDmqZtKx/SKuFRg0HfK7ZpEJfqsntvkdePKx0TVvX40ZRsEtHAYtaKZ+RJVEtdqKFchEwtK3TQZp4eh/MPTgXIYf1Gdu/cL+I1TtaZjsFUuh+zMGAocuqtOJ8ngaMM2jz4VUepzyVhT2xZDH4YrgxKTryWcoomSGMy3pnFybgdoLMMAdAVDzGJ+SvcEKntzJYGuA3s8pbKn4+uTxxEH6THlx2W2T8fQvijuymJFyKDWNrV1yaYYw47wY5yhX9VKgycTMAW1ny++u9lpJEXD7k103JkNeIyTEXI49rBtjvvaa638xY/6mwyk1qwY5xBfaQmrGKMwrKMidQ1zH+nvBy38IhjJfteK743QYijQZlVfDU6FYpQAq2SYNER//mAWwZXCxy6crrYo3e8foH1DVc5C9+tIe1Gsg4D4LH/X76RR+HvAsJrLS4Im1s8rCxI4G1Z4yZGak01rjmqrVRVVx33z44RrM5hVPhc/ekC5MUUtddrJoo32/M0g8TbbBpAvVF/qgyPaa/9Gdm6ISBGyZky9lXH2AAHRyipEguPb26MWd1CuH4MGqwXRCtCum9PiP+Tx5Wn0vbw5T8Qi38Xs7J+hiku896N7rZeIi4VYnlo1dK5QAP0T8dSzja06FbRqvM0ZP06VB3aq85D+o/QjPSbpRR0CdNipr/awtZAtCy2TwHVdX98+SfAJ3DGV+zGtrr0e0mJ9+5bxwWZP+Wt3L6yFsfisS8rfLi4qVGrek5walp/22SnmhZAqNlcO4KWKJYhYB/DY2lCmjehuLGv3nVr8amN5jhuSlsq3ZBt3nZQCkwU+c6sfT90WwkisyBrtVw6rijuNW6lYaGHTRfB5gm3a66wZJXS5eIrUxFS5AhfEE2S58SDPpRfZEcj/dmmh5ag6YC+ltw+UVWDMmtK2nQPM0b23F4TL/2YNX/SBQLuKAxqp0xyFfrpoND+dVYnpPtS1KBRR2bw9doCSsIA5VM+PDlxqQA560BV4ZK7pATorROm+ivujV4krusrl9yyprbfK0vtRjpkaG/koyWOBX8ejwlmMg1T8mDGg3rE/bDAFd9hE3JihRcPL8FZTfr3s7sus+FdXaWPBkDf5eU0LQKnZAjxiWLCq+fOlifHZZqhvrElKnCR7/e/OJUeSWRu0riEQN8kl7879xxanUKHEm7Q5vG8H52MBxk1yiMAua37GsnZHZATDCz5I9DjfCPjI/HACg0fb/ZRqsYX6QhvAk/wW8bK8PsTVwHhiIiVs8IPJ8WOwNpcvGnU4MISMkS/bk49oLYaOnGbMzONdRW0OVHHbgxLBmUUo3c61uQm6GNplEcl0Ji2nux+KsnSL1Qio9/qNIHYFCgSLnLoStQJ");
        // The link is passed through unchanged; this method neither builds nor checks it.
        context.setVariable("trackYourOrder", trackOrderLink);

        // Resolves the template named "confirmMail"; renaming the template file requires changing
        // this literal too.
        return templateEngine.process("confirmMail", context);

    }

    /**
     * Reads four getters from the Contact, so a null contactDetails throws NullPointerException
     * before anything is rendered.
     */
    @Override
    public String getContactUsTemplate(Contact contactDetails) {
        log.info("Generating account setup mail using html ...");
        Context context = new Context();
        setDefaultContext(context);
        context.setVariable("visitorName", contactDetails.getName());
        context.setVariable("visitorEmail", contactDetails.getMail());

        context.setVariable("mobileNumber", contactDetails.getPhonenumber());
        // Thymeleaf variable names are case-sensitive, so the template must refer to
        // "VisitorMessage" with the capital V.
        context.setVariable("VisitorMessage", contactDetails.getMessage());

        // Reuses the same key as the order-confirmation method, so both templates can read it
        // under one name.
        context.setVariable("base64EncodedString",
                "iVBORw0KGgoAAAANSUhEUgAAAHIAAABrCAYAAACrBNYuAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAoDSURBVHgB7Z1fVttYEsa/KwPBNnPGWUFfz9s8hVlBxAoCK8CsYOAtgZyDcg7Q8wZVJo3EwkbEDyBMSbDFOnO4ePyER+a9bUGZN8igPNfiRG/qUweB/6HQ/ovbMnAvzJHLd5MeVEejHJJYOFM0T5QtHtE/p3KrJVnfHqQDeqA24hL/csvBsjRAm7HtHXjtcngejjVW/15HHicTeXMZhy2NeePkjQWm7Cg/d3PECM1a0ds7QtJSR2hUGgsUp0wmHlBhWpThXt5Bpldh6lkGPBdANySP1uWgJSgFCAFJpJhuilNzmhIVksE4AGnYtMxUyzoJ+SjkaBMf4nwgc5fptBHYPwd0h3W6ghXjewqkRyqMWfiIginycnvFaGY50UlcsdeA1F3Rwtt7sTav5thC/4ifE1TadY9Nd2dasD+TRBIEXjIF36IQQJjQuJPtmplAYn8V841U01bNDwZ5WA8rNqsIEpdYIY0Iy8jE2D9NFC3h19SjIPCFs5DadBZisCJTLlp+IvsbLq6r8XrdQeBBghyu1gBXLNRHlkVxPDqbOpQWHSOwUS5M8V22tYvP/ji89E0BuopgDzkr42B2hM0bCxC1BBxPsRgvjGUdl1JaEf1LStL24rMScxZHrKO3MgMSe3lXDRhYljhmxwtpJrbGwAVMWxz4KFjc4EcMCHwqgVRKpMYe8DtX9Zp1fhQQsx5MjqOJTtmJ4GSq09kiHrWofHYBFN5Gd7UrMOnQGxmWIMQuWaFUoX8nYOAME3BJXyJ9QiKHsByXIaDn0g+ZMA8nWqFUoG0csGbLxoboG9lVe9MKyfMNL/8T+1/OQj/KL818S+wULXx5KuySG5nEb+XNBPDejuKVLqmYrsB4Wj4uAyPQXjpPKNeqmD8uiRve/mIwnWhI9PvBggZjOurpJmmXnpx71LI4WENxVNuOlRPNX+wdcUSy7zeslXemLCBnAl0REX3n+zizFeXEE+LPCwxx53IexNwCM7lp0L3HWCrvuRNQTD5inn8znYyKwj/i346jOo7NGOgtVbO8a/6w7aCc5/dKbB7uLCUmkiCpVx17Qhif06IGYC/UkCZucFW2NTHnukbdoGIUC3RouN4qQlMQw6xaGgsBDFQf1+N2GqAtNzmyFA+u50grNOAMnHZpyV93A06Uqo9jDlz9G3qDSyMwAlNiShgxqwSGtYL+Bd9LREGVOhnIupmFRQgTE+UjgxVYHpvZ0Yz3BVnpoVyTjknKHIMP7rYb/fzYrtolI4fQ0HLApyttOuYKEXJLSDOXEMxU+6INxX0sVxD72T+e+WZiq1ZO1uHoUh1fs+mHk5//TzFe0fuxb7zeyZJajj/EZZ6kSWPggRO57CpEmGy9osIRr+aTbYTQDYfY/8QA3YHintf9eAwsfK9nNS1OfCLhOY3wAu7BJ4Qt5v8NxHRiQcb/AGVaLYbMyb8o+2/QtTOVV8Rl/sMDktTupEOOlSZFax50WWZcPO1DGN+Bp1b4Qv7ZTpyswTTsX9zN0n+Bd3EXf50kc/4i01V8D8jKic1f9o1sy2IK+SPJHKGDQV8hgcbpSpI44Yq/vA1z/4Sor5pmwWRaalxguSIfCjppOBfbwtZNlgb07K13JC4dg15QfRfTZ1kwNT6XhEEwXf5ofVG1EapR4hiIBUrOg1tQCa18c6b/3CYdY7nMD+VK/nPF6U8NF/uar5jnSrjIB4/rElEoRef5JGkDc1BpVBkd0oYGPqLLXMHI/QeMftdkwhMm6P4Okr4QOTRmaVqecAnzc1lDRkeycEjcHimeGNIz05rJl+YHJUoLoOzLnnF9XS2r3k21l5YYflp0iTdmpDOydCU2HQoa5gRyFNu0C5VyOVfC87KG5xipkuD9AvYGnkk9JlrdbN8mJcGYnTUzj7/MD+VSWW1eGQFCsu3F4odcMwrUStdkXXyCNZZ1r9Gs4/bDkxi9sGh7VMZ921fDt9GUPDJNa9oOYKRqX9cKbY1Htc5tS8Yi17nVEPb5wAressVwluAsMSWtdpYGyA59oXIuNR3ZXbhaNcxqayC2fPfk+OTxg+cN8+6c2xoLeoJEVk3jSQJTyLc5/M/K5uEJCzpZ9RsDmqZtKx/SKuFRg0HfK7ZpEJfqsntvkdePKx0TVvX40ZRsEtHAYtaKZ+RJVEtdqKFchEwtK3TQZp4eh/MPTgXIYf1Gdu/cL+I1TtaZjsFUuh+zMGAocuqtOJ8ngaMM2jz4VUepzyVhT2xZDH4YrgxKTryWcoomSGMy3pnFybgdoLMMAdAVDzGJ+SvcEKntzJYGuA3s8pbKn4+uTxxEH6THlx2W2T8fQvijuymJFyKDWNrV1yaYYw47wY5yhX9VKgycTMAW1ny++u9lpJEXD7k103JkNeIyTEXI49rBtjvvaa638xY/6mwyk1qwY5xBfaQmrGKMwrKMidQ1zH+nvBy38IhjJfteK743QYijQZlVfDU6FYpQAq2SYNER//mAWwZXCxy6crrYo3e8foH1DVc5C9+tIe1Gsg4D4LH/X76RR+HvAsJrLS4Im1s8rCxI4G1Z4yZGak01rjmqrVRVVx33z44RrM5hVPhc/ekC5MUUtddrJoo32/M0g8TbbBpAvVF/qgyPaa/9Gdm6ISBGyZky9lXH2AAHRyipEguPb26MWd1CuH4MGqwXRCtCum9PiP+Tx5Wn0vbw5T8Qi38Xs7J+hiku896N7rZeIi4VYnlo1dK5QAP0T8dSzja06FbRqvM0ZP06VB3aq85D+o/QjPSbpRR0CdNipr/awtZAtCy2TwHVdX98+SfAJ3DGV+zGtrr0e0mJ9+5bxwWZP+Wt3L6yFsfisS8rfLi4qVGrek5walp/22SnmhZAqNlcO4KWKJYhYB/DY2lCmjehuLGv3nVr8amN5jhuSlsq3ZBt3nZQCkwU+c6sfT90WwkisyBrtVw6rijuNW6lYaGHTRfB5gm3a66wZJXS5eIrUxFS5AhfEE2S58SDPpRfZEcj/dmmh5ag6YC+ltw+UVWDMmtK2nQPM0b23F4TL/2YNX/SBQLuKAxqp0xyFfrpoND+dVYnpPtS1KBRR2bw9doCSsIA5VM+PDlxqQA560BV4ZK7pATorROm+ivujV4krusrl9yyprbfK0vtRjpkaG/koyWOBX8ejwlmMg1T8mDGg3rE/bDAFd9hE3JihRcPL8FZTfr3s7sus+FdXaWPBkDf5eU0LQKnZAjxiWLCq+fOlifHZZqhvrElKnCR7/e/OJUeSWRu0riEQN8kl7879xxanUKHEm7Q5vG8H52MBxk1yiMAua37GsnZHZATDCz5I9DjfCPjI/HACg0fb/ZRqsYX6QhvAk/wW8bK8PsTVwHhiIiVs8IPJ8WOwNpcvGnU4MISMkS/bk49oLYaOnGbMzONdRW0OVHHbgxLBmUUo3c61uQm6GNplEcl0Ji2nux+KsnSL1Qio9/qNIHYFCgSLnLoStQJ");

        return templateEngine.process("contactMail", context);
    }

    /**
     * Copies nine caller values straight into the context under their own keys, for example
     * reviewLink as "songreviewlink" and deliveryDate as a LocalDate, and renders
     * "deliveryTemplate".
     */
    @Override
    public String getOrderDeliveredTemplate(String songLink, String reviewLink, String orderNumber, String customerName,
            String artist, String instrument,
            LocalDate createdDate, String songTitle, LocalDate deliveryDate) {
        log.info("Generating account setup mail using html ...");
        Context context = new Context();
        setDefaultContext(context);
        // Writes the full download link to the log at info level on every render, before it is
        // placed in the context.
        log.info("songDownload......." + songLink);
        context.setVariable("songDownload", songLink);
        context.setVariable("songreviewlink", reviewLink);
        context.setVariable("customerName", customerName);
        context.setVariable("orderDate", createdDate);
        context.setVariable("instrument", instrument);
        context.setVariable("orderNumber", orderNumber);
        context.setVariable("artist", artist);
        context.setVariable("songTitle", songTitle);
        context.setVariable("deliveryDate", deliveryDate);

        return templateEngine.process("deliveryTemplate", context);
    }

    /**
     * The only renderer that skips setDefaultContext, so the custom-pdf template sees just the
     * single "data" variable and none of logo, header or background.
     */
    @Override
    public String getCustomPdfData(String paragraph) {
        log.info("Generating forgot mail using html ...");
        Context context = new Context();
        context.setVariable("data", paragraph);
        return templateEngine.process("custom-pdf", context);
    }

    /**
     * The caller's content is placed as one variable; how it is escaped or shown depends on how
     * the custom-mail template outputs it.
     */
    @Override
    public String getComposeMailTemplate(String content) {
        log.info("generating compose mail using html...");
        Context context = new Context();
        context.setVariable("content", content);
        setDefaultContext(context);

        return templateEngine.process("custom-mail", context);
    }

    /**
     * Each value is the same literal string as its key, so templates receive the words "logo",
     * "header" and "background" rather than image data; setVariable replaces existing keys, but no
     * caller sets these keys itself.
     */
    private void setDefaultContext(Context context) {
        context.setVariable("logo", "logo");
        context.setVariable("header", "header");
        context.setVariable("background", "background");
    }

    /**
     * The resetPasswordLink parameter hides the configured field of the same name, so this method
     * uses the caller's link exactly as given, unlike getForgotPasswordTemplate, which joins the
     * configured base and a token.
     */
    @Override
    public String getResetPasswordTemplateNew(String userName, String resetPasswordLink) {
        log.info("Generating reset password mail using html ...");
        Context context = new Context();
        setDefaultContext(context);
        context.setVariable("adminUserName", userName);
        context.setVariable("resetPasswordLink", resetPasswordLink);
        return templateEngine.process("reset-password", context);
    }

    /**
     * The code arrives as a String, so leading zeros survive; a code such as "004217" renders
     * exactly as given.
     */
    @Override
    public String getOtpTemplate(String recipientName, String otp) {
        log.info("Generating OTP mail using html ...");
        Context context = new Context();
        setDefaultContext(context);
        context.setVariable("otp", otp);
        context.setVariable("recipientName", recipientName);
        return templateEngine.process("mailOtpVerification", context);

    }

    /**
     * Several arguments are stored under different names: paymentAmount as "amountPaid",
     * paymentMode as "paymentMethod" and email as "emailId". The BigDecimal amounts are passed
     * unformatted, so scale and currency display are left to the payment template.
     */
    @Override
    public String getPaymentMessageTemplate(String paymentStatus, String paymentMode, BigDecimal paymentAmount,
            String userName, String formOrderNumber, int attempts, LocalDate createdDate,
            BigDecimal amountDue, String paymentId, String email, String mobileNumber) {
        log.info("Generating account setup mail using html ...");
        Context context = new Context();
        // These three variables are set before setDefaultContext and the rest after; since the
        // keys never overlap, the order has no effect on the result.
        context.setVariable("amountDue", amountDue);
        context.setVariable("emailId", email);
        context.setVariable("mobileNumber", mobileNumber);
        setDefaultContext(context);
        context.setVariable("userName", userName);
        context.setVariable("formOrderNumber", formOrderNumber);
        context.setVariable("createdDate", createdDate);
        context.setVariable("amountPaid", paymentAmount);
        context.setVariable("paymentStatus", paymentStatus);
        context.setVariable("paymentMethod", paymentMode);
        context.setVariable("paymentId", paymentId);

        return templateEngine.process("payment", context);
    }

}
