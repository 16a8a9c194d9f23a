package com.pelletix.dtc.sdlib;

/**
 * Exception thrown for misformatted sdFiles.
 */
public class FormatException extends Exception
{

	/**
	 * Constructor
	 * @param message message specific to the exception
	 */
	public FormatException (String message)
	{
		// The message is passed through unchanged, so callers can show it as it is.
		super (message);
	}
}
