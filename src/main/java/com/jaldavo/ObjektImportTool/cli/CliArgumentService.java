/*
 * Turns the raw program arguments into a CliData bean that other Spring beans can inject. At
 * startup Spring calls cliData with the ApplicationArguments. CliHelper supplies the accepted
 * options and maps the parsed CommandLine to CliData. On a parse error the usage text is printed
 * and the process ends with code 1, so no bean is ever built from arguments that failed to parse.
 */
package com.jaldavo.ObjektImportTool.cli;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class CliArgumentService {

    /**
     * Set only when parsing succeeds, and returned as the bean.
     */
    private CliData cliData;

    private final ApplicationContext applicationContext;

    @Bean
    public CliData cliData(ApplicationArguments arguments) {
        String[] args = arguments.getSourceArgs();
        final Options options = CliHelper.buildOptions();
        final CommandLineParser parser = new DefaultParser();

        log.debug("Argumente des Programmaufrufs werden verarbeitet");
        try {
            final CommandLine cmd = parser.parse(options, args);
            cliData = CliHelper.toCliData(cmd);

        } catch (final ParseException ex) {
            HelpFormatter formatter = new HelpFormatter();
            formatter.printHelp("java -jar objektImportTool.jar", options, true);

            // SpringApplication.exit closes the context and returns the code but does not stop the
            // JVM, so System.exit follows.
            SpringApplication.exit(this.applicationContext, () -> 1);
            System.exit(1);

        }
        log.debug("Argumente erfolgreich verarbeitet");

        return cliData;
    }
}
