package com.jaldavo.ObjektImportTool.runner.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * An object folder found by FileStructureRunner, or one of its children when the object has several
 * "Originale" folders.
 */
@Getter
@Setter
@Builder
public class FoundObject implements Comparable<FoundObject> {

    private String name;
    /**
     * Null for a top-level object. toString then prints no "└" indent.
     */
    private FoundObject parent;
    @Builder.Default
    private List<FoundObject> children = new ArrayList<>();

    private Path alarmPlan;
    private Path objectData;
    /**
     * When true, the log adds " (only Word)" after the file name.
     */
    private boolean alarmPlanOnlyDoc;
    private boolean objectDataOnlyDoc;

    @Override
    public int compareTo(FoundObject other) {
        // Compares by name only, case-sensitive. A null name here throws NullPointerException.
        return name.compareTo(other.name);
    }

    /**
     * One log line with the files relative to the scanned folder; a child's line is indented under
     * its parent.
     */
    public String toString(Path folder) {
        return "%s%s | Alarmplan: %s | Objektdaten: %s".formatted(parent == null ? "" : "  └ ", name,
                describe(folder, alarmPlan, alarmPlanOnlyDoc), describe(folder, objectData, objectDataOnlyDoc));
    }

    private static String describe(Path folder, Path file, boolean onlyDoc) {
        // A missing file is logged as "not found", not as an error.
        if (file == null) {
            return "not found";
        }
        // relativize needs both paths to be of the same kind (both absolute or both relative). It
        // prints with the platform's separator.
        return folder.relativize(file) + (onlyDoc ? " (only Word)" : "");
    }
}
