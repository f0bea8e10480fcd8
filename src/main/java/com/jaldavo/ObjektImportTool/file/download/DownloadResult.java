/*
 * Pairs a temporary directory with a list of downloaded file details; both fields stay null until
 * set.
 */
package com.jaldavo.ObjektImportTool.file.download;

import com.jaldavo.ObjektImportTool.file.DownloadedFileDetails;

import java.io.File;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class DownloadResult {
    private File tempDir;
    private List<DownloadedFileDetails> downloadedFiles;
}
