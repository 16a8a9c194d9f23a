package com.pelletix.dtc.sdlib;

import java.io.IOException;

/**
 * Interface for iterating through sdfiles. It has the ability to get the next sdUnit based
 * on the sequence of units in a file. Repeated calls on exhausted iterators return NULL.
 */
public interface sdfileIterator
{
	/**
	 * Returns the next sdUnit object.
	 * @return the sdUnit object or null if there are no more sdUnits.
	 * @throws IOException in case of any IO problems.
	 */
    sdUnit getNext () throws IOException;

	/**
	 * Returns the index of the current sdUnit.
	 * @return the index of the current sdUnit.
	 */
	int getCurrentIndex ();

	/**
	 * Has to be called before this object gets garbage collected.
	 * If it isn't the objects may be used when they are still open and can cause locking
	 * problems.
	 * @throws IOException in case of any IO problems.
	 */
	void close () throws IOException;
}
