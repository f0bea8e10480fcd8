/*
 * Holds one object's downloaded file (object ident, display name, source url and the local copy)
 * and builds a local filename from the ident, the name and the local copy's extension.
 */
package com.jaldavo.ObjektImportTool.file;

import java.io.File;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
@AllArgsConstructor
public class DownloadedFileDetails {
    private String objectIdent;
    private String name;
    private File localFile;
    private String url;

    public DownloadedFileDetails(String objectIdent, String name, String url) {
        this(objectIdent, name, null, url);
    }

    /**
     * Joins ident and name with a dash and appends the extension. For example, ident 42, name Plan
     * and local file plan.pdf give 42-Plan.pdf; with no local file the result is 42-Plan.
     */
    public String toLocalFilename() {
        return String.format("%s-%s%s", objectIdent, name, getFormat());
    }

    private String getFormat() {
        if (localFile == null)
            return "";

        final String filename = localFile.getName();
        // lastIndexOf keeps only the last suffix with its dot, so data.tar.gz yields .gz.
        final int index = filename.lastIndexOf(".");
        if (index == -1)
            return "";

        return filename.substring(index);
    }
}
