package com.pelletix.dtc.sdlib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * An implementation of sdfileIterator that provides for the iteration of only those
 * sdUnits specified by a list of indexes to the file.  It is not part of the public interface
 * of the library.
 */
public class IteratorSome implements sdfileIterator, Flushable
{
	File input = null;
	File temp = null;
	int []indexes = null;
	int index = 0;
	sdUnit currentUnit = null;
	BufferedReader reader = null;
	BufferedWriter writer = null;
	boolean toUpper = false;
	boolean done = false;
	boolean thisWasAborted = false;

	/**
	 * Constructor.  Initialize all parameters and open streams.
	 * @param input input input file of type java.io.File
	 * @param temp temp file to work with during iteration. The temp and input files must be
	 *             in the same directory or the temp file will not get renamed properly after operations on it.
	 * @param indexes list of indexes that this iterator should return.
	 * @param allKeysToUpperCase flag forcing all keys to upper case when making a sdUnit or querying on them.
	 * @throws IOException in case of any IO problems.
	 */
	IteratorSome (File input, File temp, int []indexes, boolean allKeysToUpperCase) throws IOException
	{
		this.toUpper = allKeysToUpperCase;
		this.indexes = indexes;
		this.input = input;
		this.temp = temp;

		// A missing input fails here before the temp file is touched, so an existing temp file is
		// left in place.
		if (input.isDirectory () || input.exists () == false)
		{
			throw new IOException (input.getAbsolutePath () + " is not a valid input file.");
		}
		if (temp.isDirectory ())
		{
			throw new IOException (temp.getAbsolutePath ()+ " is not a valid temp file.");
		}

		if (temp.exists () == true)
		{
			// Any earlier temp content is discarded; units are written again from scratch.
			temp.delete ();
		}
		temp.createNewFile ();
		temp.deleteOnExit ();
		// The writer receives every unit in file order, both skipped and returned ones, so the
		// renamed temp file replaces the input with the same sequence.
		writer = new BufferedWriter (new FileWriter (temp));
		reader = new BufferedReader (new FileReader (input));
	}

	/**
	 * Returns the next sdUnit object.  getNext () will return this one if isRequired () is true or if not,
	 * it will write it out and keep reading.  When the iteration is done it will stay done.
	 *
	 * @return the sdUnit object with or null if the iterator has finished.
	 * @throws IOException in case of any IO problems.
	 */
    public sdUnit getNext () throws IOException
    {
		if (thisWasAborted == true)
		{
			throw new IllegalStateException ("The iterator can not be used after an abort()");
		}
        //writes out the previously returned unit before reading on.
        writeCurrent ();
        if (done == true)
        {
            return null;
        }
        String line = "";
        boolean hasMEND = false;
        StringBuffer out = new StringBuffer ();
        while ((line = reader.readLine ()) != null)
        {
			out.append (line).append ("\n");
			// hasMEND tracks whether the unit read since the last $$$$ reached its M  END line; it
			// is cleared after each unit that is written and skipped.
			if (line.trim ().equals ("M  END") == true)
			{
				hasMEND = true;
			}
			if (line.trim ().equals ("$$$$") == true)
			{
		        // index counts units in file order starting at 1, to match the positions given in
		        // indexes.
		        index++;
		        currentUnit = new sdUnit (out.toString (), toUpper, false);
		        if (isRequired () == true)
		        {
					return currentUnit;
				}
				else
				{
					writeCurrent ();
					out = new StringBuffer ();
					hasMEND = false;
				}
			}
		}
   		// Reaching end of input finishes the pass: any text after the last $$$$ is written too,
   		// the streams close and the temp file replaces the input.
   		reader.close ();
		writer.write (out.toString ());
		writer.flush ();
		writer.close ();
        done = true;
        Files.move (temp.toPath (), input.toPath (), StandardCopyOption.REPLACE_EXISTING);
		temp.delete ();
        // A trailing unit that reached M  END but has no $$$$ is reported after it is saved back.
        if (hasMEND == true)
        {
			throw new IOException ("No $$$$ encountered. File may be truncated!");
		}
        return null;
    }

	/**
	 * Ends all operations and deletes the temp file.
	 * @throws IOException in case of any IO problems.
	 */
	public void abort () throws IOException
	{
		if (thisWasAborted == true)
		{
			return; //this function is a bit more forgiving than it can be
		}
		thisWasAborted = true;
		writer.close ();
		reader.close ();
		temp.delete ();
	}

	/**
	 * Same as abort(): closes the streams and deletes the temp file.
	 * @throws IOException in case of any IO problems.
	 */
	public void close () throws IOException
	{
		abort ();
	}

	/**
	 * Saves the rest of the file and starts the iteration over from the beginning.
	 * @throws IOException in case of any IO problems.
	 */
	public void resetAndSaveCurrent () throws IOException
	{
		if (thisWasAborted == true)
		{
			throw new IllegalStateException ("The iterator can not be used after an abort()");
		}
		// Saving first means the input file already holds all changes before the pass is reopened.
		flush ();
        if (temp.exists () == true)
        {
			temp.delete ();
		}
		temp.createNewFile ();
		temp.deleteOnExit ();
		writer = new BufferedWriter (new FileWriter (temp));
		reader = new BufferedReader (new FileReader (input));
		done = false;
		index = 0;
	}

	/**
	 * Completes the iteration of the rest of the file, writing out the original value
	 * of any sdUnits not being returned.
	 * @throws IOException in case of any IO problems.
	 */
	public void flush () throws IOException
	{
		if (thisWasAborted == true)
		{
			throw new IllegalStateException ("The iterator can not be used after an abort()");
		}
		// Each getNext() writes out the previous unit, so the loop drains the file into the temp
		// file.
		while (getNext () != null)
		{
			
		}
	}

	/**
	 * Returns the index of the current sdUnit.
	 * @return the index of the current sdUnit.
	 */
    public int getCurrentIndex ()
    {
		if (thisWasAborted == true)
		{
			throw new IllegalStateException ("The iterator can not be used after an abort()");
		}
        return index;
    }

	/**
	 * Write the savable sdUnit to the temp file.
	 * @throws IOException in case of any IO problems.
	 */
	private void writeCurrent () throws IOException
	{
		if (thisWasAborted == true)
		{
			throw new IllegalStateException ("The iterator can not be used after an abort()");
		}
        if (currentUnit != null)
        {
            String unit = currentUnit.getUnit ();
    		writer.write (unit);
    		currentUnit = null;
		}
	}

	/**
	 * Determines if the current sdUnit is of interest.
	 * @return boolean representing whether or not the current sdUnit is of interest.
	 */
    private boolean isRequired ()
	{
		if (thisWasAborted == true)
		{
			throw new IllegalStateException ("The iterator can not be used after an abort()");
		}
		// Linear scan per unit; for n units and k indexes a full pass costs about n*k comparisons.
		for (int x = 0; x <= indexes.length -1; x++)
		{
			if (indexes [x] == index)
			{
				return true;
			}
		}
		return false;
	}
}
