/*
 * Each test launches the program through AppProcess and checks only its exit code and what it
 * prints. Input files are written into a fresh temporary folder for each test.
 */
package com.jaldavo.ObjektImportTool;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command line, the folder scan and the CSV dry run, each started from the program's main
 * class.
 */
class ApplicationJobsTest {

    @TempDir
    Path dir;

    @Test
    void unknownOptionOrMissingValuePrintsUsageAndExitsWithOne() throws Exception {
        // "--bogus" is an unknown option and "--csv" lacks its value. Both are expected to end
        // with exit code 1 and to print the usage text, which lists --dry-run.
        for (String[] args : List.of(new String[]{"--bogus"}, new String[]{"--csv"})) {
            AppProcess.Result result = AppProcess.run(args);

            assertThat(result.exitCode()).isEqualTo(1);
            assertThat(result.output()).contains("usage: java -jar objektImportTool.jar", "--dry-run");
        }
    }

    @Test
    void folderScanLogsPlansSortedWithChildren() throws Exception {
        // Rathaus gets two PDF plans, a Word plan and only a Word version of its object data.
        Path rathaus = Files.createDirectories(dir.resolve("Rathaus/Originale"));
        Path old = Files.createFile(rathaus.resolve("Rathaus Alarmplan alt.pdf"));
        // The older PDF is dated 1,000,000 ms after the epoch, and the test expects the newer
        // "Rathaus Alarmplan.pdf" in the log. Neither the old PDF nor the .doc beside the new one
        // may be chosen. The object data exists only as .docx and is expected to be marked "(only
        // Word)".
        Files.setLastModifiedTime(old, FileTime.fromMillis(1_000_000));
        Files.createFile(rathaus.resolve("Rathaus Alarmplan.pdf"));
        Files.createFile(rathaus.resolve("Rathaus Alarmplan.doc"));
        Files.createFile(rathaus.resolve("Rathaus Objektdaten.docx"));
        // Bahnhof has no Originale folder of its own but has two subfolders that do. It is
        // expected as one parent with Nord and Süd as children, so "Found 2 Objects" counts
        // Bahnhof and Rathaus.
        Path nord = Files.createDirectories(dir.resolve("Bahnhof/Nord/Originale"));
        Files.createFile(nord.resolve("Nord Alarmplan.pdf"));
        Files.createDirectories(dir.resolve("Bahnhof/Süd/Originale"));

        AppProcess.Result result = AppProcess.run("--folder", dir.toString());

        assertThat(result.exitCode()).isEqualTo(0);
        // containsSubsequence checks the order Bahnhof, its child Nord, then Rathaus, which
        // follows sorting by name. Süd is only checked to be present somewhere.
        assertThat(result.output())
                .contains("Found 2 Objects")
                .containsSubsequence(
                        "Bahnhof | Alarmplan: not found | Objektdaten: not found",
                        "└ Nord | Alarmplan: Bahnhof/Nord/Originale/Nord Alarmplan.pdf | Objektdaten: not found",
                        "Rathaus | Alarmplan: Rathaus/Originale/Rathaus Alarmplan.pdf | Objektdaten: Rathaus/Originale/Rathaus Objektdaten.docx (only Word)")
                .contains("└ Süd | Alarmplan: not found | Objektdaten: not found");
    }

    @Test
    void csvDryRunLogsObjectsWithCoordinatesFromUtmFile() throws Exception {
        Path csv = ObjectListCsv.write(dir);
        // Rows map an ident to an easting and northing. The second row holds the Stuttgart point
        // from WGS84Test, so the dry run should print about 9.17, 48.78. The row "1/101" does not
        // equal the ident "1/101 1" and would give other numbers.
        Path coordinates = Files.writeString(dir.resolve("coords.csv"), "EXTERNAL_REFERENCE;X;Y\n1/101;400000;5300000\n1/101 1;513000;5404000\n");

        // The "--csv=" form checks that an inline value is accepted as well as a separate one.
        AppProcess.Result result = AppProcess.run("--csv=" + csv, "--coordinates", coordinates.toString(), "--dry-run");

        assertThat(result.exitCode()).isEqualTo(0);
        // The object with coordinates is expected with 📍 and longitude first, and the object
        // without coordinates with ❓ and its address. The row without a plan number must not show
        // up at all.
        assertThat(result.output())
                .containsPattern("📍 1/101 1 \\[Gebäude] - Rathaus Stuttgart \\| 9\\.17\\d+, 48\\.78\\d+ Marktplatz 1, Stuttgart")
                .contains("❓ 0/202 [Schule] - Schule am Park | Parkstraße 12a, Stuttgart")
                .doesNotContain("Ohne Nummer");
    }
}
