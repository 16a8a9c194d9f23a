package com.pelletix.pgrd.sdlib;

import b64.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

/**
 * Encoder for SD molecules
 */
public class SDEncoder {
    
    public static final int TYPE_GZIP_ENCODED  = 2;
    public static final int TYPE_CHIME_ENCODED = 3;
    
    /**
     * PGVL and ZIP share the value 1, so both names select the raw-deflate branch.
     */
    public static final int TYPE_PGVL_ENCODED = 1;
    public static final int TYPE_ZIP_ENCODED = 1;
    
    // All methods are static, this class should not be instantiated.
    private SDEncoder() {}
    
    
    /**
     * Takes an SDUnit and returns it encoded into a string of the type specified with the
     * <code>type</code> argument. The following encoding types are supported:
     * <li>TYPE_PGVL_ENCODED</li>
     * <li>TYPE_GZIP_ENCODED</li>
     * <li>TYPE_CHIME_ENCODED</li>
     * 
     * @param unit The molecule to encode
     * @param type The type of encoding to apply
     * @return The encoded molecule
     */
    public static String encode(SDUnit unit, int type) throws EncoderException {
        String out = "";
        
        switch ( type ) {
            case TYPE_ZIP_ENCODED: {
                try {
                    out = SDEncoder.PGVLEncodeUnit(unit);
                } catch (IOException ex) {
                    throw new EncoderException( "Zip encoding failed", ex );
                }
                break;
            }
            case TYPE_GZIP_ENCODED: {
                try {
                    out = SDEncoder.encodeUnit(unit);
                } catch (IOException ex) {
                    throw new EncoderException( "GZip encoding failed", ex );
                }
                break;
            }
            // Caught as Exception because the reflective calls can throw many checked types.
            case TYPE_CHIME_ENCODED: {
                try {
                    out = SDEncoder.unitToChimeString(unit);
                } catch (Exception ex) {
                    throw new EncoderException( "Chime encoding failed", ex );
                }
                break;
            }
            default: {
                throw new EncoderException( "Not a valid encoding type", null );
            }
        }
        
        return out;
    }
    
    /**
     * Takes an encoded string and decodes it into an SDUnit, using the type specified with the
     * <code>type</code> argument. The following encoding types are supported:
     * <li>TYPE_PGVL_ENCODED</li>
     * <li>TYPE_GZIP_ENCODED</li>
     * <li>TYPE_CHIME_ENCODED</li>
     * 
     * @param enc The encoded molecule
     * @param type The type of encoding that was applied
     * @return The decoded molecule
     */
    public static SDUnit decode(String enc, int type) throws EncoderException {
        SDUnit out = null;
        
        switch ( type  ) {
            case TYPE_ZIP_ENCODED: {
                try {
                    out = SDEncoder.PGVLDecodeUnit(enc);
                } catch (IOException ex) {
                    throw new EncoderException( "Zip decoding failed", ex );
                }
                break;
            }
            case TYPE_GZIP_ENCODED: {
                try {
                    out = SDEncoder.decodeUnit(enc);
                } catch (IOException ex) {
                    throw new EncoderException( "GZip decoding failed", ex );
                }
                break;
            }
            case TYPE_CHIME_ENCODED: {
                try {
                    out = SDEncoder.unitFromChimeString(enc);
                } catch (Exception ex) {
                    throw new EncoderException( "Chime decoding failed", ex );
                }
                break;
            }
            default: {
                throw new EncoderException( "Not a valid encoding type", null );
            }
        }
        
        return out;
    }
    
   
    private static String encodeUnit(SDUnit unit) throws IOException {
    	// An invalid unit does not throw. The caller gets the literal text "Invalid Molecule"
    	// instead of encoded data.
    	if (!unit.isValid()) return "Invalid Molecule";
        return encodeString(unit.toString());
    }
    
    private static String encodeString(String s) throws IOException {
        
        
        // Create the gzip stream
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Bytes come from the platform default charset, and decodeString rebuilds the text with
        // the same default, so both ends must share it.
        GZIPOutputStream gzos = new GZIPOutputStream(baos);
        
        // Stream the string into the gzip
        
        gzos.write(s.getBytes() );
        gzos.flush();
        // finish writes the gzip trailer before the bytes are taken out of baos.
        gzos.finish();
        gzos.close();
        
        // Make the encoded string
        baos.close();
        byte [] bin = baos.toByteArray();
        // Base64 keeps the gzip binary printable; decodeString undoes this first and then gunzips.
        return Base64.encodeBytes(bin);
    }
    
    private static SDUnit decodeUnit(String eunit) throws IOException {
        String molstr = decodeString(eunit);
        
        // Create the SDUnit and return
        return new SDUnit(molstr);
    }
    
    private static String PGVLEncodeUnit(SDUnit unit) throws IOException {
    	if (!unit.isValid()) return "Invalid Molecule";
        return encodePGVLString(unit.toString());
    }
    
