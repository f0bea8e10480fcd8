/*
 * Runs the whole import against a MockWebServer, which answers requests in the order their
 * responses were queued. Each test therefore enqueues one response per expected request: login,
 * sync, then one per plan upload. Afterwards the recorded requests are read back in the same
 * order. The total request count shows how far the import got before a failure.
 */
package com.jaldavo.ObjektImportTool;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CSV import to an FE2 server, started from the program's main class against a mock server.
 */
class ImportJobTest {

    @TempDir
    Path dir;

    /**
     * JUnit makes a new test instance per test method, so each test gets its own server, started
     * and shut down around it.
     */
    private final MockWebServer server = new MockWebServer();

    @BeforeEach
    void start() throws Exception {
        server.start();
    }

    @AfterEach
    void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Always passes the generated object list, the server URL without its trailing slash, and the
     * user "leitstelle" with the given password. Extra options such as --folder are appended after
     * these.
     */
    private AppProcess.Result runImport(String password, String... more) throws Exception {
        List<String> args = new ArrayList<>(List.of("--csv", ObjectListCsv.write(dir).toString(),
                "--host", server.url("").toString().replaceAll("/$", ""), "--username", "leitstelle", "--password", password));
        args.addAll(List.of(more));
        return AppProcess.run(args.toArray(String[]::new));
    }

    @Test
    void importLogsInSyncsObjectsAndUploadsPlans() throws Exception {
        // The plan file is named after plan number 1-101 and sits in FW1. That folder is expected
        // to match the first row, whose "Feuerwache 1" should become Wache FW1, as "Feuerwache 3"
        // becomes FW3 in CsvAlarmObjectMapperTest. The second object has no plan file.
        Path plans = Files.createDirectories(dir.resolve("plans/FW1"));
        Files.writeString(plans.resolve("1-101 FW-Einsatzplan.pdf"), "%PDF plan 1-101");
        // The responses come in request order: the token, the sync counts, then an empty 200 for
        // the single upload.
        server.enqueue(new MockResponse().setBody("{\"token\":\"abc123\"}"));
        server.enqueue(new MockResponse().setBody("{\"created\":1,\"updated\":1,\"deleted\":0}"));
        server.enqueue(new MockResponse());

        AppProcess.Result result = runImport("geheim", "--folder", dir.resolve("plans").toString());

        assertThat(result.exitCode()).isEqualTo(0);
        assertThat(result.output())
                .contains("Synchronisation abgeschlossen: 1 Objekte neu angelegt, 1 geändert und 0 gelöscht")
                .contains("✅ 1-101 FW-Einsatzplan.pdf")
                .contains("❓ 0/202 [Schule] - Schule am Park | Optional.empty");

        RecordedRequest login = server.takeRequest();
        assertThat(login.getPath()).isEqualTo("/rest/login");
        // The login body must match this JSON exactly, including the field order.
        assertThat(login.getBody().readUtf8()).isEqualTo("{\"username\":\"leitstelle\",\"password\":\"geheim\"}");

        RecordedRequest sync = server.takeRequest();
        // The query convertCoords=false is part of the expected sync path.
        assertThat(sync.getPath()).isEqualTo("/rest/objektTool/sync?convertCoords=false");
        // The token from the login reply must come back with the prefix "JWT ".
        assertThat(sync.getHeader("Authorization")).isEqualTo("JWT abc123");
        // The sync body must hold both idents built from the CSV and nothing from the row without
        // a plan number.
        assertThat(sync.getBody().readString(StandardCharsets.UTF_8))
                .contains("\"ident\":\"1/101 1\"", "\"ident\":\"0/202\"").doesNotContain("Ohne Nummer");

        RecordedRequest upload = server.takeRequest();
        assertThat(upload.getPath()).isEqualTo("/rest/objektTool/upload");
        assertThat(upload.getHeader("Authorization")).isEqualTo("JWT abc123");
        // The multipart body must carry the file's own name, its bytes, and a field "id" holding
        // the ident of the object the plan belongs to.
        assertThat(upload.getBody().readUtf8())
                .contains("filename=\"1-101 FW-Einsatzplan.pdf\"", "%PDF plan 1-101", "name=\"id\"", "1/101 1");
        // Three requests in all, because only one plan file exists.
        assertThat(server.getRequestCount()).isEqualTo(3);
    }

    @Test
    void wrongPasswordEndsInLoginErrorWithoutSync() throws Exception {
        // Only the 401 for the login is queued.
        server.enqueue(new MockResponse().setResponseCode(401));

        AppProcess.Result result = runImport("falsch");

        assertThat(result.exitCode()).isEqualTo(1);
        assertThat(result.output()).contains("Fehler beim Login, Status: 401");
        // A single recorded request shows that no sync was sent after the failed login.
        assertThat(server.getRequestCount()).isEqualTo(1);
    }

    @Test
    void rejectedSyncEndsImportWithoutUploads() throws Exception {
        Files.writeString(Files.createDirectories(dir.resolve("plans/FW1")).resolve("1-101 FW-Einsatzplan.pdf"), "%PDF");
        server.enqueue(new MockResponse().setBody("{\"token\":\"abc123\"}"));
        // The login succeeds, but the sync is refused with 403.
        server.enqueue(new MockResponse().setResponseCode(403));

        AppProcess.Result result = runImport("geheim", "--folder", dir.resolve("plans").toString());

        assertThat(result.exitCode()).isEqualTo(1);
        assertThat(result.output()).contains("Fehler bei der Synchronisation, Status: 403");
        // Two requests and exit code 1 show that no upload follows, even though a plan file
        // exists.
        assertThat(server.getRequestCount()).isEqualTo(2);
    }

    @Test
    void untrustedServerCertificateEndsImportBeforeLogin() throws Exception {
        // The mock switches to HTTPS with a self-signed certificate made just for this test. The
        // child JVM's default certificate store does not hold it, so the handshake is expected to
        // fail.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(server.getHostName()).build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        // These replies would serve a login and a sync, but a request count of zero shows that no
        // request reached the server.
        server.enqueue(new MockResponse().setBody("{\"token\":\"abc123\"}"));
        server.enqueue(new MockResponse().setBody("{\"created\":2,\"updated\":0,\"deleted\":0}"));

        AppProcess.Result result = runImport("geheim");

        assertThat(result.exitCode()).isEqualTo(1);
        assertThat(result.output()).contains("SSLHandshakeException");
        assertThat(server.getRequestCount()).isZero();
    }
}
