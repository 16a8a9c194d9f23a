package com.pelletix.pgrd.sdlib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Iterates SD records from a text source, always holding the following record in next so hasNext
 * needs no read.
 */
public class SDIterator implements Iterator{

    private SDUnit next;
    private Exception lastException;
    private BufferedReader buffer = null;
    private int index = 0;
    private LogInterface logger = null;
    private static LogInterface dlogger = new SysoutLogger();
    /**
     * Static, so turning debugging on affects every iterator.
     */
    private static boolean debugEnabled = false;

    /**
     * Prevent instantiation
     */
    private SDIterator(){}

    /**
     * Instantiates an SDIterator over a file
     */
    public SDIterator(File f) throws IOException{
        // FileReader, like the InputStream constructor, decodes with the platform default charset.
        FileReader reader = new FileReader(f);
        this.buffer = new BufferedReader(reader);
        init();
    }

    /**
     * Instantiates an SDIterator over a Reader.
     */
    public SDIterator(Reader r) throws IOException{
        if(r instanceof BufferedReader) {
            this.buffer = (BufferedReader)r ;
        } else {
            this.buffer = new BufferedReader(r);
        }
        init();
    }

    /**
     * Instantiates an SDIterator over an InputStream, which is always
     * wrapped in a Reader.
     * @throws IOException
     */
    public SDIterator(InputStream is) throws IOException{
        InputStreamReader isr = new InputStreamReader(is); 
        this.buffer = new BufferedReader(isr);
        init();
    }

    private void init() throws IOException {
        // Reads the first record eagerly, so an empty source makes hasNext false from the start.
        next = readOne();
    }

    /**
     * Sets the LogInterface to be used by this iterator
     */
    public void setLogger(LogInterface log) {
        this.logger = log;
    }

    /**
     * Globally turns debugging on/off for SDIterator
     */
    public static void debugEnabled(boolean enabled) {
        debugEnabled  = enabled;
    }

    static class SysoutLogger implements LogInterface {

        public void debug(String message, Throwable t) {
            log(message, t);
        }

        public void info(String message, Throwable t) {
            log(message, t);
        }

        public void error(String message, Throwable t) {
            log(message, t);
        }

        private void log(String message, Throwable t) {
            System.out.println(message);
            if(t != null) {
                t.printStackTrace();
            }
        }
    }

    private void debug(String message, Throwable t) {
        if(!debugEnabled) return;

        if(this.logger != null) {
            this.logger.debug(message, t);
        } else {
            this.dlogger.debug(message, t);
        }
    }

    private void info(String message, Throwable t) {
        if(this.logger != null) {
            this.logger.info(message, t);
        } else{
            // With no logger set, info goes to the default logger's debug, which prints even when
            // debugEnabled is false.
            this.dlogger.debug(message, t);
        }
    }

    private void error(String message, Throwable t) {
        if(this.logger != null) {
            this.logger.error(message, t);
        } else {
            this.dlogger.error(message, t);
        }
    }

    /**
     * Reads the next mol from the input stream
     */
    private SDUnit readOne() {
        //The stream has already been closed, nothing more to read
        if(this.buffer == null)return null;
        // A record ends at a line that trims to $$$$, and that line is kept in the record. If the
        // stream ends first, the result is null.
        SDUnit out = null;
        StringBuffer sb = new StringBuffer();
        String line = "";
        boolean hasMEND = false;
        int lineCount = 0;
        try {
            while((line = buffer.readLine()) != null) {
                lineCount ++;
                sb.append(line);
                sb.append("\n");
                // trim lets M  END and $$$$ match with whitespace around them, but the two inner
                // spaces of M  END must be exact.
                if(line.trim().equals("M  END")) {
                    //mark that we found a mend so we can error if the file is
                    //truncated and no $$$$ found
                    hasMEND = true;
                }
                if(line.trim().equals("$$$$")) {
                    return new SDUnit(sb.toString());
                }
                //This makes sure we don't have an infinite loop if we
                //encounter a format we don't understand.
                if(lineCount > 4000 && !hasMEND) {
                    // The 4000-line cap applies only before M  END is seen. After that, a data
                    // block may run to any length.
                    throw new IOException("\"M  END\" was never encountered and the maximum length of a mol file was reached");
                }
            }
            //End of the stream reached.
            if(line == null) {
                // Closing here and nulling buffer makes every later readOne return null at once.
                try {
                    buffer.close();
                } catch(IOException ex) {

                }
                //Close the stream and null out the reference so that it can
                //be GCed. 
                this.buffer = null;
            }
            // Trailing text with M  END but no $$$$ is recorded in lastException. Trailing text
            // without it, such as blank lines, is dropped silently.
            if(hasMEND) {
                throw new IOException("No $$$$ encountered. File or stream may be truncated!");
            }
        }catch(IOException ex) {
            // Errors are stored rather than thrown so they surface from nextUnit for the record
            // that failed.
            this.lastException = ex;
        }

        return out;
    }

