/*
 * Checks the UTM conversion against one point in each hemisphere, to within 0.001 degree.
 */
package com.jaldavo.ObjektImportTool.data;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.within;

import org.junit.jupiter.api.Test;

class WGS84Test {

    @Test
    void convertsUtmNorthOfTheEquator() {
        WGS84 stuttgart = new WGS84(new UTM(32, 'U', 513000, 5404000));

        assertThat(stuttgart.getLatitude()).isCloseTo(48.789, within(0.001));
        assertThat(stuttgart.getLongitude()).isCloseTo(9.177, within(0.001));
    }

    @Test
    void convertsUtmSouthOfTheEquator() {
        // Band letter "H" comes before "N", so the false northing is removed and the latitude
        // comes out negative.
        WGS84 sydney = new WGS84(new UTM(56, 'H', 334873, 6252266));

        assertThat(sydney.getLatitude()).isCloseTo(-33.857, within(0.001));
        assertThat(sydney.getLongitude()).isCloseTo(151.215, within(0.001));
    }
}
