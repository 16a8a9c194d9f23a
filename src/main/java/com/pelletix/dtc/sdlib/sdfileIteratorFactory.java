package com.pelletix.dtc.sdlib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Class that provides ways to get sdfileIterators.
 */
public class sdfileIteratorFactory
{
	//boolean for allKeysToUpperCase defaults to true when not specified.

	private sdfileIteratorFactory (){/*Do Nothing*/}

	/**
	 * Get a new IteratorAll that returns all the sdUnits in the input String.
	 * allKeysToUpperCase defaults to true.
	 * @param fileName  the String representing the file name of interest.
	 * @return  the instantiated sdfileIterator
	 * @throws IOException in case of any IO problems
	 */
	public static sdfileIterator getIterator (String fileName) throws IOException
	{
		// The overloads without a flag use true, so keys are uppercased unless the caller asks
		// otherwise.
		return new IteratorAll (fileName, true);
	}

	/**
	 * Get a new IteratorAll that returns all the sdUnits in the File object.
	 * allKeysToUpperCase defaults to true.
	 * @param f the File object of interest.
	 * @return  the instantiated sdfileIterator
	 * @throws IOException in case of any IO problems
	 */
	public static sdfileIterator getIterator (File f) throws IOException
	{
		return new IteratorAll (f, true);
	}

	/**
	 * Get a new IteratorAll that returns all the sdUnits in the input stream.
	 * allKeysToUpperCase defaults to true.
	 * This could be the standard InputStream or perhaps it is instantiated from a 
	 * java.net.URL.
	 *
	 * @param is the InputStream to read
	 * @return  the instantiated sdfileIterator
	 * @throws IOException in case of any IO problems
	 */
	public static sdfileIterator getIterator (InputStream is) throws IOException
	{
		return new IteratorAll (is, true);
	}

	/**
	 * Get a new IteratorAll that returns all the sdUnits in the input Reader.
	 *
	 * @param r the Reader to read
	 * @return  the instantiated sdfileIterator
	 * @throws IOException in case of any IO problems
	 */
	public static sdfileIterator getIterator (Reader r) throws IOException
	{
		// This overload passes no case flag, so key handling is left to the IteratorAll Reader
		// constructor.
		return new IteratorAll (r);
	}

	/**
	 * Get a new IteratorAll that returns all the sdUnits in the input String.
	 *
	 * @param  fileName  the String representing the file name of interest.
	 * @param allKeysToUpperCase flag forcing all keys to upper case when making a sdUnit or querying on them.
	 * @return  the instantiated sdfileIterator
	 * @throws IOException in case of any IO problems
	 */
	public static sdfileIterator getIterator (String fileName, boolean allKeysToUpperCase) throws IOException
	{
		return new IteratorAll (fileName, allKeysToUpperCase);
	}

	/**
	 * Get a new IteratorAll that returns all the sdUnits in the File object.
	 *
	 * @param  f  the File object of interest.
	 * @param allKeysToUpperCase flag forcing all keys to upper case when making a sdUnit or querying on them.
	 * @return  the instantiated sdfileIterator
	 * @throws IOException in case of any IO problems
	 */
	public static sdfileIterator getIterator (File f, boolean allKeysToUpperCase) throws IOException
	{
		return new IteratorAll (f, allKeysToUpperCase);
	}

	/**
	 * Get a new IteratorAll that returns all the sdUnits in the input stream.
	 * This could be the standard InputStream or perhaps it is instantiated from a 
	 * java.net.URL.
	 *
	 * @param  is  the InputStream to read
	 * @param allKeysToUpperCase flag forcing all keys to upper case when making a sdUnit or querying on them.
	 * @return  the instantiated sdfileIterator
	 * @throws IOException in case of any IO problems
	 */
	public static sdfileIterator getIterator (InputStream is, boolean allKeysToUpperCase) throws IOException
	{
		return new IteratorAll (is, allKeysToUpperCase);
	}

	/**
	 * Get a new IteratorSome that returns all parts of the input File that are in the int[] list.
	 *
	 * @param  input  the File object of interest.
	 * @param temp	  the File which will be the temporary file. Ideally, this should be in the same directory
	 *                as the file object    
	 * @param indexes list of indexes that this iterator should return.
	 * @param  allKeysToUpperCase flag forcing all keys to upper case when making a sdUnit or querying on them.
	 * @return  the instantiated sdfileIterator
	 * @throws IOException in case of any IO problems
	 */
	public static sdfileIterator getPartialIterator (File input, File temp, int []indexes, boolean allKeysToUpperCase) throws IOException
	{
		// The temp file is renamed over the input when the pass ends, so it should sit in the same
		// directory as the input for the rename to work.
		return new IteratorSome (input, temp, indexes, allKeysToUpperCase);
	}

	/**
	 * Get a new IteratorIterator that splits the input File into one iterator per value of the key.
	 */
	public static IteratorIterator getIteratorIterator (String key, File input, File tempfile, boolean allKeysToUpperCase) throws IOException
	{
		// The constructor reads the entire input once with an IteratorAll before any group is
		// handed out.
		return new IteratorIterator (key, input, tempfile, allKeysToUpperCase);
	}
}
