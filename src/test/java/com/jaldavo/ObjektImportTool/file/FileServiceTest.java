/*
 * Runs FileService against a MockWebServer through a real HttpService. The object's documents
 * string yields the file list, and the download copies files that exist into a temporary folder.
 * The upload then logs in, posts each file and removes that folder.
 */
package com.jaldavo.ObjektImportTool.file;

import static org.assertj.core.api.Assertions.assertThat;

import com.jaldavo.ObjektImportTool.cli.CliData;
import com.jaldavo.ObjektImportTool.csv.FE2ImportAlarmObject;
import com.jaldavo.ObjektImportTool.file.download.DownloadResult;
import com.jaldavo.ObjektImportTool.http.HttpService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileServiceTest {

    @TempDir
    Path dir;

    @Test
    void downloadsExistingDocumentsAndUploadsThem() throws Exception {
        Path plan = Files.writeString(dir.resolve("plan.pdf"), "%PDF plan");
        // Documents are comma-separated "name:path" entries. Fehlt.pdf points to a file that does
        // not exist, and "ohne-pfad" has no path at all.
        FE2ImportAlarmObject object = FE2ImportAlarmObject.builder()
                .ident("OBJ-1")
                .documents("Plan.pdf:" + plan + ",Fehlt.pdf:" + dir.resolve("fehlt.pdf") + ",ohne-pfad")
                .build();

        try (MockWebServer server = new MockWebServer()) {
            // Queue order: a token for the login, then an empty 200 for the one upload.
            server.enqueue(new MockResponse().setBody("{\"token\":\"abc123\"}"));
            server.enqueue(new MockResponse());
            CliData cliData = CliData.builder().host(server.url("").toString().replaceAll("/$", ""))
                    .username("leitstelle").password("geheim").build();
            FileService fileService = new FileService(new HttpService(cliData));

            List<RemoteFileDetails> orders = fileService.getFileListWithTimestamps(List.of(object));
            // Both entries with a path are listed in their original order, including the missing
            // file, while "ohne-pfad" is left out.
            assertThat(orders).extracting(RemoteFileDetails::getName).containsExactly("Plan.pdf", "Fehlt.pdf");

            DownloadResult result = fileService.downloadFiles(orders);
            // Only the existing file is downloaded, into the result's temporary folder, and it
            // keeps the ident of its object.
            assertThat(result.getDownloadedFiles()).singleElement().satisfies(file -> {
                assertThat(file.getLocalFile().toPath()).hasParent(result.getTempDir().toPath()).hasContent("%PDF plan");
                assertThat(file.getObjectIdent()).isEqualTo("OBJ-1");
            });

            fileService.uploadFiles(result);

            assertThat(server.takeRequest().getPath()).isEqualTo("/rest/login");
            RecordedRequest upload = server.takeRequest();
            assertThat(upload.getPath()).isEqualTo("/rest/objektTool/upload");
            // The uploaded name is the object ident, a dash, then the document name.
            assertThat(upload.getBody().readUtf8()).contains("filename=\"OBJ-1-Plan.pdf\"", "%PDF plan");
            // After the upload, the temporary folder is expected to be gone.
            assertThat(result.getTempDir()).doesNotExist();
        }
    }
}
