/*
 * Turns a location text into coordinates through the Google Maps geocoding API. initContext must
 * run before getCoordinates, because it builds the shared context from the API key and the
 * optional base url. hasContext reports whether that has happened, and a later initContext call
 * replaces the context.
 */
package com.jaldavo.ObjektImportTool.http;

import com.google.maps.GeoApiContext;
import com.google.maps.GeocodingApi;
import com.google.maps.model.LatLng;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class GoogleMapsService {
    GeoApiContext context;

    /**
     * Points geocoding at another server than Google's, e.g. a stand-in on this machine; unset, the
     * library's own server is used.
     */
    @Value("${google.maps.base-url:}")
    String baseUrl;

    public void initContext(String apiKey) {
        log.info("Using API Key");
        GeoApiContext.Builder builder = new GeoApiContext.Builder().apiKey(apiKey);
        if (StringUtils.isNotBlank(baseUrl)) {
            builder.baseUrlOverride(baseUrl);
        }
        this.context = builder.build();
    }

    public boolean hasContext() { return this.context != null;}

    public LatLng getCoordinates(String location) throws Exception {
        log.info("Running geocoding for '{}'", location);
        // The region hint biases matches toward Germany. awaitIgnoreError returns null instead of
        // throwing on failure, and the check below turns that null into the same "Location not
        // found" exception as an empty result.
        var results = GeocodingApi.geocode(context, location).region("de").awaitIgnoreError();
        if (results != null && results.length > 0) {
            // Only the first match is used, even when several come back.
            var result = results[0].geometry.location;
            log.info("Geocoding result for '{}': {}, {}", location, result.lat, result.lng);
            return result;
        } else {
            log.warn("Results for {} empty!", location);
            throw new Exception("Location not found");
        }
    }
}
