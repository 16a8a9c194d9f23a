package com.pelletix.dtc.sdlib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * An implementation of sdfileIterator that returns every sdUnit of its input in file order,
 * counting them as IteratorSome does.  It is not part of the public interface of the library.
 */
class IteratorAll implements sdfileIterator, StreamBasedIterator
{
	BufferedReader reader = null;
	int index = 0;
	boolean toUpper = true;
	boolean done = false;

	/**
	 * Constructor.
	 * @param fileName name of the input file.
	 * @param allKeysToUpperCase flag forcing all keys to upper case when making a sdUnit.
	 * @throws IOException if the file can not be opened.
	 */
	IteratorAll (String fileName, boolean allKeysToUpperCase) throws IOException
	{
		this (new File (fileName), allKeysToUpperCase);
	}

	/**
	 * Constructor.
	 * @param input the input file.
	 * @param allKeysToUpperCase flag forcing all keys to upper case when making a sdUnit.
	 * @throws IOException if the file can not be opened.
	 */
	IteratorAll (File input, boolean allKeysToUpperCase) throws IOException
	{
		this (new FileReader (input), allKeysToUpperCase);
	}

	/**
	 * Constructor.
	 * @param is the input stream.
	 * @param allKeysToUpperCase flag forcing all keys to upper case when making a sdUnit.
	 */
	IteratorAll (InputStream is, boolean allKeysToUpperCase)
	{
		this (new InputStreamReader (is), allKeysToUpperCase);
	}

	/**
	 * Constructor.  All keys are forced to upper case.
	 * @param r the input Reader.
	 */
	IteratorAll (Reader r)
	{
		this (r, true);
	}

	private IteratorAll (Reader r, boolean allKeysToUpperCase)
	{
		this.reader = new BufferedReader (r);
		this.toUpper = allKeysToUpperCase;
	}

	/**
	 * Returns the next sdUnit object, valid or not.
	 * @return the sdUnit object or null if there are no more sdUnits.
	 * @throws IOException in case of any IO problems, or if the last unit has no $$$$.
	 */
	public sdUnit getNext () throws IOException
	{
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
			if (line.trim ().equals ("M  END") == true)
			{
				hasMEND = true;
			}
			if (line.trim ().equals ("$$$$") == true)
			{
				index++;
				return new sdUnit (out.toString (), toUpper, false);
			}
		}
		done = true;
		reader.close ();
		if (hasMEND == true)
		{
			throw new IOException ("No $$$$ encountered. File may be truncated!");
		}
		return null;
	}

	/**
	 * Returns the 1-based index of the last sdUnit returned, 0 before the first.
	 * @return the index of the current sdUnit.
	 */
	public int getCurrentIndex ()
	{
		return index;
	}

	/**
	 * Closes the input.
	 * @throws IOException in case of any IO problems.
	 */
	public void close () throws IOException
	{
		reader.close ();
	}

	/**
	 * Get the Nth next sdUnit; getNthNext (1) is the same as getNext ().
	 * @param N how many sdUnits to move on.
	 * @return the Nth next sdUnit, or null if the input ends first.
	 * @throws IOException in case of any IO problems.
	 */
	public sdUnit getNthNext (int N) throws IOException
	{
		for (int x = 1; x < N; x++)
		{
			getNext ();
		}
		return getNext ();
	}

	/**
	 * Gets the next N sdUnits, fewer at the end of the input.
	 * @param N how many sdUnits to read.
	 * @return the sdUnits read.
	 * @throws IOException in case of any IO problems.
	 */
	public sdUnit []getNNext (int N) throws IOException
	{
		ArrayList list = new ArrayList ();
		sdUnit unit = null;
		while (list.size () < N && (unit = getNext ()) != null)
		{
			list.add (unit);
		}
		return (sdUnit [])list.toArray (new sdUnit [list.size ()]);
	}
}
