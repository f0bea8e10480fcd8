/*
 * Unit tests of CsvAlarmObjectMapper.mapToFE2ImportObject on hand-built CsvAlarmObject rows, with
 * no CSV file read. They cover the ident, the type chosen from the name, empty columns, key values
 * and hints, extinguishing systems and risks.
 */
package com.jaldavo.ObjektImportTool.csv;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.groups.Tuple.tuple;

import com.jaldavo.ObjektImportTool.data.AlarmObjectRiskSubstance;
import com.jaldavo.ObjektImportTool.data.ERiskClass;
import com.jaldavo.ObjektImportTool.http.GoogleMapsService;

import org.junit.jupiter.api.Test;

class CsvAlarmObjectMapperTest {

    private final CsvAlarmObjectMapper mapper = new CsvAlarmObjectMapper(new GoogleMapsService());

    /**
     * The base row has street Marktplatz, house 1 with addition "a" and Ausrückebereich
     * "Feuerwache 3". Tests vary the plan number, OB and name, and set further columns as needed.
     */
    private static CsvAlarmObject object(String planNummer, String ob, String name) {
        CsvAlarmObject csvObject = new CsvAlarmObject();
        csvObject.setPlanNummer(planNummer);
        csvObject.setOb(ob);
        csvObject.setName(name);
        csvObject.setStreet("Marktplatz");
        csvObject.setHouse("1");
        csvObject.setHouseAdditional("a");
        csvObject.setAusrueckebereich("Feuerwache 3");
        return csvObject;
    }

    @Test
    void identFromPlanNumberAndOb() {
        // Dashes in the plan number become slashes, and a non-empty OB is appended after a space,
        // so "1-101-2" with OB "5" gives "1/101/2 5". An empty OB adds nothing, and a blank plan
        // number gives null instead of an object.
        assertThat(mapper.mapToFE2ImportObject(object("1-101-2", "5", "Rathaus")).getIdent()).isEqualTo("1/101/2 5");
        assertThat(mapper.mapToFE2ImportObject(object("0-202", "", "Rathaus")).getIdent()).isEqualTo("0/202");
        assertThat(mapper.mapToFE2ImportObject(object(" ", "5", "Rathaus"))).isNull();
    }

    @Test
    void typeFromNameFirstMatchWins() {
        // Names are matched in a fixed order, and the first match wins. "Flughafen" must come
        // before "Hafen", which it contains. "Seniorenzentrum" is expected as "Betreutes Wohnen",
        // and a name with no match falls back to "Gebäude".
        assertThat(mapper.mapToFE2ImportObject(object("1-1", null, "Flughafen Stuttgart")).getType()).isEqualTo("Flughafen");
        assertThat(mapper.mapToFE2ImportObject(object("1-1", null, "Neckarhafen")).getType()).isEqualTo("Hafen");
        assertThat(mapper.mapToFE2ImportObject(object("1-1", null, "Schule Muster GmbH")).getType()).isEqualTo("Schule");
        assertThat(mapper.mapToFE2ImportObject(object("1-1", null, "Seniorenzentrum")).getType()).isEqualTo("Betreutes Wohnen");
        assertThat(mapper.mapToFE2ImportObject(object("1-1", null, "Rathaus")).getType()).isEqualTo("Gebäude");
    }

    @Test
    void missingColumnsMapAsEmpty() {
        // Only the plan number and house are set; every other field stays null, and mapping must
        // not throw.
        CsvAlarmObject csvObject = new CsvAlarmObject();
        csvObject.setPlanNummer("1-1");
        csvObject.setHouse("3");

        FE2ImportAlarmObject fe2Object = mapper.mapToFE2ImportObject(csvObject);

        assertThat(fe2Object.getType()).isEqualTo("Gebäude");
        assertThat(fe2Object.getHouse()).isEqualTo("3");
        // With no Ausrückebereich the Wache entry is still present with a null value, so the
        // key-value map must accept nulls.
        assertThat(fe2Object.getKeyValue()).containsEntry("Wache", null);
        // The location is street, house and addition followed by ", Stuttgart". With only the
        // house set, "3, Stuttgart" remains; the full row gives "Marktplatz 1a, Stuttgart".
        assertThat(fe2Object.getLocation()).isEqualTo("3, Stuttgart");
    }

