/*
 * Writes the object list to objects.csv in the given folder and returns the file's path; the job
 * tests pass that path to --csv.
 */
package com.jaldavo.ObjektImportTool;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A small object list as the fire brigade exports it: Windows-1252, ';'. The third row has no plan
 * number and is dropped by the import.
 */
public final class ObjectListCsv {

    /**
     * The column names also fix the order of every row. Umlauts in names and values, such as
     * "Gebäudefunk" and "Parkstraße", are written as single Cp1252 bytes.
     */
    private static final String HEADER = "Pl. Nr.;OB;Objekt;Adresse;Nr.;HNZ;Abweich. Anfahrt;Ausrückebereich;AAO;FF;FW-Aufzug;Gebäudefunk;LöWaRü;Wanhydranten;trockene Steigleitung;Sprinkler;Schaumlöschanlage;Sprühflutanlage;Berieselungsanlage;CO2;N2;Inergen;FM 200;Argon;Novec 1230;Ansul;Oxyreduct;Kulturgut;Atomar;Biologisch;Chemisch;Photovoltaik;BMA";

    private ObjectListCsv() {
    }

    public static Path write(Path dir) throws IOException {
        // The rows are 1-101 with OB 1 (expected ident "1/101 1"), 0-202 with no OB and HNZ "a"
        // (ident "0/202"), and a row without a plan number.
        List<String> lines = List.of(HEADER,
                row(Map.of("Pl. Nr.", "1-101", "OB", "1", "Objekt", "Rathaus Stuttgart", "Adresse", "Marktplatz", "Nr.", "1", "Ausrückebereich", "Feuerwache 1", "Sprinkler", "x")),
                row(Map.of("Pl. Nr.", "0-202", "Objekt", "Schule am Park", "Adresse", "Parkstraße", "Nr.", "12", "HNZ", "a")),
                row(Map.of("Objekt", "Ohne Nummer", "Adresse", "Weg", "Nr.", "3", "Ausrückebereich", "Feuerwache 2")));
        return Files.write(dir.resolve("objects.csv"), lines, Charset.forName("Cp1252"));
    }

    private static String row(Map<String, String> values) {
        // Fills the columns in header order and leaves any column missing from the map empty. A
        // map key that is not a column name is ignored without error.
        return Arrays.stream(HEADER.split(";")).map(column -> values.getOrDefault(column, "")).collect(Collectors.joining(";"));
    }
}
