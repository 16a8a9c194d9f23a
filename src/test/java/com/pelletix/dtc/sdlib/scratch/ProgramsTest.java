/*
 * Runs example programs through Records.printed, which calls each main and returns what it wrote
 * to standard output, then checks that text. Two tests first write an input file at a fixed path.
 * They delete it in a finally block, so a failing assertion still removes it.
 */
package com.pelletix.dtc.sdlib.scratch;

import static com.pelletix.pgrd.sdlib.Records.BAD;
import static com.pelletix.pgrd.sdlib.Records.printed;
import static com.pelletix.pgrd.sdlib.Records.record;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/**
 * Runs in target/, the working directory Surefire is given.
 */
public class ProgramsTest {

    @Test
    public void encodeExamplePrintsRoundTrip() throws Exception {
        String out = printed(EncodeExample.class);
        assertTrue(out.contains("after decoding"));
        assertTrue(out.contains("-4.1875    1.7813    0.0000 C"));
        // The output must end with the $$$$-terminated record and then exactly one closing note
        // line, so any output after the note fails this check.
        assertTrue(out.endsWith("M  END\n\n$$$$\nNote that you can specify line termination (unix/dos) if you want to for the $$$$ terminated version\n"));
    }

    @Test
    public void quickTestReportsFirstRecord() throws Exception {
        File file = new File("C:/Documents and Settings/exampleuser/Desktop/cctd_broken.sdf");
        // mkdirs creates missing parent directories, because Files.writeString fails when the
        // parent directory does not exist.
        file.getParentFile().mkdirs();
        try {
            Files.writeString(file.toPath(), record("PCAT_GROUP", "kinase") + BAD);
            assertEquals("kinase\n", printed(QuickTest.class));
            // The file now holds only the invalid record, whose bond names atom 9 in a two-atom
            // block, so the second run prints its validation message.
            Files.writeString(file.toPath(), BAD);
            assertEquals("Bond line 1 names an atom that does not exist\n", printed(QuickTest.class));
        } finally {
            file.delete();
        }
    }

    @Test
    public void sortTestSortsByPfizerNumber() throws Exception {
        File file = new File("test.sdf");
        try {
            // "12" is written before "3", and the expected output puts 3 first. That is numeric
            // order, since as text "12" sorts before "3".
            Files.writeString(file.toPath(), record("PFIZERNUMBER", "12") + record("PFIZERNUMBER", "3"));
            assertEquals(record("PFIZERNUMBER", "3") + record("PFIZERNUMBER", "12"), printed(sortTest.class));
        } finally {
            file.delete();
        }
    }
}
