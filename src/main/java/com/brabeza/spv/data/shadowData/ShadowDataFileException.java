package com.brabeza.spv.data.shadowData;

/**
 * The shadow data file could not be read or written.
 */
public class ShadowDataFileException extends Exception {

    /**
     * Callers put the file path in the message and keep the underlying exception as the cause.
     */
    public ShadowDataFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
