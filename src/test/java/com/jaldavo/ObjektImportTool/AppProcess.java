/*
 * Builds a java command from the running JVM's java.home and the test classpath, then runs the
 * main class with the given arguments. It waits for the child process to end and returns its exit
 * code with all printed output.
 */
package com.jaldavo.ObjektImportTool;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program from its main class in a child JVM, since ImportRunner ends with System.exit.
 */
public final class AppProcess {

    public record Result(int exitCode, String output) {
    }

    private AppProcess() {
    }

    public static Result run(List<String> jvmOptions, String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        // JVM options such as -D system properties must come before the main class. Anything after
        // the main class would reach the program as arguments.
        command.addAll(jvmOptions);
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(ObjektImportToolApplication.class.getName());
        command.addAll(List.of(args));

        // With redirectErrorStream, stderr goes into the same stream as stdout, so one read
        // captures all log output.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read to its end before waitFor. Waiting first could hang once the child
        // fills the pipe buffer.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Result(process.waitFor(), output);
    }

    public static Result run(String... args) throws IOException, InterruptedException {
        return run(List.of(), args);
    }
}
