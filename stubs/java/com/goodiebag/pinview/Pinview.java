package com.goodiebag.pinview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Stand-in for the Pinview library (not served): one field that takes a pin of PIN_LENGTH
 * characters and tells its listener each time the pin is complete. Only the members the app
 * calls.
 */
public class Pinview extends AppCompatEditText {

    public static final int PIN_LENGTH = 4;

    public enum InputType {
        TEXT, NUMBER
    }

    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    private PinViewEventListener listener;
    private boolean settingValue;

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One EditText capped at PIN_LENGTH characters, where the library's Pinview is a layout
        // with one box per digit and a pin length that can be set.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        setInputType(InputType.NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == PIN_LENGTH && listener != null) {
                    listener.onDataEntered(Pinview.this, !settingValue);
                }
            }
        });
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    public String getValue() {
        return getText() == null ? "" : getText().toString();
    }

    public void setValue(String value) {
        settingValue = true;
        setText(value);
        settingValue = false;
    }

    public void setInputType(InputType inputType) {
        setInputType(inputType == InputType.NUMBER ? android.text.InputType.TYPE_CLASS_NUMBER
                : android.text.InputType.TYPE_CLASS_TEXT);
    }
}