    @Test
    void keyValuesHintsAndRadio() {
        CsvAlarmObject csvObject = object("3-12", "1", "Rathaus");
        csvObject.setBmaKeyword("BMA Y");
        // Marker columns take "x" or "X"; both are expected to count as set.
        csvObject.setFunk("X");
        csvObject.setAufzug("x");
        csvObject.setLowaru("x");
        csvObject.setSteigleitung("x");
        csvObject.setAbweichendeAnfahrt("x");

        FE2ImportAlarmObject fe2Object = mapper.mapToFE2ImportObject(csvObject);

        assertThat(fe2Object.getKeyValue())
                .containsEntry("Wache", "FW3")
                .containsEntry("Ausrückebereich", "Feuerwache 3")
                .containsEntry("Plan-Nummer", "3-12")
                .containsEntry("Einsatzstichwort", "BMA Y")
                .containsEntry("Gebäudefunk", "Ja")
                .containsEntry("FW-Aufzug", "Ja");
        // The BMA keyword fills both the Einsatzstichwort entry and this hint, where it follows
        // "AAO: ".
        assertThat(fe2Object.getIlsHint()).isEqualTo("AAO: BMA Y");
        assertThat(fe2Object.getRadio()).isEqualTo("Analog::K64bG/U");
        assertThat(fe2Object.getElevators()).isEqualTo("Zugang:FW-Aufzug vorhanden:0:0");
        // The two fire-water hints are joined with a newline, Löschwasserrückhaltung first.
        assertThat(fe2Object.getFireWaterHint()).isEqualTo("Löschwasserrückhaltung beachten!\nTrockene Steigleitung");
        // The deviating approach marker is only checked to produce some non-blank drive text.
        assertThat(fe2Object.getDrive()).isNotBlank();
        assertThat(fe2Object.getLocation()).isEqualTo("Marktplatz 1a, Stuttgart");
    }

    @Test
    void extinguishingSystemsJoinedOrUnset() {
        CsvAlarmObject csvObject = object("1-1", null, "Rathaus");
        // With no system column marked, the field is null rather than an empty string.
        assertThat(mapper.mapToFE2ImportObject(csvObject).getExtinguishingSystems()).isNull();

        csvObject.setSprinkler("x");
        csvObject.setN2("x");
        csvObject.setArgon("x");
        // Marked systems are joined with commas in a fixed order, each as category:Ort:name:0:0.
        // N2 is filed under the category CO2.
        assertThat(mapper.mapToFE2ImportObject(csvObject).getExtinguishingSystems())
                .isEqualTo("Sprinkler:Ort:Sprinkler:0:0,CO2:Ort:N2:0:0,Argon:Ort:Argon:0:0");
    }

    @Test
    void risksFromHazardColumns() {
        CsvAlarmObject csvObject = object("1-1", null, "Rathaus");
        csvObject.setAtomar("Labor");
        csvObject.setChemisch("x");
        csvObject.setPhotovoltaik("x");

        FE2ImportAlarmObject fe2Object = mapper.mapToFE2ImportObject(csvObject);

        // Atomar and Chemisch become substance risks with RADIOACTIVE_1 and TOXIC, in that order.
        // Photovoltaik becomes one object risk with that note.
        assertThat(fe2Object.getRisks().getSubstances())
                .extracting(AlarmObjectRiskSubstance::getRisk, AlarmObjectRiskSubstance::getRiskClass)
                .containsExactly(tuple("Atomar", ERiskClass.RADIOACTIVE_1),
                        tuple("Chemisch", ERiskClass.TOXIC));
        assertThat(fe2Object.getRisks().getObjects()).singleElement().extracting("note").isEqualTo("Photovoltaik");
        // A marker text other than "x", here "Labor", is also kept as the key value.
        assertThat(fe2Object.getKeyValue()).containsEntry("Atomar", "Labor");
    }
}
