package com.pelletix.dtc.sdlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Special comparator meant to do mixed sorts of sdFiles.  For strictly numeric comparisons
 * java does this properly, however, sorting properties with different digit lengths
 * begins to fail.  This class provides for the sorting of both strings and numbers with
 * the numeric handling to arbitrary decimal place accuracy.  <b>NOTE:</b> Be careful with
 * numeric sorts that more than one unit has a different number of digits after the decimal
 * point.  Unusual rounding errors may occur.
 */
public class sdUnitComparator implements Comparator
{
	boolean reverse = false;
	String key = "";

	/**
	 * Create Comparator using key and direction.
	 * @param key key to use for the comparison
	 * @param direction negative values designate a reverse sort, anything else an ascending sort.
	 */
	sdUnitComparator (String key, int direction)
	{
		this.key = key;
		// Zero and positive directions both sort ascending.
		if (direction < 0)
		{
			reverse = true;
		}
	}

	/**
	 * Does the numeric and alphabetic comparison. It attempts three different data conversions.
	 * First to int, then to double, and finally to String. The operation of these Wrappers and
	 * the parseXXX functions may not always be as expected. See JavaDoc for java.lang.Double,
	 * java.lang.Integer and java.lang.String for more information. When only one of the two values
	 * is a number, the number comes first.
	 * @param o1 has to be an sdUnit object
	 * @param o2 has to be an sdUnit object
	 * @return int indicating the ordering of the two objects
	 */
	public int compare (Object o1, Object o2)
	{
		int n1 = 0;
		int n2 = 0;
		if (o1 instanceof sdUnit == false || o2 instanceof sdUnit == false)
		{
			throw new IllegalArgumentException ("sdUnit object required");
		}

		sdUnit u1 = (sdUnit)o1;
		sdUnit u2 = (sdUnit)o2;
		String v1 = u1.getValue (key);
		String v2 = u2.getValue (key);

		//Handle the easy cases of null values.
		if (v1 == null && v2 == null)
		{
			return 0;
		}
		// Units that have a value sort before units missing the key in ascending order, and after
		// them in reverse.
		if (v1 != null && v2 == null)
		{
			if (reverse == true)
			{
				return 1;
			}
			return -1;
		}
		if (v1 == null && v2 != null)
		{
			if (reverse == true)
			{
				return -1;
			}
			return 1;
		}

		// The int attempt runs first, so "10" and "9" compare as numbers; if either value fails to
		// parse, both fall through to double.
		try
		{
			n1 = Integer.parseInt (v1);
			n2 = Integer.parseInt (v2);
			if (reverse == true)
			{
				return Integer.compare (n2, n1);
			}
			return Integer.compare (n1, n2);
		}
		catch (NumberFormatException nfe) {/*well, this data was not an int.*/}

		try
		{
			double d1 = Double.parseDouble (v1);
			double d2 = Double.parseDouble (v2);
			// Doubles are compared by the sign of their difference, so 1.5 vs 1.25 gives 0.25 and
			// returns 1 in ascending order.
			double diff = d1-d2;
			if (reverse == true)
			{
				diff *= -1;
			}
			if (diff < 0)
			{
				return -1;
			}
			if (diff > 0)
			{
				return 1;
			}
			// For NaN every test above is false, so control falls through to the string
			// comparison.
			if (diff == 0.0)
			{
				return 0;
			}
		}
		catch (NumberFormatException nfe)
		{
			// When only one value is a number, the number sorts first, so that mixed values keep
			// one consistent order.
			boolean number1 = isNumber (v1);
			if (number1 != isNumber (v2))
			{
				return number1 == reverse ? 1 : -1;
			}
		}

		//Assumes it's a string that can be ordered lexicographically
		if (reverse == true)
		{
			// The reverse order swaps the operands instead of negating the result.
			return v2.compareTo (v1);
		}
		return v1.compareTo (v2);
	}

	/**
	 * Tells whether a value parses as a number.
	 * @param value the value to test
	 * @return true if Double.parseDouble accepts the value
	 */
	private static boolean isNumber (String value)
	{
		try
		{
			Double.parseDouble (value);
			return true;
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
	}

	/**
	 * Simply from this class to test it.  Arguments are (1) sdfile, (2) key, (3) direction
	 */
	public static void main (String [] args)
	{
		// usage() exits the JVM, so the code below runs only with at least three arguments.
		if (args.length < 3)
		{
			usage ();
		}
		try
		{
			int dir = Integer.parseInt (args [2]);
			String key = args [1];
			// The one-argument factory call uppercases keys, so the key given on the command line
			// is matched in that mode.
			sdfileIterator sdi = sdfileIteratorFactory.getIterator (args [0]);
			sdUnit unit = null;
			ArrayList list = new ArrayList ();
			while ((unit = sdi.getNext ()) != null)
			{
				list.add (unit);
			}
			sdi.close ();
			sdUnitComparator comp = new sdUnitComparator (key, dir);
			Collections.sort (list, comp);
			Iterator i = list.iterator ();
			while (i.hasNext ())
			{
				System.out.print (i.next ().toString ());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	/**
	 * Reqd by main ().
	 */
	private static void usage ()
	{
		System.out.println ("Usage:\n\njava -jar sortsd.jar <infile> <key> <direction>");
		// The process ends with a nonzero status.
		System.exit (-1);
	}
}
