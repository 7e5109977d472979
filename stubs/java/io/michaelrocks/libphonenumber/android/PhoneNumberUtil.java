/*
 * Delegates parsing to Google's libphonenumber singleton and rewraps its parse error;
 * createInstance ignores the Context.
 */
package io.michaelrocks.libphonenumber.android;

import android.content.Context;

/**
 * Thin replacement for libphonenumber-android (not served): hands each call on to Google's
 * libphonenumber, which does the work.
 */
public class PhoneNumberUtil {

    private final com.google.i18n.phonenumbers.PhoneNumberUtil util =
            com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();

    private PhoneNumberUtil() {
    }

    public static PhoneNumberUtil createInstance(Context context) {
        return new PhoneNumberUtil();
    }

    public Phonenumber.PhoneNumber parse(CharSequence numberToParse, String defaultRegion) throws NumberParseException {
        Phonenumber.PhoneNumber phoneNumber = new Phonenumber.PhoneNumber();
        try {
            util.parse(numberToParse, defaultRegion, phoneNumber);
        } catch (com.google.i18n.phonenumbers.NumberParseException e) {
            throw new NumberParseException(e.getMessage());
        }
        return phoneNumber;
    }
}
