package com.pelletix.dtc.sdlib;

import java.io.IOException;

/**
 * This interface is provided to enhance the iterator with the functionality implemented in
 * IteratorAll for stream based readers.
 */
public interface StreamBasedIterator
{
	/**
	 * Get the Nth item from the stream based reader.
	 */
	sdUnit getNthNext (int N) throws IOException;

	/**
	 * Gets the next N items from the stream based reader.
	 */
	sdUnit []getNNext (int N) throws IOException;
}
