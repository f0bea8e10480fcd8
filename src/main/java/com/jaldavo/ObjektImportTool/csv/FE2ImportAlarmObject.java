/*
 * Holds one alarm object's import data as mostly free-text string fields, plus a string-to-string
 * map and an AlarmObjectRisks value. Lombok generates accessors, a builder and both constructors,
 * so every field can be set or left null. The only hand-written logic, getLocation, builds one
 * address line from the coordinate and address fields.
 */
package com.jaldavo.ObjektImportTool.csv;

import com.jaldavo.ObjektImportTool.data.AlarmObjectRisks;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * Lombok's Getter and Setter cover every field, and ToString prints all of them, including the map
 * and the risks object.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class FE2ImportAlarmObject {
    private String name;
    private String ident;
    private String additionalIdent;
    private String version;
    private String parent;

    private String hints;
    private String ilsHint;
    private String fireWaterHint;

    private String type;
    private String subType;

    private String status;
    private String risk;
    private String bmaHint;

    private String fibsLocation;
    private String fsdLocation;

    private String elevators;
    private String extinguishingSystems;
    private String ventilationSystems;

    private String radio;
    private String dangers;
    private String contacts;

    private String coordsX;
    private String coordsY;
    private String street;
    private String house;
    private String zipCode;
    private String city;

    private String abbreviation;
    private String drive;
    private String access;
    private String documents;
    private String bmaNumber;

    private Map<String, String> keyValue;
    private AlarmObjectRisks risks;

    // Coordinates (if both are present) followed by street, house number and city
    public String getLocation() {
        StringBuilder builder = new StringBuilder();
        // isNoneBlank needs both values to be non-null and not whitespace-only, so a lone
        // coordinate is dropped rather than written half.
        if (StringUtils.isNoneBlank(coordsX, coordsY)) {
            builder.append(coordsX)
                    .append(", ")
                    .append(coordsY)
                    .append(" ");
        }
        // Street and house are trimmed, a null street or house counts as empty. A null city is
        // appended as "null".
        builder.append(StringUtils.trimToEmpty(street))
                .append(" ")
                .append(StringUtils.trimToEmpty(house))
                .append(", ")
                .append(city);

        // Trimming only affects the ends: with street, house and coordinates all blank and city
        // "Ulm", " , Ulm" becomes ", Ulm", but inner double spaces stay.
        return builder.toString().trim();
    }
}
