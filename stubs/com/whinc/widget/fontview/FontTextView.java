/* Replacement for com.whinc FontTextView, which no registry here serves: a TextView the layouts hold. */
package com.whinc.widget.fontview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView {
    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
