/*
 * Checked exception that SDEncoder's encode and decode throw, wrapping the underlying failure; an
 * unknown type gives a null cause.
 */
package com.pelletix.pgrd.sdlib;

/**
 * Encapsulates all Encoder errors.
 */
public class EncoderException extends Exception {

    public EncoderException(String message, Throwable cause) {
        super( message, cause );
    }
}
