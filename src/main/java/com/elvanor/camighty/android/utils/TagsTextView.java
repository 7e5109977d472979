/*
 * Text view styled as a removable tag chip: accent-coloured text centred on a shaped background,
 * with a clear icon at the right.
 */
package com.elvanor.camighty.android.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.elvanor.camighty.android.R;

public class TagsTextView extends AppCompatTextView {
    /**
     * Only this constructor applies the styling, so a TagsTextView inflated from XML through the
     * other constructors looks like a plain text view.
     */
    public TagsTextView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.tagstextview_shape);
        setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
        // 10 dp of padding on every side, converted to pixels for the current screen.
        setPadding(AppUtil.convertDpToPixel(context,10), AppUtil.convertDpToPixel(context,10), AppUtil.convertDpToPixel(context,10), AppUtil.convertDpToPixel(context,10));
        setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_clear_tag,0);
        setCompoundDrawablePadding(AppUtil.convertDpToPixel(context,10));
        setGravity(Gravity.CENTER);
    }

    public TagsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
