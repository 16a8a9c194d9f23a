/*
 * Exercises sdfileIteratorFactory in three ways. Plain iterators read from a file, path, stream or
 * reader. Partial iterators rewrite chosen records of a file through a temporary file. An
 * IteratorIterator groups records by the value of a key. Each test reads the file back after
 * flush, resetAndSaveCurrent or abort to see what was written.
 */
package com.pelletix.dtc.sdlib;

import static com.pelletix.pgrd.sdlib.Records.BAD;
import static com.pelletix.pgrd.sdlib.Records.MOL;
import static com.pelletix.pgrd.sdlib.Records.record;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class sdfileIteratorFactoryTest
{

	@Rule
	public TemporaryFolder folder = new TemporaryFolder ();

	/**
	 * Four records, with the second invalid. The two blank lines after the last $$$$ hold no M
	 * END, so reaching them ends iteration with null instead of the truncation IOException.
	 */
	static final String FOUR = record ("Id", "1") + BAD + record ("Id", "3") + record ("Id", "4") + "\n\n";

	File write (String name, String text) throws IOException
	{
		File file = new File (folder.getRoot (), name);
		Files.writeString (file.toPath (), text);
		return file;
	}

	@Test
	public void readsRecordsOneByOne () throws Exception
	{
		File file = write ("four.sdf", FOUR);
		sdfileIterator it = sdfileIteratorFactory.getIterator (file);
		// The index is 0 before any read and counts every record returned, the invalid one
		// included.
		assertEquals (0, it.getCurrentIndex ());
		// The default iterator upper-cases keys, so the field written as "Id" is printed as "ID".
		assertEquals (record ("ID", "1"), it.getNext ().toString ());
		assertEquals (1, it.getCurrentIndex ());
		sdUnit bad = it.getNext ();
		assertFalse (bad.isValidMol ());
		// getUnit gives back the invalid record exactly as it was read.
		assertEquals (BAD, bad.getUnit ());
		// Only records 3 and 4 remain, so getNNext (5) returns two and the index reaches 4.
		assertEquals (2, ((StreamBasedIterator) it).getNNext (5).length);
		assertEquals (4, it.getCurrentIndex ());
		assertNull (it.getNext ());
		// Once the input is used up, every further call keeps returning null.
		assertNull (it.getNext ());
		it.close ();

		// false keeps keys spelled as written, so the third record prints "Id". getValue ("ID")
		// still finds it because look-ups ignore case.
		StreamBasedIterator spelled = (StreamBasedIterator) sdfileIteratorFactory.getIterator (file.getPath (), false);
		sdUnit third = spelled.getNthNext (3);
		assertEquals (record ("Id", "3"), third.toString ());
		assertEquals ("3", third.getValue ("ID"));
		// Only record 4 is left, so asking for the second next record runs past the end and
		// returns null.
		assertNull (spelled.getNthNext (2));

		// On a fresh stream, getNthNext (4) skips three records and returns the fourth.
		assertEquals ("4", ((StreamBasedIterator) sdfileIteratorFactory.getIterator (new FileInputStream (file))).getNthNext (4).getValue ("id"));
		assertEquals (record ("ID", "1"), sdfileIteratorFactory.getIterator (new StringReader (FOUR)).getNext ().toString ());
	}

	@Test
	public void truncatedOrMissingFile () throws Exception
	{
		// The file ends with a MOL block that has M  END but no $$$$, so the second read reports
		// truncation.
		sdfileIterator it = sdfileIteratorFactory.getIterator (write ("cut.sdf", record ("ID", "1") + MOL));
		assertNotNull (it.getNext ());
		try
		{
			it.getNext ();
			fail ();
		}
		catch (IOException e)
		{
			// The failure marks the iterator as done, so the call after it returns null instead of
			// throwing again.
			assertEquals ("No $$$$ encountered. File may be truncated!", e.getMessage ());
		}
		assertNull (it.getNext ());
		File cut = write ("cut2.sdf", record ("ID", "1") + MOL);
		// Selects record 1 only, with cut2.tmp as the temporary file.
		it = sdfileIteratorFactory.getPartialIterator (cut, new File (folder.getRoot (), "cut2.tmp"), new int [] {1}, true);
		it.getNext ().setValue ("ID", "one");
		try
		{
			it.getNext ();
			fail ();
		}
		catch (IOException e)
		{
		}
		// Even after the failed read, the file holds the edited first record followed by the
		// unterminated MOL block.
		assertEquals (record ("ID", "one") + MOL, read (cut));
		try
		{
			// A file that does not exist makes getIterator throw IOException.
			sdfileIteratorFactory.getIterator (new File (folder.getRoot (), "missing.sdf"));
			fail ();
		}
		catch (IOException e)
		{
		}
	}

	@Test
	public void partialPassEditsChosenRecords () throws Exception
	{
		File file = write ("in.sdf", FOUR);
		File temp = new File (folder.getRoot (), "in.tmp");
		// Selects the 1-based records 1 and 3; getNext skips the records that were not selected.
		sdfileIterator it = sdfileIteratorFactory.getPartialIterator (file, temp, new int [] {1, 3}, true);
		it.getNext ().setValue ("ID", "one");
		assertEquals (1, it.getCurrentIndex ());
		((Flushable) it).resetAndSaveCurrent ();
		// resetAndSaveCurrent has already written the edit of record 1 into the file. It also
		// restarts iteration, so the next getNext returns record 1 again with its new value.
		assertEquals (record ("ID", "one") + BAD + record ("ID", "3") + record ("ID", "4") + "\n\n", read (file));
		assertEquals ("one", it.getNext ().getValue ("ID"));
		it.getNext ().setValue ("ID", "three");
		// getCurrentIndex gives the position in the whole file, 3, not the count of selected
		// records returned.
		assertEquals (3, it.getCurrentIndex ());
		((Flushable) it).flush ();
		assertEquals (record ("ID", "one") + BAD + record ("ID", "three") + record ("ID", "4") + "\n\n", read (file));
		// flush writes the edit of record 3 and the rest of the file, then removes the temporary
		// file.
		assertFalse (temp.exists ());
	}

	@Test
	public void abortLeavesFileUnchanged () throws Exception
	{
		File file = write ("in.sdf", FOUR);
		File temp = new File (folder.getRoot (), "in.tmp");
		sdfileIterator it = sdfileIteratorFactory.getPartialIterator (file, temp, new int [] {3}, true);
		it.getNext ().setValue ("ID", "three");
		((Flushable) it).abort ();
		((Flushable) it).abort ();
		// The second abort does not throw. The edit to record 3 is dropped: the file keeps its
		// original text and the temporary file is gone.
		assertEquals (FOUR, read (file));
		assertFalse (temp.exists ());
		try
		{
			// After abort, getNext and flush both throw IllegalStateException.
			it.getNext ();
			fail ();
		}
		catch (IllegalStateException e)
		{
		}
		try
		{
			((Flushable) it).flush ();
			fail ();
		}
		catch (IllegalStateException e)
		{
		}
	}

	@Test
	public void splitsFileByKey () throws Exception
	{
		File file = write ("groups.sdf", record ("GROUP", "A") + record ("GROUP", "B") + record ("GROUP", "A"));
		// The lower-case key "group" matches the GROUP fields. Each returned iterator covers the
		// records that share one value.
		IteratorIterator groups = sdfileIteratorFactory.getIteratorIterator ("group", file, new File (folder.getRoot (), "groups.tmp"), true);
		// The item count is 0 before the first group is taken.
		assertEquals (0, groups.getCurrentIteratorItemCount ());
		sdfileIterator group = null;
		while ((group = groups.getNextIterator ()) != null)
		{
			// The count is the number of records in the current group: 2 for A and 1 for B.
			int count = groups.getCurrentIteratorItemCount ();
			sdUnit unit = group.getNext ();
			// Only the first record of each group is edited, so the third record, the second A,
			// keeps plain "A".
			unit.setValue ("GROUP", unit.getValue ("GROUP") + count);
		}
		groups.flush ();
		assertEquals (record ("GROUP", "A2") + record ("GROUP", "B1") + record ("GROUP", "A"), read (file));
		// resetAndSaveCurrent keeps what flush wrote and restarts, so a group is returned again.
		// The abort that follows leaves the file as saved.
		groups.resetAndSaveCurrent ();
		assertNotNull (groups.getNextIterator ());
		groups.abort ();
		assertEquals (record ("GROUP", "A2") + record ("GROUP", "B1") + record ("GROUP", "A"), read (file));
		try
		{
			groups.getNextIterator ();
			fail ();
		}
		catch (IllegalStateException e)
		{
		}
	}

	static String read (File file) throws IOException
	{
		// Reads the whole file as one string so it can be compared with the expected records.
		return Files.readString (file.toPath ());
	}
}
