package io.michaelrocks.libphonenumber.android;

/**
 * Thin replacement for libphonenumber-android (not served): carries Google's parse error.
 */
public class NumberParseException extends Exception {

    public NumberParseException(String message) {
        super(message);
    }
}
