/*
 * Spring Boot runs this once at startup, and afterwards the whole process exits with status 0. The
 * "api" option switches on the mapper's Google Maps support using the configured key. The "csv"
 * option selects the CSV import; without it, only the folder scan of FileStructureRunner runs. The
 * CSV import parses records, maps them (dropping nulls), and optionally overrides coordinates from
 * a second CSV. It then logs every object and, unless this is a dry run, posts all objects to FE2
 * and uploads any matching plan PDFs from the configured folder.
 */
package com.jaldavo.ObjektImportTool.runner;

import com.jaldavo.ObjektImportTool.cli.CliData;
import com.jaldavo.ObjektImportTool.csv.CsvAlarmObject;
import com.jaldavo.ObjektImportTool.csv.CsvAlarmObjectMapper;
import com.jaldavo.ObjektImportTool.csv.CsvCoordinateObject;
import com.jaldavo.ObjektImportTool.csv.CsvParsingService;
import com.jaldavo.ObjektImportTool.csv.FE2ImportAlarmObject;
import com.jaldavo.ObjektImportTool.file.DownloadedFileDetails;
import com.jaldavo.ObjektImportTool.http.HttpService;

import java.io.File;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class ImportRunner implements ApplicationRunner {

    private final CliData cliData;
    private final CsvParsingService csvParsingService;
    private final HttpService httpService;
    private final ApplicationContext applicationContext;
    private final CsvAlarmObjectMapper mapper;
    private final FileStructureRunner fileStructureRunner;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        // Only the presence of an option is checked here; its value is read from cliData.
        if (args.containsOption("api")) {
            mapper.initGoogleMaps(cliData.getGoogleMapsApiKey());
        }
        if (args.containsOption("csv")) {
            runFromCSV();
        } else {
            runFromFolder(Path.of(cliData.getFolder()));
        }
        //cleanly close
        SpringApplication.exit(applicationContext, () -> 0);
        //force close
        System.exit(0);
    }

    private void runFromFolder(Path folder) {
        fileStructureRunner.run(folder);
    }

    private void runFromCSV() throws Exception {
        File csvFile = new File(cliData.getCsv());
        List<CsvAlarmObject> csvObjects = csvParsingService.parseCsv(csvFile);
        log.info("{} Objekte", csvObjects.size());

        // Counts objects for which findFile returns no plan file during the upload step.
        AtomicInteger noFile = new AtomicInteger();
        //map objects and filter out nulls
        List<FE2ImportAlarmObject> fe2ImportAlarmObjects = csvObjects.stream()
                .map(mapper::mapToFE2ImportObject)
                .filter(Objects::nonNull)
                .toList();

        // The coordinates file is optional; without it, the objects keep whatever coordinates the
        // mapper set.
        if (StringUtils.isNotBlank(cliData.getCoordinates())) {
            File coordinatesFile = new File(cliData.getCoordinates());
            List<CsvCoordinateObject> coordinates = csvParsingService.parseCoordinatesCsv(coordinatesFile);
            log.info("{} Koordinaten", coordinates.size());
            //update/override object coordinates
            fe2ImportAlarmObjects.forEach((object) -> {
                // Every coordinate row is scanned for each object. The min comparator keys an
                // exact match as false, which orders before true, so for ident "12 A" with rows
                // "12" and "12 A" both passing the filter, row "12 A" is chosen.
                Optional<CsvCoordinateObject> coordinatesOpt = coordinates.stream()
                        .filter((co) -> {
                            // An exact ident match wins over the rest. Otherwise the ident's first
                            // space-separated token is compared, so "12 A" matches coordinate id
                            // "12".
                            if (StringUtils.equals(co.getId(), object.getIdent())) {
                                return true;
                            }
                            return StringUtils.equals(co.getId(), object.getIdent().split(" ")[0]);
                        })
                        .min(Comparator.comparing(co -> !StringUtils.equals(co.getId(), object.getIdent())));
                coordinatesOpt.ifPresent(coordinate -> {
                    // Latitude is stored as Y and longitude as X, both converted to strings.
                    object.setCoordsY(String.valueOf(coordinate.getWsgLat()));
                    object.setCoordsX(String.valueOf(coordinate.getWsgLng()));
                });
            });
        }

        fe2ImportAlarmObjects.forEach(object -> {
            // Only X is checked to choose the pin or the question-mark log line.
            if (StringUtils.isNotBlank(object.getCoordsX())) {
                log.info("📍 {} [{}] - {} | {} | {}, {}", object.getIdent(), object.getType(), object.getName(), object.getLocation(), object.getCoordsX(), object.getCoordsY());
            } else {
                log.info("❓ {} [{}] - {} | {} | {}, {}", object.getIdent(), object.getType(), object.getName(), object.getLocation(), object.getCoordsX(), object.getCoordsY());
            }
        });

        // A dry run ends after the logging above, so nothing is posted or uploaded.
        if (cliData.isDryRun()) {
            return;
        }

        //send as import to fe2
        httpService.postToFE2(fe2ImportAlarmObjects);

        //upload files if existing
        if (StringUtils.isNotBlank(cliData.getFolder())) {
            // Uploads run after the FE2 post and only when a folder is configured, one lookup per
            // object.
            fe2ImportAlarmObjects.forEach(object -> {
                Optional<Path> fileOpt = fileStructureRunner.findFile(Path.of(cliData.getFolder()), object);

                if (fileOpt.isPresent()) {
                    Path file = fileOpt.get();
                    log.info("📓 {} [{}] - {} | {} | {}", object.getIdent(), object.getType(), object.getName(), fileOpt, object.getLocation());

                    // The upload is tied to its object through the ident and uses the plan file's
                    // own name.
                    DownloadedFileDetails upload = DownloadedFileDetails.builder()
                            .objectIdent(object.getIdent())
                            .name(file.toFile().getName())
                            .localFile(file.toFile())
                            .build();
                    // A failed upload is logged and the loop continues with the next object.
                    try {
                        httpService.uploadFile(upload);
                    } catch (Exception e) {
                        log.error("Upload for {} in object {} failed: {}", upload.getName(), object.getName(), e.getLocalizedMessage(), e);
                    }
                } else {
                    // An object without a plan file is counted and logged, with nothing uploaded.
                    noFile.getAndIncrement();
                    log.info("❓ {} [{}] - {} | {} | {}", object.getIdent(), object.getType(), object.getName(), fileOpt, object.getLocation());
                }
            });
        }

    }
}
