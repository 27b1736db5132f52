/*
 * Implements FormMapper by hand, copying properties one by one between Form and its DTOs. The
 * inbound path turns a request into an entity, stamping the current time and flattening
 * masterRequest through the interface's default method. The two outbound paths build DTOs with
 * Lombok-style builders. The co-admin view leaves out contact and payment fields. Every method
 * returns null for null input, and copies lists into new ArrayLists, so the source and result
 * never share a list instance, though their elements are shared.
 */
package com.landetor.tunefortwo.mapper;

import com.landetor.tunefortwo.dto.FormRequestDto;
import com.landetor.tunefortwo.dto.FormRequestDtoCoAdmin;
import com.landetor.tunefortwo.dto.OrderTrackerDto;
import com.landetor.tunefortwo.entity.Form;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class FormMapperImpl implements FormMapper {

    @Override
    public Form toFormEntity(FormRequestDto formRequestDto) {
        // Null in, null out, so callers can pass an absent request without a guard.
        if (formRequestDto == null) {
            return null;
        }

        Form form = new Form();

        // Delegates to the interface's default method, so a null masterRequest stays null instead
        // of becoming the string "null".
        form.setMixtureMaster(mapMasterRequestToString(formRequestDto.getMasterRequest()));

        // A plain field-by-field copy. Status is not set here, and the entity's video field is not
        // set from the request either.
        form.setId(formRequestDto.getId());
        form.setName(formRequestDto.getName());
        form.setMail(formRequestDto.getMail());
        form.setPhonenumber(formRequestDto.getPhonenumber());
        form.setInstrument(formRequestDto.getInstrument());
        form.setMood(formRequestDto.getMood());
        form.setLanuage(formRequestDto.getLanuage());
        form.setArtist(formRequestDto.getArtist());
        form.setSongto(formRequestDto.getSongto());
        form.setSongfrom(formRequestDto.getSongfrom());
        form.setOccasion(formRequestDto.getOccasion());
        form.setStory(formRequestDto.getStory());
        form.setClipPath(formRequestDto.getClipPath());
        form.setAdminClipPath(formRequestDto.getAdminClipPath());
        form.setClipDuration(formRequestDto.getClipDuration());
        form.setOrderNumber(formRequestDto.getOrderNumber());
        form.setComments(formRequestDto.getComments());
        form.setScreenshot(formRequestDto.getScreenshot());

        // Copies the list only when present, leaving the entity's own default when the request has
        // none. Later edits to the request's list do not reach the entity.
        List<OrderTrackerDto> orderPositions = formRequestDto.getOrderPosition();
        if (orderPositions != null) {
            form.setOrderPosition(new ArrayList<OrderTrackerDto>(orderPositions));
        }

        form.setCustomerDeliveryDate(formRequestDto.getCustomerDeliveryDate());
        form.setReview(formRequestDto.getReview());

        // The DTO carries the rating as text. A numeric string such as "4" becomes 4, and a
        // non-numeric or blank string throws NumberFormatException.
        if (formRequestDto.getRating() != null) {
            form.setRating(Integer.parseInt(formRequestDto.getRating()));
        }

        List<String> images = formRequestDto.getImages();
        if (images != null) {
            form.setImages(new ArrayList<String>(images));
        }

        // The LocalDate is turned into a Date at midnight UTC. toDto and toDtoCoAdmin read it back
        // in UTC too, so the calendar day survives the round trip whatever the server's time zone.
        if (formRequestDto.getDeliveryDate() != null) {
            form.setDeliveryDate(Date.from(formRequestDto.getDeliveryDate().atStartOfDay(ZoneOffset.UTC).toInstant()));
        }

        form.setDurationInMMSS(formRequestDto.getDurationInMMSS());
        form.setOrderTotal(formRequestDto.getOrderTotal());
        form.setActiveStatus(formRequestDto.getActiveStatus());
        form.setPaymentId(formRequestDto.getPaymentId());
        form.setPaymentStatus(formRequestDto.getPaymentStatus());
        form.setPaymentOrderId(formRequestDto.getPaymentOrderId());
        // Always the conversion time, so re-mapping an existing record's request replaces its
        // creation time.
        form.setCreatedDate(LocalDateTime.now());

        return form;
    }

    @Override
    public FormRequestDto toDto(Form form) {
        // Mirrors toFormEntity's null rule.
        if (form == null) {
            return null;
        }

        FormRequestDto.FormRequestDtoBuilder builder = FormRequestDto.builder();

        // Copied into a fresh list, so the DTO can be changed without touching the entity's list.
        List<OrderTrackerDto> orderPositions = form.getOrderPosition();
        if (orderPositions != null) {
            builder.orderPosition(new ArrayList<OrderTrackerDto>(orderPositions));
        }

        builder.screenshot(form.getScreenshot());
        builder.status(form.getStatus());
        builder.mixtureMaster(form.getMixtureMaster());

        List<String> images = form.getImages();
        if (images != null) {
            builder.images(new ArrayList<String>(images));
        }

        builder.adminClipPath(form.getAdminClipPath());
        // The entity's video field is carried out under the DTO name videoPath.
        builder.videoPath(form.getVideo());
        builder.orderTotal(form.getOrderTotal());
        builder.activeStatus(form.getActiveStatus());
        builder.paymentId(form.getPaymentId());
        builder.id(form.getId());
        builder.name(form.getName());
        builder.mail(form.getMail());
        builder.phonenumber(form.getPhonenumber());
        builder.instrument(form.getInstrument());
        builder.mood(form.getMood());
        builder.lanuage(form.getLanuage());
        builder.artist(form.getArtist());
        builder.songto(form.getSongto());
        builder.songfrom(form.getSongfrom());
        builder.occasion(form.getOccasion());
        builder.story(form.getStory());
        builder.clipDuration(form.getClipDuration());
        builder.clipPath(form.getClipPath());
        builder.orderNumber(form.getOrderNumber());
        // Unlike on the way in, the stored creation time is passed through unchanged.
        builder.createdDate(form.getCreatedDate());
        builder.customerDeliveryDate(form.getCustomerDeliveryDate());

        // Reverses the inbound conversion. The stored instant is read at UTC and cut to its date,
        // giving back the day that was saved.
        if (form.getDeliveryDate() != null) {
            builder.deliveryDate(LocalDateTime.ofInstant(form.getDeliveryDate().toInstant(), ZoneOffset.UTC).toLocalDate());
        }

        builder.durationInMMSS(form.getDurationInMMSS());
        builder.comments(form.getComments());
        // String.valueOf turns the stored rating back into text for the DTO, the reverse of the
        // parse in toFormEntity.
        builder.rating(String.valueOf(form.getRating()));
        builder.review(form.getReview());
        builder.paymentStatus(form.getPaymentStatus());
        builder.paymentOrderId(form.getPaymentOrderId());

        return builder.build();
    }

    @Override
    public FormRequestDtoCoAdmin toDtoCoAdmin(Form form) {
        // Same null rule as the other two mappings.
        if (form == null) {
            return null;
        }

        // A narrower view of the same entity. Mail, phonenumber, screenshot, orderTotal,
        // activeStatus and the payment fields are never set on this builder.
        FormRequestDtoCoAdmin.FormRequestDtoCoAdminBuilder builder = FormRequestDtoCoAdmin.builder();

        List<OrderTrackerDto> orderPositions = form.getOrderPosition();
        if (orderPositions != null) {
            builder.orderPosition(new ArrayList<OrderTrackerDto>(orderPositions));
        }

        builder.status(form.getStatus());
        builder.mixtureMaster(form.getMixtureMaster());

        List<String> images = form.getImages();
        if (images != null) {
            builder.images(new ArrayList<String>(images));
        }

        builder.adminClipPath(form.getAdminClipPath());
        builder.videoPath(form.getVideo());
        builder.id(form.getId());
        builder.name(form.getName());
        builder.instrument(form.getInstrument());
        builder.mood(form.getMood());
        builder.lanuage(form.getLanuage());
        builder.artist(form.getArtist());
        builder.songto(form.getSongto());
        builder.songfrom(form.getSongfrom());
        builder.occasion(form.getOccasion());
        builder.story(form.getStory());
        builder.clipDuration(form.getClipDuration());
        builder.clipPath(form.getClipPath());
        builder.orderNumber(form.getOrderNumber());
        builder.createdDate(form.getCreatedDate());
        builder.customerDeliveryDate(form.getCustomerDeliveryDate());

        // Same UTC day conversion as in toDto, so both views report the same delivery date.
        if (form.getDeliveryDate() != null) {
            builder.deliveryDate(LocalDateTime.ofInstant(form.getDeliveryDate().toInstant(), ZoneOffset.UTC).toLocalDate());
        }

        builder.durationInMMSS(form.getDurationInMMSS());
        builder.comments(form.getComments());
        builder.rating(String.valueOf(form.getRating()));
        builder.review(form.getReview());

        return builder.build();
    }
}
