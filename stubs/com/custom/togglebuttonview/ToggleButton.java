// Stand-in for the com.custom ToggleButton widget: an android.widget.Switch whose user toggles
// are reported to OnToggleChanged; setToggleOn/setToggleOff change the state without reporting.
package com.custom.togglebuttonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class ToggleButton extends Switch {

    private OnToggleChanged listener;
    private boolean quiet;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The state comes from the caller each time, never from saved instance state.
        setSaveEnabled(false);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public void setToggleOn() {
        quiet = true;
        setChecked(true);
        quiet = false;
    }

    public void setToggleOff() {
        quiet = true;
        setChecked(false);
        quiet = false;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && !quiet && listener != null) {
            listener.onToggle(checked);
        }
    }

    public interface OnToggleChanged {

        void onToggle(boolean on);
    }
}
