/*
 * Scans a folder tree in which each direct subfolder is one object, and finds in every "Originale"
 * folder below it the newest file whose name contains "Alarmplan" or "Objektdaten". For both
 * kinds, .pdf is tried first, then .doc, then .docx. With exactly one "Originale" folder the
 * results go on the object itself; otherwise each such folder becomes a child object. The
 * collected objects are sorted by FoundObject's natural order and logged. Lookup errors are logged
 * rather than thrown, so one broken object does not stop the scan. Separately, findFile builds the
 * expected plan PDF path for an imported record from its "Plan-Nummer" and "Wache" values.
 */
package com.jaldavo.ObjektImportTool.runner;

import com.jaldavo.ObjektImportTool.csv.FE2ImportAlarmObject;
import com.jaldavo.ObjektImportTool.runner.data.FoundObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@RequiredArgsConstructor
@Service
@Slf4j
public class FileStructureRunner {

    /**
     * Treats every direct subfolder of the given folder as an object and searches its
     * "Originale" folders for alarm plans and object data, then logs the results.
     *
     * @param folder the top folder containing one subfolder per object
     */
    public void run(Path folder) {
        List<FoundObject> objects = new ArrayList<>();
        log.info("Running in folder {}", folder);
        // A depth of 1 yields the top folder itself at depth 0 plus its direct entries, which is
        // why the top folder is skipped below.
        try (Stream<Path> paths = Files.walk(folder, 1)) {
            paths.filter(Files::isDirectory)
                    .forEach(object -> {
                        //skip current folder
                        if (object.equals(folder)) {
                            return;
                        }
                        log.info("Searching in {}...", object.getFileName());
                        FoundObject foundObject = FoundObject.builder()
                                .name(object.getFileName().toString())
                                .build();
                        // Added before searching, so an object with no "Originale" folder is still
                        // counted and logged, with empty results.
                        objects.add(foundObject);
                        searchForOriginalFolder(object, foundObject);
                    });
        } catch (IOException e) {
            // Only a failure to open the top folder lands here; the summary below then reports
            // whatever was collected.
            log.error(e.getLocalizedMessage(), e);
        }
        log.info("Found {} Objects", objects.size());
        objects.stream().sorted().forEach(object -> {
            log.info(object.toString(folder));
            object.getChildren().forEach(child -> log.info(child.toString(folder)));
        });
    }

    private void searchForOriginalFolder(Path object, FoundObject foundObject) {
        // The walk has no depth limit, so "Originale" folders nested at any depth under the object
        // are found.
        try (Stream<Path> paths = Files.walk(object)) {
            List<Path> originalFolders = paths.filter(Files::isDirectory)
                    .filter(p -> p.getFileName().toString().equals("Originale"))
                    .toList();
            // With zero matches the loop below does nothing and the object keeps null plans. With
            // two or more, each match becomes a child.
            if (originalFolders.size() == 1) {
                findAlarmAndObjectPlan(foundObject, originalFolders.getFirst());
            } else {
                originalFolders.forEach(originalFolder -> {
                    FoundObject child = FoundObject.builder()
                            .name(originalFolder.getParent().getFileName().toString())
                            .parent(foundObject)
                            .build();
                    findAlarmAndObjectPlan(child, originalFolder);
                    foundObject.getChildren().add(child);
                });
            }
        } catch (IOException | UncheckedIOException e) {
            log.error("Issues finding originals with {}: {}", foundObject.getName(), e.getLocalizedMessage());
        }
    }

    private void findAlarmAndObjectPlan(FoundObject foundObject, Path originalFolder) {
        // Each later ending is tried only while the value is still null. If a folder holds both
        // "Alarmplan.doc" and "Alarmplan.docx", the .pdf search fails, the .doc file is taken, and
        // .docx is never searched.
        findAlarmPlan(originalFolder, foundObject, ".pdf");
        if (foundObject.getAlarmPlan() == null) {
            findAlarmPlan(originalFolder, foundObject, ".doc");
        }
        if (foundObject.getAlarmPlan() == null) {
            findAlarmPlan(originalFolder, foundObject, ".docx");
        }
        findObjectData(originalFolder, foundObject, ".pdf");
        if (foundObject.getObjectData() == null) {
            findObjectData(originalFolder, foundObject, ".doc");
        }
        if (foundObject.getObjectData() == null) {
            findObjectData(originalFolder, foundObject, ".docx");
        }
    }

