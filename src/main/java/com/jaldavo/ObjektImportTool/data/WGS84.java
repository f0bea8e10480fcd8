/*
 * The constructor does the whole conversion once and stores only two doubles, so an instance is a
 * finished result. Nothing is recomputed later. WGS84Test checks it against one point north and
 * one point south of the equator.
 */
package com.jaldavo.ObjektImportTool.data;

import lombok.Getter;

/**
 * Latitude and longitude in degrees on the WGS84 ellipsoid, converted from UTM with the inverse
 * transverse Mercator series.
 */
@Getter
public class WGS84 {

    private static final double A = 6378137.0;
    private static final double F = 1 / 298.257223563;
    /**
     * Scale factor on the zone's central meridian.
     */
    private static final double K0 = 0.9996;
    /**
     * First eccentricity squared, derived from the flattening.
     */
    private static final double E2 = F * (2 - F);
    /**
     * Second eccentricity squared, used in the latitude and longitude series.
     */
    private static final double E2_PRIME = E2 / (1 - E2);

    private final double latitude;
    private final double longitude;

    public WGS84(UTM utm) {
        // Removes the false easting of 500 km, so x is the signed distance from the central
        // meridian. For example, 513000 gives x = 13000 m east.
        double x = utm.getEasting() - 500000;
        // Northings south of the equator carry a false northing of 10000 km.
        double y = Character.toUpperCase(utm.getLetter()) < 'N' ? utm.getNorthing() - 10000000 : utm.getNorthing();

        // mu is the rectifying latitude: the northing is divided by the scale factor and by the
        // length of the meridian arc per radian.
        double mu = y / K0 / (A * (1 - E2 / 4 - 3 * E2 * E2 / 64 - 5 * E2 * E2 * E2 / 256));
        double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
        // phi1 is the footpoint latitude, expanded in e1 up to the sin(8 mu) term.
        double phi1 = mu
                + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
                + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);

        double sin = Math.sin(phi1);
        double cos = Math.cos(phi1);
        double c1 = E2_PRIME * cos * cos;
        double t1 = Math.tan(phi1) * Math.tan(phi1);
        double n1 = A / Math.sqrt(1 - E2 * sin * sin);
        double r1 = A * (1 - E2) / Math.pow(1 - E2 * sin * sin, 1.5);
        // d is the easting scaled by the prime vertical radius; it is the variable of both the
        // latitude and the longitude series below.
        double d = x / (n1 * K0);

        double lat = phi1 - (n1 * Math.tan(phi1) / r1) * (d * d / 2
                - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * E2_PRIME) * Math.pow(d, 4) / 24
                + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * E2_PRIME - 3 * c1 * c1) * Math.pow(d, 6) / 720);
        double lng = (d
                - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
                + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * E2_PRIME + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos;

        // lat and lng are in radians, and lng is only the offset from the central meridian. The
        // zone's meridian is added in degrees, so zone 32 gives (32 - 1) * 6 - 180 + 3 = 9
        // degrees.
        this.latitude = Math.toDegrees(lat);
        // central meridian of the zone
        this.longitude = (utm.getZone() - 1) * 6 - 180 + 3 + Math.toDegrees(lng);
    }
}
