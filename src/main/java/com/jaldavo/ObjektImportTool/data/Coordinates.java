/*
 * A lat/lng point; showOnMap starts true, lat and lng at 0.0.
 */
package com.jaldavo.ObjektImportTool.data;

import lombok.Data;

@Data
public class Coordinates {

    private double lat;
    private double lng;
    private boolean showOnMap = true;

}
