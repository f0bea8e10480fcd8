/*
 * Lombok-generated accessors and equality cover every field of this base risk entry.
 */
package com.jaldavo.ObjektImportTool.data;

import lombok.Data;

@Data
public class AlarmObjectRisk {

    private String location;
    private String note;
    private String type;
    private Coordinates coords;

    private boolean synced;

}
