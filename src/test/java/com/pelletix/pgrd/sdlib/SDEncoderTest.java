/*
 * Checks that SDEncoder round-trips a record through each encoding type and that it decodes a gzip
 * payload built by hand. Also checks its failures: an invalid record, data that cannot be decoded,
 * and unknown type codes.
 */
package com.pelletix.pgrd.sdlib;

import static com.pelletix.pgrd.sdlib.Records.BAD;
import static com.pelletix.pgrd.sdlib.Records.MOL;
import static com.pelletix.pgrd.sdlib.Records.record;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;

public class SDEncoderTest {

    @Test
    public void encodesAndDecodesEachType() throws Exception {
        SDUnit unit = new SDUnit(record("MW", "44.05"));
        int[] types = {SDEncoder.TYPE_ZIP_ENCODED, SDEncoder.TYPE_GZIP_ENCODED, SDEncoder.TYPE_CHIME_ENCODED};
        for (int i = 0; i < types.length; i++) {
            // The encoded text must not show the MOL block in the clear, and decoding must give
            // back the same written record.
            String encoded = SDEncoder.encode(unit, types[i]);
            assertFalse(encoded.contains("M  END"));
            assertEquals(unit.toString(), SDEncoder.decode(encoded, types[i]).toString());
        }
        // These two type constants are equal, so either name selects the same encoding.
        assertEquals(SDEncoder.TYPE_ZIP_ENCODED, SDEncoder.TYPE_PGVL_ENCODED);
    }

    @Test
    public void decodesGzipTextToItsLastByte() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        // The block is trimmed, so the compressed bytes end with "M  END" and no newline. decode
        // must still read to the last byte and produce a valid block from the Base64 text of the
        // gzip bytes.
        gzip.write(MOL.trim().getBytes());
        gzip.close();
        String encoded = Base64.getEncoder().encodeToString(bytes.toByteArray());
        assertTrue(SDEncoder.decode(encoded, SDEncoder.TYPE_GZIP_ENCODED).isValid());
    }

    @Test
    public void invalidRecordAndUnknownType() throws Exception {
        SDUnit bad = new SDUnit(BAD);
        // For both types, encoding an invalid record returns the text "Invalid Molecule" and does
        // not throw.
        assertEquals("Invalid Molecule", SDEncoder.encode(bad, SDEncoder.TYPE_GZIP_ENCODED));
        assertEquals("Invalid Molecule", SDEncoder.encode(bad, SDEncoder.TYPE_ZIP_ENCODED));
        try {
            // 9 is not accepted as a type, so encode throws EncoderException with the message
            // checked below.
            SDEncoder.encode(bad, 9);
            fail();
        } catch (EncoderException e) {
            assertEquals("Not a valid encoding type", e.getMessage());
        }
        try {
            // Text that is not valid encoded data makes decode throw EncoderException.
            SDEncoder.decode("not zip data", SDEncoder.TYPE_ZIP_ENCODED);
            fail();
        } catch (EncoderException e) {
            assertEquals("Zip decoding failed", e.getMessage());
        }
        try {
            // decode rejects type 0 with the same message that encode uses for an unknown type.
            SDEncoder.decode("x", 0);
            fail();
        } catch (EncoderException e) {
            assertEquals("Not a valid encoding type", e.getMessage());
        }
    }
}
