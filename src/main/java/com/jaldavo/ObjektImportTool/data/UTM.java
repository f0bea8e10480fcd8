package com.jaldavo.ObjektImportTool.data;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A UTM position: zone number, latitude band letter ("N" and later letters lie north of the
 * equator), easting and northing in metres.
 */
@Getter
@AllArgsConstructor
public class UTM {

    private final int zone;
    /**
     * WGS84 treats any letter below 'N', in either case, as south.
     */
    private final char letter;
    private final double easting;
    private final double northing;

}