    private static SDUnit PGVLDecodeUnit(String encodedMol) throws IOException {
        String sdString = decodePGVLString(encodedMol);
        return new SDUnit(sdString);
    }
    
    private static String unitToChimeString(SDUnit unit) throws Exception {
        // The class is loaded by name at run time, so it is needed on the classpath only when
        // Chime encoding is used. If it is absent, encode and decode report an EncoderException.
        Class chimePro = Class.forName("com.mdli.chime.ChimePro");
        Object cp = chimePro.newInstance();
        
        Method getCS = chimePro.getMethod( "getChimeString" );
        Method setMol = chimePro.getMethod( "setMolfileData", String.class );
        setMol.invoke( cp, unit.toString() );
        String chimeString = (String) getCS.invoke( cp );
        
        return chimeString;
    }
    
    private static SDUnit unitFromChimeString(String chimeString) throws Exception {
        Class chimePro = Class.forName("com.mdli.chime.ChimePro");
        Object cp = chimePro.newInstance();
        Method setCS = chimePro.getMethod( "setChimeString", String.class );
        Method getMol = chimePro.getMethod( "getMolfileData" );
        setCS.invoke( cp, chimeString );
        String mol = (String) getMol.invoke( cp );
        
        return new SDUnit(mol);
    }
    
    private static String decodeString(String s) throws IOException {
        // Get the bytes from the encoded string
        byte [] bin = Base64.decode(s);
        
        // Create the gzip streams
        ByteArrayInputStream bais = new ByteArrayInputStream(bin);
        GZIPInputStream gzis = new GZIPInputStream(bais);
        
        // Inflate the string
        ByteArrayOutputStream inflated = new ByteArrayOutputStream( bin.length );
        // 4096 is only the copy chunk size. inflated starts at the compressed size and grows as
        // needed.
        byte [] chunk = new byte[ 4096 ];
        
        int read = 0;
        
        // read returns -1 only at end of stream. With a non-empty chunk it never returns 0, so the
        // loop always progresses.
        while ( (read=gzis.read(chunk, 0, chunk.length)) >= 0 ) {
            inflated.write( chunk, 0, read );
        }
        
        gzis.close();
        bais.close();
        // Make the decoded string
        return new String( inflated.toByteArray() );
    }
    
    private static String decodePGVLString(String s) throws IOException {
        
        ByteArrayOutputStream bos = null;
        try {
            
            byte [] bin = Base64.decode(s);
            
            // Raw deflate data without a ZLIB header
            Inflater inflater = new Inflater( true );
            
            // The inflater is nowrap to match the nowrap Deflater in encodePGVLString; a stream
            // with a zlib header would fail here.
            inflater.setInput( bin );
            
            // Recover the original data
            bos = new ByteArrayOutputStream( bin.length );
            
            // The buffer is 100 times the compressed size, e.g. 300 decoded bytes give 30000
            // bytes. Larger output just takes more passes.
            byte[] buf = new byte[ bin.length * 100 ];
            
            int count = -1;
            
            while ( inflater.finished() == false ) {
                count = inflater.inflate( buf );
                // inflate returns 0 when it needs more input or a dictionary, so the loop stops
                // instead of spinning. Empty input stops at once because buf then has length 0.
                if ( count == 0 ) {
                    break;
                }
                
                bos.write( buf, 0, count );
            }
            // Input that stops before the end of the deflate data, empty input included, is corrupt.
            boolean complete = inflater.finished();
            inflater.end();
            if ( !complete ) {
                throw new DataFormatException( "Deflate data ends early" );
            }
            
            bos.close();
            
        } catch ( Exception ex ) {
            // Failures become an IOException, which decode reports as an EncoderException.
            throw new IOException( "Zip data could not be decoded", ex );
        }
        
        return new String( bos.toByteArray() );
    }
    
    private static String encodePGVLString(String s) throws IOException {
        
        ByteArrayOutputStream bos = null;
        
        try {
            
            // Compress and base 64 encode the binary version of this string
            byte [] bin = s.getBytes( "US-ASCII" );
            
            // Uses best compression and nowrap, so there is no zlib header or checksum, which is
            // the form decodePGVLString expects.
            Deflater deflater = new Deflater( Deflater.BEST_COMPRESSION, true );
            
            // The input was taken as US-ASCII, so characters outside that set have already become
            // '?'.
            deflater.setInput( bin );
            // finish is called before the loop so deflate keeps draining until finished becomes
            // true.
            deflater.finish();
            
            bos = new ByteArrayOutputStream( bin.length );
            
            byte [] buf = new byte[ 1024 ];
            
            while ( deflater.finished() == false ) {
                
                int count = deflater.deflate( buf );
                
                bos.write( buf, 0, count );
            }
            deflater.end();
            
        } catch ( Exception ex ) {
            ex.printStackTrace();
            return "";
        }
        
        return Base64.encodeBytes( bos.toByteArray() );
    }
}
