/*
 * Runs a CSV dry run whose geocoding requests go to a MockWebServer. The test expects a found
 * address to get the server's coordinates, while an address without results is still listed.
 */
package com.jaldavo.ObjektImportTool;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.file.Path;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CSV dry run with --api, started from the program's main class with geocoding pointed at a
 * mock server.
 */
class GeocodingJobTest {

    @TempDir
    Path dir;

    @Test
    void dryRunGeocodesFoundAddressesAndGoesOnForOthers() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Replies according to the address query parameter. Only "Marktplatz 1,
                    // Stuttgart" gets a location; any other address gets ZERO_RESULTS with an
                    // empty result list.
                    if ("Marktplatz 1, Stuttgart".equals(request.getRequestUrl().queryParameter("address"))) {
                        return new MockResponse().setBody("{\"status\":\"OK\",\"results\":[{\"geometry\":{\"location\":{\"lat\":48.7757,\"lng\":9.1794}}}]}");
                    }
                    return new MockResponse().setBody("{\"status\":\"ZERO_RESULTS\",\"results\":[]}");
                }
            });

            // The base URL goes to the child JVM as a system property, with its trailing slash
            // removed. No --coordinates file is given, so the printed 9.1794, 48.7757 must be the
            // mock's lng and lat.
            AppProcess.Result result = AppProcess.run(List.of("-Dgoogle.maps.base-url=" + server.url("").toString().replaceAll("/$", "")),
                    "--csv", ObjectListCsv.write(dir).toString(), "--dry-run", "--api", "AIzaTestSchluessel");

            assertThat(result.exitCode()).isEqualTo(0);
            assertThat(result.output())
                    .contains("📍 1/101 1 [Gebäude] - Rathaus Stuttgart | 9.1794, 48.7757 Marktplatz 1, Stuttgart")
                    .contains("❓ 0/202 [Schule] - Schule am Park | Parkstraße 12a, Stuttgart");
            // takeRequest returns the first recorded geocoding request. It must carry the key
            // given with --api and the region "de".
            RecordedRequest request = server.takeRequest();
            assertThat(request.getRequestUrl().queryParameter("key")).isEqualTo("AIzaTestSchluessel");
            assertThat(request.getRequestUrl().queryParameter("region")).isEqualTo("de");
        }
    }
}
