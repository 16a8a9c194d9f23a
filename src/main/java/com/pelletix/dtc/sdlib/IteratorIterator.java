package com.pelletix.dtc.sdlib;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * This class provides a means to iterate through SDfiles in sdsets.  Each iteration works
 * through the given temp file, which is written on iteration and deleted on exit.
 */
public class IteratorIterator implements Flushable
{
	ArrayList masterlist = new ArrayList ();
	int index = 0;
	String key = "";
	File input = null;
	File tempfile = null;
	boolean toUpper = false;
	sdfileIterator currentIterator = null;
	boolean thisWasAborted = false;

	/**
	 * Reads the whole input once to group unit positions by key value; each group later becomes
	 * one partial iterator over the same file.
	 */
	IteratorIterator (String key, File input, File tempfile, boolean allKeysToUpperCase) throws java.io.IOException
	{
		this.key = key;
		this.input = input;
		this.tempfile = tempfile;
		this.toUpper = allKeysToUpperCase;
		HashMap map = new HashMap ();
		ArrayList list = new ArrayList ();
		sdfileIterator sdi = sdfileIteratorFactory.getIterator (input, allKeysToUpperCase);
		sdUnit unit = null;
		while ((unit = sdi.getNext ()) != null)
		{
			// Positions are recorded in file order, so within each group the indexes ascend and
			// match the 1-based count kept by IteratorSome.
			list.add (unit.getValue (key));
			//Initialize master map and initialize an ArrayList to hold the list of values for 
			//each key.
			map.put (unit.getValue (key), new ArrayList ());
		}
		sdi.close ();
		Object []values = list.toArray ();

		int idx = 0;
		for (idx = 0; idx <= values.length -1; idx++)
		{
			String value = (String)values [idx];
			ArrayList positions = (ArrayList)map.get (value);
			// Positions are 1-based because IteratorSome increments its index before testing it,
			// so the first unit is index 1.
			positions.add (new Integer (idx+1));
			//This is what this should do:
			//
			//Ord1	Ord2
			//Ord3	Ord2
			//Ord5	Ord2
			//Ord6	Ord1
			//Ord8	Ord1
			//Ord9	Ord1
			//Ord11	Ord5
			//Ord12	Ord4
			//<=======
			//Ord4	{12}
			//Ord5	{11}
			//Ord2	{1, 3, 5}
			//Ord1	{6, 8, 9}
			//

		}
		// HashMap key order is unspecified, so the order in which groups are handed out need not
		// follow the file.
		Set mapkeys = map.keySet ();
		Iterator keyIterator = mapkeys.iterator ();
		Object mapKey = null;
		while (keyIterator.hasNext ())
		{
			//This block puts the index arrays for each key into a master list of keys
			mapKey = keyIterator.next ();
			ArrayList positions = (ArrayList)map.get (mapKey);
			int []currentArray = new int [positions.size ()];
			for (idx = 0; idx <= currentArray.length -1; idx++)
			{
				currentArray [idx] = ((Integer)positions.get (idx)).intValue ();
			}
			masterlist.add (currentArray);
		}
	}


	/**
	 * Returns a sdfileIterator positioned at the first sdUnit with the next key in the list. This
	 * function is used in conjunction with getCurrentIteratorItemCount() to keep track of where one iterator
	 * ends and another begins. Also, one must recognize that getNext() will return NULL if no items with
	 * the next key in the split results are found. <br>
	 * <br>
	 * <b>NB</b> The order of getNextIterator() and getCurrentIteratorItemCount() are critical. If they are
	 *           not sequenced properly getCurrentIteratorItemCount() will return the number of items in
	 *           the NEXT iterator!
	 * @return sdfileIterator positioned at first sdUnit in the current iteration. If no more iterations
	 * occur the function returns NULL.
	 * @throws IOException in case of any IO problems.
	 */
	public sdfileIterator getNextIterator () throws IOException
	{
		if (thisWasAborted == true)
		{
			throw new IllegalStateException ("Iterator can not be used after an abort()");
		}
		//If an iterator was retrieved but not fully flushed, flush it. Responsible closing items
		//wiil run first.
		if (currentIterator != null && currentIterator instanceof Flushable)
		{
			((Flushable)currentIterator).flush ();
		}
		// Past the last group this returns null, and repeated calls keep returning null until a
		// reset.
		if (index >= masterlist.size ())
		{
			return null;
		}
		// The post-increment leaves index one past the group just handed out, which is why
		// getCurrentIteratorItemCount() reads index-1.
		int []thisArray = (int [])masterlist.get (index++);
		// Each group reuses the same temp file, so the previous iterator must be flushed first, as
		// done above.
		currentIterator = sdfileIteratorFactory.getPartialIterator (input, tempfile, thisArray, toUpper);
		return currentIterator;
	}

	/**
	 * Returns count of items in current iterator returned by getNextIterator(). Can be 0.
	 * @return count of items in current iterator returned by getNextIterator(). Can be 0.
	 * @see #getNextIterator()
	 */
	public int getCurrentIteratorItemCount ()
	{
		if (thisWasAborted == true)
		{
			throw new IllegalStateException ("Iterator can not be used after an abort()");
		}
		// Before the first getNextIterator() index is 0, so this returns 0 instead of reading
		// masterlist at -1.
		if (index < 1 || index-1 >= masterlist.size ())
		{
			return 0;
		}
		int []thisArray = (int [])masterlist.get (index -1);
		return thisArray.length;
	}

	/**
	 * Kill the iterator without saving.
	 * @throws IOException in case of any IO problems.
	 */
	public void abort () throws IOException
	{
		if (thisWasAborted == true)
		{
			return; //a little more forgiving in this case
		}
		thisWasAborted = true;
		if (currentIterator != null && currentIterator instanceof Flushable)
		{
			((Flushable)currentIterator).abort ();
		}
		// With thisWasAborted set, every other public method throws, so this reset has no further
		// effect.
		index = 0; //makes this useless.
	}

	/**
	 * Flush the current iterator.  Save the current sdUnits into the file
	 * @throws IOException in case of any IO problems.
	 */
	public void flush () throws IOException
	{
		if (thisWasAborted == true)
		{
			throw new IllegalStateException ("Iterator can not be used after an abort()");
		}
		if (currentIterator != null && currentIterator instanceof Flushable)
		{
			((Flushable)currentIterator).flush ();
		}
	}

	/**
	 * Flush the current iterator returned by getNextIterator() and reset to the first key.
	 * All sdUnits of the current iterator are saved to the file.
	 * @throws IOException in case of any IO problems.
	 */
	public void resetAndSaveCurrent () throws IOException
	{
		if (thisWasAborted == true)
		{
			throw new IllegalStateException ("Iterator can not be used after an abort()");
		}
		flush ();
		index = 0; //the next getNextIterator() starts over with the first key
	}
}
