package com.pelletix.dtc.sdlib;

import java.util.Collections;
import java.util.List;

/**
 * Utilities for lists of sdUnits.
 */
public class sdutil
{
	/**
	 * Sorts a list of sdUnits by the value of a key in the mixed order of sdUnitComparator.
	 * @param list the sdUnits to sort
	 * @param key key to sort on
	 * @param direction negative values designate a reverse sort, anything else an ascending sort.
	 */
	public static void sort (List list, String key, int direction)
	{
		Collections.sort (list, new sdUnitComparator (key, direction));
	}
}
