/*
 * Demonstrates SDEncoder's gzip round trip. It encodes a record with a data item and a bare
 * molecule block, and prints both encodings. It then decodes the second back into an SDUnit and
 * prints its molecule block and its full string form. Any failure in building, encoding or
 * decoding reaches the single catch, which prints the stack trace.
 */
package com.pelletix.dtc.sdlib.scratch;

import com.pelletix.pgrd.sdlib.SDEncoder;
import com.pelletix.pgrd.sdlib.SDUnit;

public class EncodeExample {
    
    /**
     * Single-atom record followed by one data item and closed by the $$$$ line.
     */
    private static final String simpleSD = 
        "\n" +
        "  -ISIS-  06030214412D\n" +
        "\n" +
        "  1  0  0  0  0  0  0  0  0  0999 V2000\n" +
        "   -4.1875    1.7813    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n" +
        "M  END\n" +
        ">  <TESTKEY>\n" +
        "Test Value\n" +
        "\n" +
        "$$$$\n";
    
    
    /**
     * The same molecule block with no data items or $$$$, ending at M  END.
     */
    private static final String simpleMOL = 
        "\n" +
        "  -ISIS-  06030214412D\n" +
        "\n" +
        "  1  0  0  0  0  0  0  0  0  0999 V2000\n" +
        "   -4.1875    1.7813    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n" +
        "M  END\n";
    
	public static void main(String[] args) {
	    try {
	        SDUnit unit = new SDUnit(simpleSD);
	        
	        System.out.println( "This is a gzip, uuencoded $$$$ terminated mol" );
	        System.out.println( SDEncoder.encode(unit, SDEncoder.TYPE_GZIP_ENCODED) );
	        
	        unit = new SDUnit(simpleMOL);
	        System.out.println( "This is a gzip, uuencoded M  END terminated mol" );
	        // If SDUnit reports the unit invalid, encode returns the text "Invalid Molecule" in
	        // place of gzip data.
	        String encodedMol = SDEncoder.encode(unit, SDEncoder.TYPE_GZIP_ENCODED);
	        System.out.println( encodedMol );
	        System.out.println( "And finally this is the M  END encoded mol after decoding");
	        // Decoding Base64-unpacks and gunzips the text, then parses the result as a new
	        // SDUnit.
	        SDUnit decodedUnit = SDEncoder.decode(encodedMol, SDEncoder.TYPE_GZIP_ENCODED);
	        
	        System.out.println( "You can get either just the mol portion (M  END terminated) like this:" );
	        System.out.print( decodedUnit.getMACCSData() );
	        System.out.println( "Or the $$$$ terminated version like this:" );
	        System.out.print( decodedUnit.toString() );
	        System.out.println( "Note that you can specify line termination (unix/dos) if you want to for the $$$$ terminated version" );
	    }catch(Exception e) {
	        e.printStackTrace();
	    }
	}

}
