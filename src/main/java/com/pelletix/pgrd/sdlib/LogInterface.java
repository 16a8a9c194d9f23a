/*
 * Logging callback that SDIterator.setLogger accepts; each level takes a message and an optional
 * Throwable.
 */
package com.pelletix.pgrd.sdlib;

public interface LogInterface {
    public void debug(String message, Throwable t);
    public void info(String message, Throwable t);
    public void error(String message, Throwable t);
}
