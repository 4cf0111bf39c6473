/*
 * Runs the hydrography self-check's main with standard output redirected into a byte buffer,
 * expects an IllegalStateException, and then checks the report's header, seed, branch and lake
 * lines along with the exception message. System.out is swapped only around the call and restored
 * in finally, so a failure there still leaves later tests printing to the console.
 */
package com.cytelor.terrarealis.liquids;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import com.cytelor.terrarealis.worldgen.hydrology.TestIdrografiaRunner;

import org.junit.jupiter.api.Test;

/** Job 34: the hydrography self-check prints its report and, on the default seed, ends with its exception by design. */
class HydrographyRunnerTest {

    @Test
    void selfCheckPrintsItsReportAndReportsThePrototypeFailures() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Autoflush and UTF-8 make the buffer hold the whole report in the same charset used to
        // decode it below.
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        IllegalStateException failure;
        try {
            failure = assertThrows(IllegalStateException.class, () -> TestIdrografiaRunner.main(new String[0]));
        } finally {
            System.setOut(out);
        }
        String report = bytes.toString(StandardCharsets.UTF_8);
        assertTrue(report.startsWith("DIAGNOSTICA DEL PROTOTIPO ANALITICO") && report.contains("Seed=424242"), report);
        assertTrue(report.contains("Ramo 1: ") && report.contains("Ramo 2: ") && report.contains("Laghi: nessun lago"), report);
        assertTrue(failure.getMessage().contains("viola i vincoli"), failure.getMessage());
    }
}
