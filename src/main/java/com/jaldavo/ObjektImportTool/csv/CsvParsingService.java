/*
 * Reads semicolon-separated, Cp1252-encoded CSV files into beans, matching columns by header name.
 * parseCoordinatesCsv stops at the first row that fails to bind, then converts each row's UTM
 * position to WGS84 latitude and longitude. parseCsv keeps going past bad rows, logs their errors
 * and returns the rows it could read.
 */
package com.jaldavo.ObjektImportTool.csv;

import com.jaldavo.ObjektImportTool.data.UTM;
import com.jaldavo.ObjektImportTool.data.WGS84;
import com.opencsv.bean.CsvToBean;
import com.opencsv.bean.CsvToBeanBuilder;
import com.opencsv.bean.HeaderColumnNameMappingStrategy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@Slf4j
public class CsvParsingService {

    public List<CsvCoordinateObject> parseCoordinatesCsv(File csvFile) throws IOException {
        log.info("Koordinaten CSV wird unter {} eingelesen", csvFile.getAbsolutePath());

        // Decoded as Cp1252, so the file must use that encoding for umlauts in headers and text to
        // come through correctly.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(csvFile), "Cp1252"));

        // build parser
        HeaderColumnNameMappingStrategy<CsvCoordinateObject> ms = new HeaderColumnNameMappingStrategy<>();
        ms.setType(CsvCoordinateObject.class);
        // With exceptions thrown, parse fails on the first row that cannot be bound, so no partial
        // list is returned; the exception reaches the caller after the reader is closed.
        CsvToBean<CsvCoordinateObject> csvToBean = new CsvToBeanBuilder<CsvCoordinateObject>(reader)
                .withType(CsvCoordinateObject.class)
                .withMappingStrategy(ms)
                .withThrowExceptions(true)
                .withSeparator(';')
                .build();

        // read CSV; the reader is closed even when parsing throws
        List<CsvCoordinateObject> list;
        try (reader) {
            list = csvToBean.parse();
        }

        if (!csvToBean.getCapturedExceptions().isEmpty()) {
            log.warn("Beim Laden der CSV sind Fehler aufgetreten, die Verarbeitung wurde jedoch abgeschlossen");
            csvToBean.getCapturedExceptions().forEach((ex) -> log.warn("Fehler: ", ex));
        }

        // convert UTM to WSG
        list.forEach((co) -> {
            // Every row is taken as zone 32, band U, and the easting and northing from the file go
            // in unchanged.
            UTM utm = new UTM(32, 'U', co.getEasting(), co.getNorthing());
            WGS84 wsg = new WGS84(utm);
            co.setWsgLat(wsg.getLatitude());
            co.setWsgLng(wsg.getLongitude());
        });

        log.info("CSV eingelesen, {} Elemente gefunden", list.size());

        return list;

    }


    /**
     * Unlike parseCoordinatesCsv, rows that fail to bind are left out and logged instead of
     * thrown, and no coordinate conversion is done.
     */
    public List<CsvAlarmObject> parseCsv(File csvFile) throws IOException {
        log.info("CSV wird unter {} eingelesen", csvFile.getAbsolutePath());

        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(csvFile), "Cp1252"));


        // build parser
        HeaderColumnNameMappingStrategy<CsvAlarmObject> ms = new HeaderColumnNameMappingStrategy<>();
        ms.setType(CsvAlarmObject.class);
        // An escape character of '\0' turns off backslash escaping, so backslashes in fields, such
        // as Windows paths, stay as written.
        CsvToBean<CsvAlarmObject> csvToBean = new CsvToBeanBuilder<CsvAlarmObject>(reader)
                .withType(CsvAlarmObject.class)
                .withMappingStrategy(ms)
                .withThrowExceptions(false)
                .withSeparator(';')
                .withEscapeChar('\0')
                .build();

        // read CSV; the reader is closed even when parsing throws
        List<CsvAlarmObject> list;
        try (reader) {
            list = csvToBean.parse();
        }

        // The exception for each skipped row is logged, and the returned list holds only the rows
        // that bound.
        if (!csvToBean.getCapturedExceptions().isEmpty()) {
            log.warn("Beim Laden der CSV sind Fehler aufgetreten, die Verarbeitung wurde jedoch abgeschlossen");
            csvToBean.getCapturedExceptions().forEach((ex) -> log.warn("Fehler: ", ex));
        }

        log.info("CSV eingelesen, {} Elemente gefunden", list.size());

        return list;

    }

}
