// Stand-in for the com.custom NumberPicker widget: an int picker on android.widget.NumberPicker,
// reporting scroll-state changes to its own OnScrollListener.
package com.custom.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener(new android.widget.NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(android.widget.NumberPicker view, int scrollState) {
                listener.onScrollStateChange(NumberPicker.this, scrollState);
            }
        });
    }

    public interface OnScrollListener {

        void onScrollStateChange(NumberPicker picker, int scrollState);
    }
}
