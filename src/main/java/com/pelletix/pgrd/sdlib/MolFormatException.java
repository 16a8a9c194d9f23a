/*
 * Checked exception SDIterator throws when validation finds an invalid molecule, carrying only a
 * message.
 */
package com.pelletix.pgrd.sdlib;

public class MolFormatException extends Exception{

    public MolFormatException(String message) {
        super(message);
    }
}