    /**
     * Sorts matching files newest first and keeps the first one. If the chosen file is not a PDF,
     * the object is flagged as having only a document file.
     */
    private void findAlarmPlan(Path originalFolder, FoundObject foundObject, String fileEnding) {
        try (Stream<Path> paths = Files.walk(originalFolder)) {
            List<Path> alarmplans = paths.filter(Files::isRegularFile)
                    .filter(p -> p.getFileName().toString().endsWith(fileEnding))
                    .filter(p -> p.getFileName().toString().contains("Alarmplan"))
                    .sorted(getLastModifiedTimeComparator())
                    .toList();
            // The exception only routes to the log below and leaves the alarm plan null, so the
            // caller moves on to the next ending; a missing .pdf is therefore logged even when a
            // .doc is found afterwards.
            if (alarmplans.isEmpty()) {
                throw new IOException("Could not find alarmplan");
            }

            foundObject.setAlarmPlan(alarmplans.getFirst());
            if (!StringUtils.equals(".pdf", fileEnding)) {
                foundObject.setAlarmPlanOnlyDoc(true);
            }
        } catch (IOException e) {
            log.error("Issues with finding alarmplan {}: {}", foundObject.getName(), e.getLocalizedMessage());
        }
    }

    /**
     * Same steps as findAlarmPlan, but for files containing "Objektdaten", setting the object-data
     * path and its flag.
     */
    private void findObjectData(Path originalFolder, FoundObject foundObject, String fileEnding) {
        try (Stream<Path> paths = Files.walk(originalFolder)) {
            List<Path> objectDatas = paths.filter(Files::isRegularFile)
                    .filter(p -> p.getFileName().toString().endsWith(fileEnding))
                    .filter(p -> p.getFileName().toString().contains("Objektdaten"))
                    .sorted(getLastModifiedTimeComparator())
                    .toList();
            if (objectDatas.isEmpty()) {
                throw new IOException("Could not find object-data");
            }

            foundObject.setObjectData(objectDatas.getFirst());
            if (!StringUtils.equals(".pdf", fileEnding)) {
                foundObject.setObjectDataOnlyDoc(true);
            }
        } catch (IOException e) {
            log.error("Issues with finding object-data {}: {}", foundObject.getName(), e.getLocalizedMessage());
        }
    }

    /**
     * Compares path2 against path1, which sorts in descending modification time so the newest file
     * comes first. If either time cannot be read, the two paths are treated as equal.
     */
    private static Comparator<Path> getLastModifiedTimeComparator() {
        return (path1, path2) -> {
            try {
                return Files.getLastModifiedTime(path2).compareTo(Files.getLastModifiedTime(path1));
            } catch (IOException e) {
                return 0; // Fallback value
            }
        };
    }

    /**
     * Looks for parent/<Wache>/<Plan-Nummer> FW-Einsatzplan.pdf. If either value is blank, the
     * folder comes from the id prefix instead: for example, id "0-123" with a blank Wache resolves
     * to parent/0-Pläne/0-123 FW-Einsatzplan.pdf. A blank id, or one without a "0-" or "6-"
     * prefix, gives empty.
     */
    public Optional<Path> findFile(Path parent, FE2ImportAlarmObject object) {
        String id = object.getKeyValue().get("Plan-Nummer");
        String wache = object.getKeyValue().get("Wache");
        if (StringUtils.isAnyBlank(id, wache)) {
            if (StringUtils.startsWith(id, "0-")) {
                wache = "0-Pläne";
            } else if (StringUtils.startsWith(id, "6-")) {
                wache = "6-Pläne";
            } else {
                return Optional.empty();
            }
        }

        Path wacheFolder = parent.resolve(wache);
        Path file = wacheFolder.resolve("%s FW-Einsatzplan.pdf".formatted(id));
        // A path is returned only if the file actually exists.
        if (Files.exists(file)) {
            return Optional.of(file);
        }
        return Optional.empty();
    }
}