    /**
     * @see java.util.Iterator
     */
    public boolean hasNext() {
        // A stored read error counts as an item, so that nextUnit gets to throw it.
        return next != null || lastException != null;
    }

    /**
     * @see java.util.Iterator
     */
    public Object next() {
        SDUnit out = null;
        try {
            // Iterator.next cannot throw IOException, so read errors are logged and null is
            // returned.
            out = nextUnit();
        } catch (IOException ioe) {
            //Nothing we can do here. 
            error("Problem reading next molecule", ioe);
        }
        return out;
    }

    /**
     * Returns the next SDUnit
     * @throws IOException
     */
    public SDUnit nextUnit() throws IOException{
        SDUnit out = null;
        try {
            out = nextUnit(false);
        } catch(MolFormatException mfe) {
            //will not happen
        }
        return out;
    }

    /**
     * Returns the next <b>valid</b> SDUnit
     * @throws IOException if there is a problem reading/parsing the stream.
     * @throws MolFormatException if the mol is not valid and can't be parsed.
     */
    public SDUnit nextValid() throws MolFormatException, IOException {
        return nextUnit(true);
    }

    /**
     * Returns the next SDUnit
     * @param validate if true, the iterator will attempt to validate each mol and error on an invalid mol.
     * @throws IOException
     * @throws MolFormatException
     */
    private SDUnit nextUnit(boolean validate) throws IOException, MolFormatException {
        // current and its read error are taken before reading ahead, so an exception belongs to
        // the right record and the iterator has already moved past it.
        SDUnit current = next;
        Exception currentException = this.lastException;
        this.lastException = null;
        next = readOne();
        // index is 1-based: after the first call it is 1, matching the record just returned.
        index++;
        if(currentException != null && currentException instanceof IOException) {
            throw (IOException) currentException;
        }
        if(currentException != null && currentException instanceof MolFormatException) {
            throw (MolFormatException) currentException;
        }
        if (validate && current != null) {
            debug("Current mol isValid: " + current.isValid(), null);
            debug(current.toString(), null);
            if(!current.isValid()) {
                throw new MolFormatException("Invalid molecule at " + index + ": " + current.getInvalidDescription());
            }
        }
        return current;
    }

    public void remove() {
        info("Unsupported remove() method was called", null);
        throw new UnsupportedOperationException("The optional Iterator method remove() is not supported for SDIterator");
    }

    /**
     * Closes the stream, for a caller that stops before its end; hasNext then gives only what was
     * already read.
     */
    public void close() throws IOException {
        if(this.buffer != null) {
            this.buffer.close();
            this.buffer = null;
        }
    }

    /**
     * Gets the current index of this file.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Reads the complete iterator into a list of SDUnit objects and returns the
     * list. This can cause large calls.  Use with caution!
     * @throws IOException if there is a problem reading the stream.
     */
    public SDUnit[] readFully() throws IOException {
        SDUnit[] out = new SDUnit[0];
        try {
            out = readAll(false);
        } catch (MolFormatException ex) {
            //can't happen
        }
        return out;
    }

    /**
     * Reads and <b>validates</b> the complete iterator into a list of SDUnit
     * objects and returns the list. This can cause large calls.  Use with caution!
     * @throws IOException if there is a problem reading/parsing the stream.
     * @throws MolFormatException if the unit cannot be parsed.
     */
    public SDUnit[] readFullyValidate() throws MolFormatException, IOException {
        return readAll(true);
    }

    /**
     * Reads all units from the iterator.
     * @param validate if true, all units will be validated and any invalid
     * units will result in a MolFormatException.
     * @throws MolFormatException if the unit cannot be parsed.
     * @throws IOException if there is a problem reading/parsing the stream.
     */
    private SDUnit[] readAll(boolean validate) throws MolFormatException, IOException {
        boolean errorsExist = false;
        StringBuffer errorList = new StringBuffer();
        ArrayList list = new ArrayList();
        SDUnit unit;
        // Reads with nextUnit and checks validity here, so every unit is collected and all bad
        // indexes are reported together.
        while(this.hasNext()) {
            unit = nextUnit();
            list.add(unit);
            if(validate && !unit.isValid()) {
                errorsExist = true;
                errorList.append(this.getIndex()).append(",");
            }
        }
        if(validate &&  errorsExist) {
            // Drops the trailing comma, e.g. "3,7," becomes "3,7".
            errorList.delete(errorList.length() - 1, errorList.length());
            throw new MolFormatException("Parsing errors encountered at indexes "+ errorList.toString());
        }
        SDUnit[] out = new SDUnit[list.size()];
        list.toArray(out);
        return out;
    }

}
