/*
 * Turns one parsed CSV row into an FE2 import object. mapToFE2ImportObject fills a builder from
 * the row's columns, gathering flag columns as "Ja" entries in a key-value map, plus fire-water
 * notes, a comma-joined list of extinguishing systems and hazard risks. findType, createIlsHint
 * and buildRadio each derive one builder field from the row. Geocoding through the injected
 * GoogleMapsService runs only after initGoogleMaps has given it a context; otherwise the
 * coordinates stay unset. The city is fixed to Stuttgart for every object.
 */
package com.jaldavo.ObjektImportTool.csv;

import com.jaldavo.ObjektImportTool.data.AlarmObjectRisk;
import com.jaldavo.ObjektImportTool.data.AlarmObjectRiskSubstance;
import com.jaldavo.ObjektImportTool.data.AlarmObjectRisks;
import com.jaldavo.ObjektImportTool.data.ERiskClass;
import com.jaldavo.ObjektImportTool.http.GoogleMapsService;
import com.google.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class CsvAlarmObjectMapper {

    /**
     * Shared by all calls; whether its context has been set through initGoogleMaps decides if
     * mapToFE2ImportObject geocodes at all.
     */
    private final GoogleMapsService googleMapsService;
    @Autowired
    public CsvAlarmObjectMapper(GoogleMapsService googleMapsService) {
        this.googleMapsService = googleMapsService;
    }

    /**
     * Must run before mapping for coordinates to be filled; the key is passed on to the maps
     * service's initContext.
     */
    public void initGoogleMaps(String apiKey) {
        googleMapsService.initContext(apiKey);
    }

    /**
     * Returns null when the plan number is blank, so callers must skip such rows. Any non-blank
     * text in a flag column counts as set, not only "x". The order of the checks below sets the
     * order of lines in the fire-water hint and of entries in the extinguishing list.
     */
    public FE2ImportAlarmObject mapToFE2ImportObject(CsvAlarmObject csvObject) {
        // A missing house or addition counts as empty; the result is trimmed only for the
        // geocoding address.
        String house = StringUtils.defaultString(csvObject.getHouse()) + StringUtils.defaultString(csvObject.getHouseAdditional());

        // Checked before planNr is used, so substring(0, 1) below always has at least one
        // character to take.
        if (StringUtils.isBlank(csvObject.getPlanNummer())) return null;

        String planNr = csvObject.getPlanNummer();
        String nummer = csvObject.getOb();
        // Example: plan number "3-12-4" with Ob "7" gives the ident "3/12/4 7"; without Ob it
        // stays "3/12/4".
        String ident = planNr.replaceAll("-", "/");
        if (StringUtils.isNotBlank(nummer)) {
            // append the Ob number to the ident
            ident = ident.concat(" ").concat(nummer);
        }

        // These stay 0 in this method, so every elevator and extinguishing entry ends in ":0:0";
        // the geocoded position is written only to coordsX and coordsY.
        int lat = 0;
        int lng = 0;

        // Name, street and house pass through unchanged, while type, ILS hint and radio come from
        // the helper methods below.
        FE2ImportAlarmObject.FE2ImportAlarmObjectBuilder builder = FE2ImportAlarmObject.builder()
                .ident(ident)
                .name(csvObject.getName())
                .ilsHint(createIlsHint(csvObject))
                .street(csvObject.getStreet())
                .house(house)
                .city("Stuttgart")
                .type(findType(csvObject.getName()))
                .radio(buildRadio(csvObject))
                .bmaNumber(csvObject.getBma())
                .status("In Überarbeitung");

        // Collects one line per water-related flag. It is trimmed before use, which drops the last
        // newline, and it stays empty when no such flag is set.
        StringBuilder fireWaterHint = new StringBuilder();
        // Each entry has the form category:Ort:label:lat:lng; N2, Inergen, FM 200, Novec 1230,
        // Ansul and Oxyreduct all share the CO2 category.
        ArrayList<String> extinguish = new ArrayList<>();
        AlarmObjectRisks risks = new AlarmObjectRisks();

        // Flag columns store "Ja" here, while Atomar, Biologisch and Chemisch store the column's
        // own text.
        HashMap<String, String> keyValue = new HashMap<>();

        // add basic key values
        keyValue.put("Ausrückebereich", planNr.substring(0, 1));
        // A missing Ausrückebereich column stores null; a value like "Feuerwache 3" is stored as
        // "FW3".
        keyValue.put("Wache", StringUtils.replace(csvObject.getAusrueckebereich(), "Feuerwache ", "FW"));
        // Only the presence of a different approach matters; its text is not copied into the
        // object.
        if (StringUtils.isNotBlank(csvObject.getAbweichendeAnfahrt())) {
            builder.drive("Achtung! Postadresse und Objektanfahrt NICHT identisch!");
        }
        if (StringUtils.isNotBlank(csvObject.getBmaKeyword())) {
            keyValue.put("Einsatzstichwort", csvObject.getBmaKeyword());
        }
        if (StringUtils.isNotBlank(csvObject.getFf())) {
            keyValue.put("Freiwillige Feuerwehr", csvObject.getFf());
        }
        keyValue.put("Plan-Nummer", csvObject.getPlanNummer());

        if (StringUtils.isNotBlank(csvObject.getAufzug())) {
            keyValue.put("FW-Aufzug", "Ja");
            builder.elevators("Zugang:FW-Aufzug vorhanden:" + lat + ":" + lng);
        }

        if (StringUtils.isNotBlank(csvObject.getFunk())) {
            keyValue.put("Gebäudefunk", "Ja");
        }

        if (StringUtils.isNotBlank(csvObject.getLowaru())) {
            keyValue.put("LöWaRü", "Ja");
            fireWaterHint.append("Löschwasserrückhaltung beachten!\n");
        }
        if (StringUtils.isNotBlank(csvObject.getWanhydranten())) {
            keyValue.put("Wandhydranten", "Ja");
            fireWaterHint.append("Wandhydranten\n");
        }
        if (StringUtils.isNotBlank(csvObject.getSteigleitung())) {
            keyValue.put("Trockene Steigleitung", "Ja");
            fireWaterHint.append("Trockene Steigleitung\n");
        }
        if (StringUtils.isNotBlank(csvObject.getSprinkler())) {
            keyValue.put("Sprinkler", "Ja");
            extinguish.add("Sprinkler:Ort:Sprinkler:" + lat + ":" + lng);
        }
        if (StringUtils.isNotBlank(csvObject.getSchaumloeschanlage())) {
            keyValue.put("Schaumlöschanlage", "Ja");
            extinguish.add("Schaum:Ort:Schaumlöschanlage:" + lat + ":" + lng);
        }
        if (StringUtils.isNotBlank(csvObject.getSpruehflutanlage())) {
            keyValue.put("Sprühflutanlage", "Ja");
            extinguish.add("Sprinkler:Ort:Sprühflutanlage:" + lat + ":" + lng);
        }
        if (StringUtils.isNotBlank(csvObject.getBerieselungsanlage())) {
            keyValue.put("Berieselungsanlage", "Ja");
            extinguish.add("Sprinkler:Ort:Berieselungsanlage:" + lat + ":" + lng);
        }

        if (StringUtils.isNotBlank(csvObject.getCo2())) {
            keyValue.put("CO2", "Ja");
            extinguish.add("CO2:Ort:CO2:" + lat + ":" + lng);
        }

        if (StringUtils.isNotBlank(csvObject.getN2())) {
            keyValue.put("N2", "Ja");
            extinguish.add("CO2:Ort:N2:" + lat + ":" + lng);
        }

        if (StringUtils.isNotBlank(csvObject.getInergen())) {
            keyValue.put("Inergen", "Ja");
            extinguish.add("CO2:Ort:Inergen:" + lat + ":" + lng);
        }

        if (StringUtils.isNotBlank(csvObject.getFm())) {
            keyValue.put("FM 200", "Ja");
            extinguish.add("CO2:Ort:FM 200:" + lat + ":" + lng);
        }

        if (StringUtils.isNotBlank(csvObject.getArgon())) {
            keyValue.put("Argon", "Ja");
            extinguish.add("Argon:Ort:Argon:" + lat + ":" + lng);
        }

        if (StringUtils.isNotBlank(csvObject.getNovec())) {
            keyValue.put("Novec 1230", "Ja");
            extinguish.add("CO2:Ort:Novec 1230:" + lat + ":" + lng);
        }

        if (StringUtils.isNotBlank(csvObject.getAnsul())) {
            keyValue.put("Ansul", "Ja");
            extinguish.add("CO2:Ort:Ansul:" + lat + ":" + lng);
        }

        if (StringUtils.isNotBlank(csvObject.getOxyreduct())) {
            keyValue.put("Oxyreduct", "Ja");
            extinguish.add("CO2:Ort:Oxyreduct:" + lat + ":" + lng);
        }

        if (StringUtils.isNotBlank(csvObject.getKulturgut())) {
            keyValue.put("Kulturgut", "Ja");
            builder.hints("Kulturgut");
        }

        // Each hazard column adds one substance with a fixed risk class: Atomar is radioactive,
        // Biologisch is danger and Chemisch is toxic.
        if (StringUtils.isNotBlank(csvObject.getAtomar())) {
            keyValue.put("Atomar", csvObject.getAtomar());
            AlarmObjectRiskSubstance substance = new AlarmObjectRiskSubstance();
            substance.setRisk("Atomar");
            substance.setRiskClass(ERiskClass.RADIOACTIVE_1);
            risks.getSubstances().add(substance);
        }
        if (StringUtils.isNotBlank(csvObject.getBiologisch())) {
            keyValue.put("Biologisch", csvObject.getBiologisch());
            AlarmObjectRiskSubstance substance = new AlarmObjectRiskSubstance();
            substance.setRisk("Biologisch");
            substance.setRiskClass(ERiskClass.DANGER);
            risks.getSubstances().add(substance);
        }

        if (StringUtils.isNotBlank(csvObject.getChemisch())) {
            keyValue.put("Chemisch", csvObject.getChemisch());
            AlarmObjectRiskSubstance substance = new AlarmObjectRiskSubstance();
            substance.setRisk("Chemisch");
            substance.setRiskClass(ERiskClass.TOXIC);
            risks.getSubstances().add(substance);
        }

        // Photovoltaik is added as a risk object carrying a note rather than as a substance.
        if (StringUtils.isNotBlank(csvObject.getPhotovoltaik())) {
            keyValue.put("Photovoltaik", "Ja");
            AlarmObjectRisk obj = new AlarmObjectRisk();
            obj.setNote("Photovoltaik");
            risks.getObjects().add(obj);
        }

        // build and set fire water hint
        builder.fireWaterHint(fireWaterHint.toString().trim());
        // A HashMap holds one value per key, so this replaces the first character of the plan
        // number stored above with the full Ausrückebereich text, or with null when that column is
        // missing.
        keyValue.put("Ausrückebereich", csvObject.getAusrueckebereich());

        // set key values
        builder.keyValue(keyValue);
        // set extinguishing options



        if (!extinguish.isEmpty()) {
            // Example: with the sprinkler and CO2 flags set this gives
            // "Sprinkler:Ort:Sprinkler:0:0,CO2:Ort:CO2:0:0"; with no flag set the field is not set
            // at all.
            builder.extinguishingSystems(String.join(",", extinguish));
        }

        builder.risks(risks);


        // fetch google maps coordinates
        if (googleMapsService.hasContext()) {
            StringBuilder addressBuilder = new StringBuilder();
            // A blank house part gives "<street> , Stuttgart", and a null street is appended as
            // the text "null".
            addressBuilder.append(csvObject.getStreet()).append(" ").append(house.trim()).append(", ").append("Stuttgart");

            // Any failure of the lookup, including a null result, is caught and ignored, so the
            // object is still returned, only without coordinates.
            try {
                LatLng coordinates = googleMapsService.getCoordinates(addressBuilder.toString().trim());
                // X holds the longitude and Y the latitude, each as decimal text.
                builder.coordsX("" + coordinates.lng);
                builder.coordsY("" + coordinates.lat);
            } catch (Exception e) {
            }
        }

        return builder.build();

    }

    /**
     * A null name counts as empty. Order matters: "flughafen" is tested before "hafen", and the
     * first match wins, so "Schule GmbH" becomes "Schule".
     */
    private String findType(String name) {
        // Lower-casing with Locale.ROOT keeps matching independent of the system locale. Both
        // "s-bahn" and "bahnhof" map to Bahnhof, and a name that matches nothing becomes Gebäude.
        name = StringUtils.defaultString(name).toLowerCase(Locale.ROOT);

        if (name.contains("schule")) {
            return "Schule";
        } else if (name.contains("tunnel")) {
            return "Tunnel";
        } else if (name.contains("flughafen")) {
            return "Flughafen";
        } else if (name.contains("hafen")) {
            return "Hafen";
        } else if (name.contains("s-bahn")) {
            return "Bahnhof";
        } else if (name.contains("bahnhof")) {
            return "Bahnhof";
        } else if (name.contains("pflege") || name.contains("senior")) {
            return "Betreutes Wohnen";
        } else if (name.contains("asyl") || name.contains("flüchtlingsunterkunft")) {
            return "Asylunterkunft";
        } else if (name.contains("universität")) {
            return "Anderes";
        } else if (name.contains("hotel")) {
            return "Hotel";
        } else if (name.contains("gmbh")) {
            return "Industrie";
        } else if (name.contains("wohnheim")) {
            return "Wohnanlage";
        } else if (name.contains("parkhaus") || name.contains("tiefgarage")) {
            return "Parkhaus";
        } else if (name.contains("feuerwehr")) {
            return "Feuerwache";
        } else {
            return "Gebäude";
        }

    }

    /**
     * Gives "AAO: " plus the BMA keyword, or an empty string when there is none; the trim drops
     * the trailing newline.
     */
    private String createIlsHint(CsvAlarmObject csvObject) {
        StringBuilder builder = new StringBuilder();
        if (StringUtils.isNotBlank(csvObject.getBmaKeyword())) {
            builder.append("AAO: ").append(csvObject.getBmaKeyword()).append("\n");
        }

        return builder.toString().trim();
    }

    /**
     * Only a Funk value of "x", in either case, sets a radio entry. Any other non-blank value
     * still marks Gebäudefunk as Ja in mapToFE2ImportObject but leaves radio null.
     */
    private String buildRadio(CsvAlarmObject csvObject) {
        if (StringUtils.equalsIgnoreCase("x", csvObject.getFunk())) {
            return "Analog::K64bG/U";
        } else {
            return null;
        }
    }

    private Optional<String> fixFilename(String link) {
        if (StringUtils.isBlank(link)) {
            return Optional.empty();
        } else if (!link.startsWith("file://")) {
            log.warn("Link zur Datei startet nicht mit 'file://', Datei wird nicht importiert");
            return Optional.empty();
        } else {
            link = link.substring(7); // remove prefix
            // find last \
            int filenameIndex = link.lastIndexOf('\\');
            String filename = link.substring(filenameIndex+1);
            return Optional.of(String.format("%s: %s", filename, link));
        }
    }


}
