/*
 * Declares the conversions between the Form entity and its two DTO shapes, and Spring exposes the
 * implementation as a bean because of componentModel "spring". Inbound, a FormRequestDto becomes a
 * Form with a fresh creation time, its nested masterRequest flattened to a string, and no status.
 * Outbound, a Form becomes either the full FormRequestDto or the narrower FormRequestDtoCoAdmin.
 */
package com.landetor.tunefortwo.mapper;

import com.landetor.tunefortwo.dto.FormRequestDto;
import com.landetor.tunefortwo.dto.FormRequestDtoCoAdmin;
import com.landetor.tunefortwo.dto.MixtureMaster;
import com.landetor.tunefortwo.entity.Form;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;

@Mapper(componentModel = "spring")
public interface FormMapper {

    @Mappings({
            // The creation time is stamped at conversion, so any createdDate sent by the caller is
            // dropped. Status is ignored, so a new entity starts without one.
            @Mapping(target = "createdDate", expression = "java(java.time.LocalDateTime.now())"),
            @Mapping(source = "masterRequest", target = "mixtureMaster", qualifiedByName = "mapMasterRequestToString"),
            @Mapping(target = "status", ignore = true)
    })
    Form toFormEntity(FormRequestDto formRequestDto);

    @Named("mapMasterRequestToString")
    default String mapMasterRequestToString(MixtureMaster masterRequest) {
        // A missing masterRequest gives a null mixtureMaster rather than the text "null".
        // Otherwise the stored value is exactly what MixtureMaster.toString produces.
        if (masterRequest != null) {
            return masterRequest.toString();
        }
        return null;
    }

    @Mappings({
            // Only video changes name, exposed as videoPath. The other pairs share a name on both
            // sides.
            @Mapping(source = "orderPosition", target = "orderPosition"),
            @Mapping(source = "screenshot", target = "screenshot"),
            @Mapping(source = "status", target = "status"),
            @Mapping(source = "mixtureMaster", target = "mixtureMaster"),
            @Mapping(source = "images", target = "images"),
            @Mapping(source = "adminClipPath", target = "adminClipPath"),
            @Mapping(source = "video", target = "videoPath"),
            @Mapping(source = "orderTotal", target = "orderTotal"),
            @Mapping(source = "activeStatus", target = "activeStatus"),
            @Mapping(source = "paymentId", target = "paymentId")
    })
    FormRequestDto toDto(Form form);

    @Mappings({
            // As in toDto, the entity's video becomes videoPath. This target type gets no
            // screenshot, orderTotal, activeStatus or paymentId entries.
            @Mapping(source = "orderPosition", target = "orderPosition"),
            @Mapping(source = "status", target = "status"),
            @Mapping(source = "mixtureMaster", target = "mixtureMaster"),

            @Mapping(source = "images", target = "images"),
            @Mapping(source = "adminClipPath", target = "adminClipPath"),
            @Mapping(source = "video", target = "videoPath")
    })
    FormRequestDtoCoAdmin toDtoCoAdmin(Form form);
}
