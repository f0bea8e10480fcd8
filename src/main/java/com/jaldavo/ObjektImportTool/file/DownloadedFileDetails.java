package com.jaldavo.ObjektImportTool.file;

import java.io.File;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
public class DownloadedFileDetails {
    private String objectIdent;
    private String name;
    private File localFile;

    public String toLocalFilename() {
        return String.format("%s-%s%s", objectIdent, name, getFormat());
    }

    private String getFormat() {
        if (localFile == null)
            return "";

        final String filename = localFile.getName();
        final int index = filename.lastIndexOf(".");
        if (index == -1)
            return "";

        return filename.substring(index);
    }
}
