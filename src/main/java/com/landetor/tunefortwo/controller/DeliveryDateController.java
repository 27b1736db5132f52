/*
 * Serves /v1/deliveryDate endpoints that seed, update and read a DeliveryDate through
 * DeliveryDateService. Each returns a GenericResponse marked successful with a localized message
 * from Translator. The seed and read handlers put the DeliveryDate into GenericData, while the
 * update handler returns only a message.
 */
package com.landetor.tunefortwo.controller;

import com.landetor.tunefortwo.config.i18n.Translator;
import com.landetor.tunefortwo.dto.GenericData;
import com.landetor.tunefortwo.dto.GenericResponse;
import com.landetor.tunefortwo.entity.DeliveryDate;
import com.landetor.tunefortwo.service.DeliveryDateService;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.mail.MessagingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "Manage Delivery Date", description = "")
@RestController
@RequestMapping("/v1/deliveryDate")
public class DeliveryDateController {

  private static final Logger log = LoggerFactory.getLogger(DeliveryDateController.class);
  private final DeliveryDateService deliveryDateService;
  private final Translator translator;


  public DeliveryDateController(DeliveryDateService deliveryDateService, Translator translator) {
    this.deliveryDateService = deliveryDateService;
    this.translator = translator;
  }

  /**
   * A plain GET on the base path calls the service's addCollection, and the DeliveryDate it
   * returns is echoed back.
   */
  @GetMapping
  public GenericResponse createDeliveryDateCollection() {
    GenericResponse response = new GenericResponse(true);
    GenericData data = new GenericData();
    DeliveryDate addedData = deliveryDateService.addCollection();
    data.setDeliveryDate(addedData);
    response.setData(data);
    response.setMessage(translator.toLocale("deliveryDate.addData"));
    return response;
  }

  /**
   * All three query parameters are optional, and each missing one reaches the service as null. For
   * example, ?pricePerDay=5.0 calls updateDeliveryDate(null, null, 5.0). A non-numeric price fails
   * binding with 400 before the service is called.
   */
  @PutMapping(value = "/updateDeliveryDate")
  public GenericResponse updateDeliveryDate(@RequestParam(required = false)
  String estimatedDays, @RequestParam(required = false)
   Double priceForTotalDays, @RequestParam(required = false)
   Double pricePerDay) throws MessagingException {
    // A MessagingException from the service propagates. The success response is built only after
    // the update returns.
    deliveryDateService.updateDeliveryDate(estimatedDays, priceForTotalDays, pricePerDay);
    GenericResponse response = new GenericResponse(true);
    response.setMessage(translator.toLocale("deliveryDate.updateData"));
    return response;
  }

  @GetMapping(value = "/getDeliveryDate")
  public GenericResponse getDeliveryDateData() {
    GenericResponse response = new GenericResponse(true);
    // Whatever the service returns, including null, is placed into the response unchanged.
    DeliveryDate deliveryDateData = deliveryDateService.getDeliveryDateData();
    GenericData data = new GenericData();
    data.setDeliveryDate(deliveryDateData);
    response.setData(data);
    response.setMessage(translator.toLocale("deliveryDate.getData"));
    return response;
  }
}
