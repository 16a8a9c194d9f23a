/*
 * Checks SDIterator over a reader, a file and a stream. Covers plain and validating reads,
 * truncated and over-long records, closing, and logging through LogInterface. THREE holds three
 * records, the second invalid, followed by blank lines that do not form a record.
 */
package com.pelletix.pgrd.sdlib;

import static com.pelletix.pgrd.sdlib.Records.BAD;
import static com.pelletix.pgrd.sdlib.Records.MOL;
import static com.pelletix.pgrd.sdlib.Records.record;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SDIteratorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String THREE = record("ID", "1") + BAD + record("ID", "3") + "\n\n";

    @Test
    public void iteratesRecords() throws Exception {
        SDIterator it = new SDIterator(new StringReader(THREE));
        assertTrue(it.hasNext());
        // next() returns Object, so its result is cast. nextUnit returns the invalid second record
        // and counts it, which makes the index 2.
        assertEquals("1", ((SDUnit) it.next()).getValue("ID"));
        assertFalse(it.nextUnit().isValid());
        assertEquals(2, it.getIndex());
        assertEquals("3", it.nextUnit().getValue("ID"));
        // The trailing blank lines are not a record, so hasNext is false and next returns null.
        assertFalse(it.hasNext());
        assertNull(it.next());

        File file = folder.newFile("three.sdf");
        Files.writeString(file.toPath(), THREE);
        // readFully returns all three records, the invalid one included, for both file and stream
        // input.
        assertEquals(3, new SDIterator(file).readFully().length);
        assertEquals(3, new SDIterator(new ByteArrayInputStream(THREE.getBytes())).readFully().length);
    }

    @Test
    public void validatingReadsNameTheBadRecord() throws Exception {
        SDIterator it = new SDIterator(new StringReader(THREE));
        // nextValid returns valid records. For an invalid one it throws MolFormatException with
        // the 1-based index and the first fault. The next call then returns record 3, past the bad
        // one.
        assertEquals("1", it.nextValid().getValue("ID"));
        try {
            it.nextValid();
            fail();
        } catch (MolFormatException e) {
            assertTrue(e.getMessage().startsWith("Invalid molecule at 2: Bond line 1"));
        }
        assertEquals("3", it.nextValid().getValue("ID"));
        try {
            // readFullyValidate reads to the end and lists every invalid index joined by commas:
            // the leading BAD at 1 and the BAD inside THREE at 3.
            new SDIterator(new StringReader(BAD + THREE)).readFullyValidate();
            fail();
        } catch (MolFormatException e) {
            assertEquals("Parsing errors encountered at indexes 1,3", e.getMessage());
        }
    }

    @Test
    public void truncatedInput() throws Exception {
        // A full record followed by a MOL block with M  END but no $$$$.
        SDIterator it = new SDIterator(new StringReader(record("ID", "1") + MOL));
        assertNotNull(it.nextUnit());
        // hasNext is still true before the truncated block is read, and it becomes false once its
        // read has thrown.
        assertTrue(it.hasNext());
        try {
            it.nextUnit();
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().startsWith("No $$$$ encountered"));
        }
        assertFalse(it.hasNext());
        try {
            // readFully passes the truncation IOException on and returns no partial array.
            new SDIterator(new StringReader(record("ID", "1") + MOL)).readFully();
            fail();
        } catch (IOException e) {
        }

        // 4001 filler lines make the first read fail with a maximum-length message. The iterator
        // then goes on and reads the following record, whose ID is 2.
        it = new SDIterator(new StringReader("x\n".repeat(4001) + record("ID", "2")));
        assertTrue(it.hasNext());
        try {
            it.nextUnit();
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("maximum length"));
        }
        assertEquals("2", it.nextUnit().getValue("ID"));
    }

    @Test
    public void closeReleasesReader() throws Exception {
        StringReader reader = new StringReader(THREE);
        new SDIterator(reader).close();
        try {
            // StringReader.ready throws IOException once the reader is closed, so this shows close
            // closed the reader it was given.
            reader.ready();
            fail();
        } catch (IOException e) {
        }
    }

    @Test
    public void logsThroughLogger() throws Exception {
        final List messages = new ArrayList();
        LogInterface log = new LogInterface() {
            public void debug(String message, Throwable t) { messages.add("debug " + message); }
            public void info(String message, Throwable t) { messages.add("info " + message); }
            public void error(String message, Throwable t) { messages.add("error " + message); }
        };
        SDIterator it = new SDIterator(new StringReader(THREE));
        it.setLogger(log);
        it.nextValid();
        // With debug output off, a successful nextValid logs nothing.
        assertTrue(messages.isEmpty());
        // debugEnabled is static and shared by all iterators, so it is switched off in finally to
        // leave other tests unaffected.
        SDIterator.debugEnabled(true);
        try {
            it.nextUnit();
            it.nextValid();
        } finally {
            SDIterator.debugEnabled(false);
        }
        // The first debug message reports whether the current record is valid.
        assertEquals("debug Current mol isValid: true", messages.get(0));
        try {
            // remove is unsupported. It logs an info message, and then throws
            // UnsupportedOperationException.
            it.remove();
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("info Unsupported remove() method was called", messages.get(messages.size() - 1));
        }
    }
}
