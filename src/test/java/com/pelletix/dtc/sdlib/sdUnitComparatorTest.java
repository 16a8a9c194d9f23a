/*
 * Checks sdUnitComparator and sdutil.sort on records that differ only in the data field V. Each
 * record is built by unit, and a null value gives a record with no data field. values reads V back
 * from each unit in list order, so a whole sorted order compares as one string.
 */
package com.pelletix.dtc.sdlib;

import static com.pelletix.pgrd.sdlib.Records.printed;
import static com.pelletix.pgrd.sdlib.Records.record;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class sdUnitComparatorTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder ();

	static sdUnit unit (String value)
	{
		// record() with no fields builds a record without V, so getValue ("V") on it gives null,
		// which prints as "null".
		return new sdUnit (value == null ? record () : record ("V", value), true, false);
	}

	static List units (String [] values)
	{
		List list = new ArrayList ();
		for (int x = 0; x < values.length; x++)
		{
			list.add (unit (values [x]));
		}
		return list;
	}

	static String values (List list)
	{
		List out = new ArrayList ();
		for (int x = 0; x < list.size (); x++)
		{
			out.add (((sdUnit) list.get (x)).getValue ("V"));
		}
		return out.toString ();
	}

	@Test
	public void sortsMixedValues ()
	{
		List list = units (new String [] {"1a", "abc", null, "10", "2.5", "9"});
		sdutil.sort (list, "V", 1);
		// Ascending order puts numbers first by value, so 9 comes before 10. Non-numeric text
		// follows, and the missing value comes last. The descending sort at 440 reverses the whole
		// order, and its lower-case key "v" still finds V.
		assertEquals ("[2.5, 9, 10, 1a, abc, null]", values (list));
		sdutil.sort (list, "v", -1);
		assertEquals ("[null, abc, 1a, 10, 9, 2.5]", values (list));
	}

	@Test
	public void comparatorEdgeCases ()
	{
		sdUnitComparator up = new sdUnitComparator ("V", 0);
		// The two values differ by 4000000000, more than an int holds, so this checks that the
		// sign of the result stays right in both directions.
		assertTrue (up.compare (unit ("-2000000000"), unit ("2000000000")) < 0);
		assertTrue (new sdUnitComparator ("V", -1).compare (unit ("-2000000000"), unit ("2000000000")) > 0);
		// "1.0" and "1.00" compare as equal, so numbers are compared by value and not by text.
		assertEquals (0, up.compare (unit ("1.0"), unit ("1.00")));
		assertEquals (0, up.compare (unit (null), unit (null)));
		try
		{
			// A first argument that is not an sdUnit must raise IllegalArgumentException; fail()
			// is reached only if nothing is thrown.
			up.compare ("a", unit ("a"));
			fail ();
		}
		catch (IllegalArgumentException e)
		{
		}
	}

	@Test
	public void sortsdPrintsSortedFile () throws Exception
	{
		File file = folder.newFile ("in.sdf");
		Files.writeString (file.toPath (), record ("Id", "2") + record ("Id", "10") + record ("name", "x"));
		// Runs the comparator's main with file, key "id" and direction -1. In descending order the
		// record without ID comes first, then 10, then 2, and every key prints upper-cased.
		assertEquals (record ("NAME", "x") + record ("ID", "10") + record ("ID", "2"),
				printed (sdUnitComparator.class, file.getPath (), "id", "-1"));
	}
}
