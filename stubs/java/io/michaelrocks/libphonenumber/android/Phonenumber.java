package io.michaelrocks.libphonenumber.android;

/**
 * Thin replacement for libphonenumber-android (not served): the phone number is Google's.
 */
public final class Phonenumber {

    private Phonenumber() {
    }

    public static class PhoneNumber extends com.google.i18n.phonenumbers.Phonenumber.PhoneNumber {
    }
}
