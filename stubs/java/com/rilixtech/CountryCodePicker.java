package com.rilixtech;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the CountryCodePicker library (not served): shows the selected country calling
 * code (India, +91, until another is set) and joins it to the digits of the registered phone
 * number field. Only the members the app calls.
 */
public class CountryCodePicker extends AppCompatTextView {

    private static final int DEFAULT_PHONE_CODE = 91;
    private int phoneCode;
    private TextView phoneNumberTextView;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCountryForPhoneCode(DEFAULT_PHONE_CODE);
    }

    public void setCountryForPhoneCode(int phoneCode) {
        this.phoneCode = phoneCode;
        setText("+" + phoneCode);
    }

    private String getSelectedCountryCodeWithPlus() {
        return "+" + phoneCode;
    }

    public void registerPhoneNumberTextView(TextView textView) {
        this.phoneNumberTextView = textView;
    }

    /**
     * "+" with the code and the registered field's digits, e.g. "+919876543210"; only the code
     * while no field is registered.
     */
    public String getFullNumberWithPlus() {
        String digits = phoneNumberTextView == null ? ""
                : phoneNumberTextView.getText().toString().replaceAll("[^0-9]", "");
        return getSelectedCountryCodeWithPlus() + digits;
    }
}
