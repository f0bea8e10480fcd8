/*
 * Declares the program's command-line options for Apache Commons CLI and copies a parsed
 * CommandLine into a CliData. toCliData looks each value up by the long names that buildOptions
 * declares, so the two have to be changed together. The CommandLine passed in must come from
 * parsing with these options. An option left off the command line reads as null, and dry-run reads
 * as false.
 */
package com.jaldavo.ObjektImportTool.cli;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

public final class CliHelper {

    private CliHelper() {
    }

    /**
     * Only long options; none is required, since the CSV import and the folder scan need different
     * ones. ImportRunner asks Spring for "csv" and "api" under the same names.
     */
    public static Options buildOptions() {
        // Seven options take a value and go through withValue; dry-run is the only flag without an
        // argument.
        return new Options()
                .addOption(withValue("csv", "Datei", "CSV-Datei mit der Objektliste (Windows-1252, ';'); ohne sie wird der Ordner durchsucht"))
                .addOption(withValue("coordinates", "Datei", "CSV-Datei mit UTM-Koordinaten (EXTERNAL_REFERENCE;X;Y, Zone 32U)"))
                .addOption(withValue("folder", "Ordner", "Ordner der Objektpläne"))
                .addOption(withValue("api", "Schlüssel", "Google Maps API-Schlüssel für die Geokodierung"))
                .addOption(withValue("host", "URL", "Adresse des FE2-Servers"))
                .addOption(withValue("username", "Name", "Benutzername für den FE2-Server"))
                .addOption(withValue("password", "Passwort", "Passwort für den FE2-Server"))
                .addOption(Option.builder().longOpt("dry-run").desc("Objekte nur einlesen und ausgeben, nichts an FE2 senden").build());
    }

    private static Option withValue(String name, String argName, String description) {
        // hasArg makes the option take one value, either as the next argument or in the form
        // --csv=file. When that value is missing, parsing fails; the usage test runs this case
        // with a bare --csv.
        return Option.builder().longOpt(name).hasArg().argName(argName).desc(description).build();
    }

    public static CliData toCliData(CommandLine cmd) {
        // The option "api" fills googleMapsApiKey, and every other value keeps its option's name.
        // Values are copied exactly as given, with no trimming and no checks.
        return CliData.builder()
                .csv(cmd.getOptionValue("csv"))
                .coordinates(cmd.getOptionValue("coordinates"))
                .folder(cmd.getOptionValue("folder"))
                .googleMapsApiKey(cmd.getOptionValue("api"))
                .host(cmd.getOptionValue("host"))
                .username(cmd.getOptionValue("username"))
                .password(cmd.getOptionValue("password"))
                .dryRun(cmd.hasOption("dry-run"))
                .build();
    }
}
