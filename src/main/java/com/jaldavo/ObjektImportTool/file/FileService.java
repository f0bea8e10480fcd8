/*
 * Copies the document files listed in import objects into a fresh temporary directory, then passes
 * each one to the HTTP service and deletes that directory. getFileListWithTimestamps parses each
 * object's documents text into remote file entries. downloadFiles copies those entries into a
 * uniquely named temp folder and skips any that fail. The returned DownloadResult carries the
 * folder and the copied files to uploadFiles, which should run afterwards because it uploads the
 * files and then removes the folder.
 */
package com.jaldavo.ObjektImportTool.file;

import com.jaldavo.ObjektImportTool.csv.FE2ImportAlarmObject;
import com.jaldavo.ObjektImportTool.file.download.DownloadResult;
import com.jaldavo.ObjektImportTool.http.HttpService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.FileSystemUtils;

@Service
public class FileService {

    private static final Logger log = LoggerFactory.getLogger(FileService.class);
    private final HttpService httpService;

    public FileService(HttpService httpService) {
        this.httpService = httpService;
    }

    /**
     * The result can hold fewer files than there are orders, because failed copies are dropped. An
     * empty order list still creates a temp directory.
     */
    public DownloadResult downloadFiles(List<RemoteFileDetails> downloadOrders) {
        //every fileRef gets a "proper" name for the filesystem
        final List<DownloadedFileDetails> downloadedFileDetailsList = downloadOrders.stream()
                .map(o -> new DownloadedFileDetails(o.getObjectIdent(), o.getName(), o.getUrl())).toList();
        File tempDir = getTempDir();


        log.debug("Lege Dateien im temporären Verzeichnis {} ab", tempDir.getAbsolutePath());
        // An IOException for one file becomes an empty Optional that flatMap discards, so one bad
        // file does not abort the rest of the batch.
        List<DownloadedFileDetails> downloadedFiles = downloadedFileDetailsList.stream()
                .map(downloadedFileDetails -> {
                    Optional<DownloadedFileDetails> opt;
                    try {
                        opt = Optional.of(downloadSingleFile(downloadedFileDetails, tempDir));
                    } catch (IOException e) {
                        log.warn("Fehler beim Download der Datei {}, sie wird übersprungen", downloadedFileDetails.toLocalFilename(), e);
                        opt = Optional.empty();
                    }
                    return opt;
                })
                .flatMap(Optional::stream)
                .toList();
        DownloadResult downloadResult = new DownloadResult();
        downloadResult.setTempDir(tempDir);
        downloadResult.setDownloadedFiles(downloadedFiles);
        return downloadResult;
    }

    /**
     * The url is treated as a file-system path, turned into a file URI and read as a stream. If
     * two orders map to the same local filename, createNewFile returns false for the second one,
     * which is then thrown and skipped by the caller.
     */
    private DownloadedFileDetails downloadSingleFile(DownloadedFileDetails downloadedFileDetails, File tempDir) throws IOException {
        final File localFile = new File(tempDir, downloadedFileDetails.toLocalFilename());

        if (!localFile.createNewFile())
            throw new IOException(
                    String.format("Datei %s konnte nicht angelegt und heruntergeladen werden",
                            downloadedFileDetails.toLocalFilename()));

        File remoteFile = new File(downloadedFileDetails.getUrl());
        // lastModified yields 0 when the path does not exist locally, so the logged time then
        // shows the epoch.
        long lastModified = remoteFile.lastModified();
        log.info("Datei wurde um {} zuletzt bearbeitet", LocalDateTime
                .ofInstant(Instant.ofEpochMilli(lastModified), ZoneId.systemDefault())
                .format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));

        URI uri = remoteFile.toURI();

        try (InputStream inputStream = uri.toURL().openStream()) {
            // REPLACE_EXISTING is required because createNewFile has already created the empty
            // target. Without it, Files.copy would throw FileAlreadyExistsException.
            Files.copy(inputStream, localFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        downloadedFileDetails.setLocalFile(localFile);
        return downloadedFileDetails;
    }

    /**
     * Entries are comma-separated and split on ":", and only the first two parts are used. For
     * example, "a.pdf:/docs/a.pdf,,b" yields one entry from "a.pdf" and "/docs/a.pdf"; the blank
     * entry and "b", which has no colon, are dropped.
     */
    public List<RemoteFileDetails> getFileListWithTimestamps(List<FE2ImportAlarmObject> fe2ImportAlarmObjects) {
        // mapping der Objekte auf eine Liste von RemoteFileDetails objekten, diese haben name url und zugehörigen identifier
        return fe2ImportAlarmObjects.stream().flatMap(alarmObject -> Arrays.stream(alarmObject.getDocuments().split(","))
                        .filter(StringUtils::isNotBlank) // Filter leere Einträge
                        .map(entry -> entry.split(":")) // Split by ":"
                        .filter(parts -> parts.length > 1) // Sicherstellen, dass der Eintrag mindestens ein ":" enthält
                        .map(parts -> RemoteFileDetails.FROM_DATA(alarmObject.getIdent(), parts[0], parts[1]))) // Felder setzen
                .toList();
    }

    private File getTempDir() {
        String randomUUID = UUID.randomUUID().toString();
        File tempDir = new File(System.getProperty("java.io.tmpdir"), "FE2-Import-" + randomUUID);

        // mkdir returns false if the name already exists. Each retry draws a new UUID and recurses
        // until a directory is created.
        if (!tempDir.mkdir()) {
            // retry with a new random name
            return getTempDir();
        }

        return tempDir;
    }

    private List<DownloadedFileDetails> collectFileDetails(List<RemoteFileDetails> downloadOrders) {
        return downloadOrders.stream().map(o -> new DownloadedFileDetails(o.getObjectIdent(), o.getName(), o.getUrl())).toList();
    }

    /**
     * Each upload failure is only logged. The temp directory is deleted after every file has been
     * attempted, so failed files cannot be retried from this result.
     */
    public void uploadFiles(DownloadResult downloadResult) {
        downloadResult.getDownloadedFiles().forEach(downloadedFileDetails -> {
            try {
                httpService.uploadFile(downloadedFileDetails);
            } catch (Exception e) {
                log.warn("Fehler beim Hochladen der Datei {}", downloadedFileDetails.toLocalFilename(), e);
            }
        });
        deleteTempDir(downloadResult);
    }

    private void deleteTempDir(DownloadResult downloadResult) {
        File tempDir = downloadResult.getTempDir();
        log.debug("Lösche temporäres Verzeichnis");
        // A false return is only logged and is not rethrown, so the caller never learns that files
        // were left behind.
        if (!FileSystemUtils.deleteRecursively(tempDir)) {
            log.warn("Das temporäre Verzeichnis {} konnte nicht gelöscht werden", tempDir.getAbsolutePath());
        }
    }
}
