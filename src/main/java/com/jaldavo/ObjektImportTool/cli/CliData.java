package com.jaldavo.ObjektImportTool.cli;

import lombok.Builder;
import lombok.Getter;

/**
 * Values of the command line, parsed once by CliArgumentService; options that are not given stay
 * null (dryRun false).
 */
@Getter
@Builder
public class CliData {
    private String host;
    private String username;
    private String password;
    private String csv;
    private String coordinates;
    private String folder;
    /**
     * Set from the option --api, not from a long option of this name.
     */
    private String googleMapsApiKey;
    private boolean dryRun;
}
