/*
 * Checked exception carrying why an extraction failed, with the underlying cause when there is
 * one.
 */
package com.lorlavio.example.ytextractor;

public class ExtractorException extends Exception {

    public ExtractorException(String message) {
        super(message);
    }

    public ExtractorException(String message, Throwable cause) {
        super(message, cause);
    }
}
