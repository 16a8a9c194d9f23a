/*
 * Checks SDUnit in five areas. It parses and validates records through SDUtil, reports each kind
 * of fault, and stores data fields whose keys ignore case. It edits the header lines and chiral
 * flag of the MOL block. It writes records in several forms and survives Java serialization.
 */
package com.pelletix.pgrd.sdlib;

import static com.pelletix.pgrd.sdlib.Records.BAD;
import static com.pelletix.pgrd.sdlib.Records.MOL;
import static com.pelletix.pgrd.sdlib.Records.record;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import org.junit.Test;

public class SDUnitTest {

    @Test
    public void parsesAndValidatesRecord() {
        SDUnit unit = new SDUnit(record("MW", "44.05"));
        assertTrue(unit.isValid());
        // getInvalidDescription holds the SDUtil report even for a valid record, and
        // getInvalidInput is empty when the record is valid.
        assertEquals("OK (2D) 2 atoms", unit.getInvalidDescription());
        assertFalse(unit.is3D());
        assertEquals("", unit.getInvalidInput());
        assertEquals("44.05", unit.getValue("MW"));
    }

    @Test
    public void validationBranches() {
        // "x" in the atom-count columns cannot be parsed as an integer, so the counts line is
        // reported.
        String badCounts = MOL.replace("  2  1  0", "  x  1  0");
        assertTrue(new SDUnit(badCounts).getInvalidDescription().startsWith("Counts line"));
        // "1.2abc" in the x column of atom 2 fails to parse as a double. getInvalidInput then
        // starts with the text that was given.
        String badAtomText = MOL.replace("    1.2000", "    1.2abc");
        SDUnit badAtom = new SDUnit(badAtomText);
        assertEquals("Atom line 2 is not valid", badAtom.getInvalidDescription());
        assertFalse(badAtom.isValid());
        assertTrue(badAtom.getInvalidInput().startsWith(badAtomText));
        assertTrue(new SDUnit(MOL.replace(" O   0", "     0")).getInvalidDescription().startsWith("Atom line 2"));
        // Bond to atom 3 in a two-atom block. At 922 two bonds are counted but only one exists, so
        // the M  END line is parsed as bond 2 and fails.
        assertTrue(new SDUnit(MOL.replace("  1  2  2", "  1  3  2")).getInvalidDescription().startsWith("Bond line 1"));
        assertTrue(new SDUnit(MOL.replace("  2  1  0", "  2  2  0")).getInvalidDescription().startsWith("Bond line 2"));
        // Without M  END the search reaches the end of the text, so the description names the
        // missing M  END line.
        SDUnit noEnd = new SDUnit(MOL.replace("M  END\n", ""));
        assertFalse(noEnd.isValid());
        assertTrue(noEnd.getInvalidDescription().contains("M  END"));

        // Input with \r\n is still valid and is written back with \n line ends.
        SDUnit crlf = new SDUnit(record("MW", "44.05").replace("\n", "\r\n"));
        assertTrue(crlf.isValid());
        assertEquals(record("MW", "44.05"), crlf.toString());

        // Giving atom 2 a z of 0.5 is enough to make the whole block 3D.
        SDUnit threeD = new SDUnit(MOL.replace("    1.2000    0.0000    0.0000", "    1.2000    0.0000    0.5000"));
        assertTrue(threeD.is3D());
        assertEquals("OK (3D) 2 atoms", threeD.getInvalidDescription());
    }

    @Test
    public void dataFields() {
        // NOTE and note are the same key, so size is 2 and their values join as "x\ny". The array
        // map keeps them as two strings and stores the MOL block under $MOLFILEDATA$.
        SDUnit unit = new SDUnit(record("Mw", "44.05", "NOTE", "x", "note", "y"));
        assertEquals(2, unit.size());
        assertTrue(unit.containsKey("mw"));
        assertEquals("x\ny", unit.get("Note"));
        Map arrays = unit.getDataAsStringArrayMap();
        assertArrayEquals(new String[] {"x", "y"}, (String[]) arrays.get("NOTE"));
        assertEquals(MOL, arrays.get("$MOLFILEDATA$"));
        unit.setValue("Id", "7");
        assertEquals("7", unit.getValue("ID"));
        unit.remove("mw");
        assertNull(unit.getValue("MW"));
        // After mw is removed, NOTE and the added Id are left, so the unit is not empty.
        assertFalse(unit.isEmpty());
    }

    @Test
    public void molBlockEdits() {
        SDUnit unit = new SDUnit(record());
        assertEquals("ethanal", unit.getMolNameString());
        assertEquals("remark", unit.getMolCommentString());
        // The name and comment edits change the first and third header lines. setChiral (true)
        // turns the fifth counts field from 0 to 1, as the expected block shows.
        unit.setMolNameString("acetaldehyde");
        unit.setMolCommentString("edited");
        assertFalse(unit.isChiral());
        unit.setChiral(true);
        assertTrue(unit.isChiral());
        assertEquals(MOL.replace("ethanal", "acetaldehyde").replace("remark", "edited").replace("  2  1  0  0  0", "  2  1  0  0  1"),
                unit.getMACCSData());

        // An empty unit counts as valid. setMACCSData keeps only the MOL block and drops the data
        // item after M  END. After BAD it is invalid and its name reads "Invalid Molecule"; after
        // MOL it is valid again.
        SDUnit empty = SDUnit.getEmptyUnit();
        assertTrue(empty.isValid());
        empty.setMACCSData(MOL + ">  <MW>\n1\n\n$$$$\n");
        assertTrue(empty.isValid());
        assertEquals(MOL, empty.getMACCSData());
        empty.setMACCSData(BAD);
        assertFalse(empty.isValid());
        assertEquals("Invalid Molecule", empty.getMolNameString());
        empty.setMACCSData(MOL);
        assertTrue(empty.isValid());
    }

    @Test
    public void writesRecord() {
        SDUnit unit = new SDUnit(record("MW", "44.05"));
        // toString lays the record out as Records.record does. toString ("\r\n") uses the given
        // line end. toStringWithTag appends the value in brackets after the matching tag, ignoring
        // case, and leaves the text alone for a key that is not present.
        assertEquals(record("MW", "44.05"), unit.toString());
        assertEquals(record("MW", "44.05").replace("\n", "\r\n"), unit.toString("\r\n"));
        assertEquals(record("MW", "44.05").replace("<MW>", "<MW> (44.05)"), unit.toStringWithTag("mw"));
        assertEquals(record("MW", "44.05"), unit.toStringWithTag("ID"));
        // Text with no molecule is written as an empty string.
        assertEquals("", new SDUnit("no molecule").toString());
    }

    @Test
    public void serializationRoundTrip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // An SDUnit written with ObjectOutputStream and read back stays valid and writes the same
        // record.
        out.writeObject(new SDUnit(record("MW", "44.05")));
        out.close();
        SDUnit back = (SDUnit) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertTrue(back.isValid());
        assertEquals(record("MW", "44.05"), back.toString());
    }
}
