/*
 * Tests FileStructureRunner.findFile, which looks for "<plan number> FW-Einsatzplan.pdf" below the
 * given root folder. Each test object carries only the Plan-Nummer and Wache key values.
 */
package com.jaldavo.ObjektImportTool.runner;

import static org.assertj.core.api.Assertions.assertThat;

import com.jaldavo.ObjektImportTool.csv.FE2ImportAlarmObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileStructureRunnerTest {

    @TempDir
    Path dir;

    private final FileStructureRunner runner = new FileStructureRunner();

    private static FE2ImportAlarmObject object(String planNummer, String wache) {
        return FE2ImportAlarmObject.builder().keyValue(Map.of("Plan-Nummer", planNummer, "Wache", wache)).build();
    }

    @Test
    void findFileInWacheOrPrefixFolder() throws Exception {
        // With Wache FW1 the plan is found in folder FW1. With an empty or blank Wache the folder
        // is expected to be "<first digit>-Pläne", as in 0-Pläne and 6-Pläne.
        Path fw1 = Files.createFile(Files.createDirectories(dir.resolve("FW1")).resolve("1-101 FW-Einsatzplan.pdf"));
        Path zero = Files.createFile(Files.createDirectories(dir.resolve("0-Pläne")).resolve("0-12 FW-Einsatzplan.pdf"));
        Path six = Files.createFile(Files.createDirectories(dir.resolve("6-Pläne")).resolve("6-3 FW-Einsatzplan.pdf"));

        assertThat(runner.findFile(dir, object("1-101", "FW1"))).contains(fw1);
        assertThat(runner.findFile(dir, object("0-12", ""))).contains(zero);
        assertThat(runner.findFile(dir, object("6-3", " "))).contains(six);
    }

    @Test
    void findFileEmptyWithoutWacheOrFile() throws Exception {
        Files.createFile(Files.createDirectories(dir.resolve("FW2")).resolve("2-5 FW-Einsatzplan.pdf"));

        // A blank Wache with no "2-Pläne" folder finds nothing, even though FW2 holds the file. A
        // Wache whose folder does not exist also gives an empty result.
        assertThat(runner.findFile(dir, object("2-5", ""))).isEmpty();
        assertThat(runner.findFile(dir, object("1-101", "FW1"))).isEmpty();
    }
}
