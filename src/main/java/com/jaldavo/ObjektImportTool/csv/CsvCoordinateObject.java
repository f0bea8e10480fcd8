/*
 * Holds one row of the coordinate CSV, bound by header name, plus WGS84 latitude and longitude.
 */
package com.jaldavo.ObjektImportTool.csv;

import com.opencsv.bean.CsvBindByName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class CsvCoordinateObject {
    @CsvBindByName(column = "EXTERNAL_REFERENCE")
    private String id;

    /**
     * X and Y are UTM easting and northing, not degrees.
     */
    @CsvBindByName(column = "X")
    private float easting;

    @CsvBindByName(column = "Y")
    private float northing;

    /**
     * Not bound to any column; CsvParsingService fills both after parsing.
     */
    private double wsgLat;

    private double wsgLng;

}
