package com.pelletix.dtc.sdlib;

import com.pelletix.pgrd.sdlib.SDUnit;

/**
 * One record of an sdfile as the iterators of this package return it: an SDUnit that also keeps
 * the text it was read from, so that an invalid record is written out again as it was.
 */
public class sdUnit extends SDUnit
{
	String unit = "";

	/**
	 * Constructor.  Parses one record.
	 * @param unit the text of one record, through its $$$$ line.
	 * @param allKeysToUpperCase true to write field names upper-cased, false to write them as
	 *                           the text spells them; look-ups ignore case either way.
	 * @param unused IteratorSome passes false; the flag has no effect.
	 */
	public sdUnit (String unit, boolean allKeysToUpperCase, boolean unused)
	{
		super (unit);
		this.unit = unit;
		if (allKeysToUpperCase == true || isValid () == false)
		{
			return;
		}
		String []lines = unit.substring (unit.indexOf (MOL_TERMINATOR)).split ("\n");
		for (int x = 0; x <= lines.length -1; x++)
		{
			int start = lines [x].indexOf ("<");
			int end = lines [x].indexOf (">", start);
			if (lines [x].startsWith (">") == true && start > 0 && end > start)
			{
				String name = lines [x].substring (start + 1, end).trim ();
				// put () with the same key keeps the value and takes the spelling of this header.
				if (containsKey (name) == true)
				{
					put (name, get (name));
				}
			}
		}
	}

	/**
	 * Same as isValid ().
	 * @return true if the record is a valid molecule.
	 */
	public boolean isValidMol ()
	{
		return isValid ();
	}

	/**
	 * Returns the record as SD text, as it is written back into a file.
	 * @return the record as SD text.
	 * @see #toString()
	 */
	public String getUnit ()
	{
		return toString ();
	}

	/**
	 * Returns the record as SD text: rebuilt with any edits for a valid record, and as it was
	 * read for an invalid one.
	 * @return the record as SD text.
	 */
	public String toString ()
	{
		if (isValid () == true)
		{
			return super.toString ();
		}
		return unit;
	}
}
