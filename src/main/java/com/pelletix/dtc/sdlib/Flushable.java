package com.pelletix.dtc.sdlib;

import java.io.IOException;

/**
 * Interface provided as a hook for order of close operatioons by closing the iterator that is
 * this knows about (see IteratorIterator).
 * Implementations in this package throw IllegalStateException from flush() and
 * resetAndSaveCurrent() once abort() has run, while a second abort() just returns.
 */
public interface Flushable
{
	/**
	 * Close any iterators and flush any data needed
	 * @throws IOException in case of any IO problems
	 */
	void flush() throws IOException;

	/**
	 * Close any iterators and do not flush any data
	 * @throws IOException in case of any IO problems
	 */
	void abort() throws IOException;

	/**
	 * Close any iterators and start over
	 * @throws IOException in case of any IO problems
	 */
	void resetAndSaveCurrent() throws IOException;
}
