// Stand-in for the kankan wheel WheelView: an android.widget.NumberPicker showing the adapter's
// item texts. It tracks the current item and tells the OnWheelChangedListeners about every real
// change, whether scrolled by the user or set with setCurrentItem.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends NumberPicker {

    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private int count;
    private int currentItem;
    private Drawable foreground;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setViewAdapter(null);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setCurrentItem(newVal);
            }
        });
    }

    /** Draws the given drawable over the centre (current) row. */
    public void setWheelForeground(int resource) {
        foreground = getResources().getDrawable(resource);
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    /** Shows the adapter's items (none for a null adapter), starting again at the first one. */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        count = adapter == null ? 0 : adapter.getItemsCount();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            CharSequence text = adapter.getItemText(i);
            texts[i] = text == null ? "" : text.toString();
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setWrapSelectorWheel(false);
        currentItem = 0;
        setValue(0);
    }

    /** Ignores indexes outside the adapter's items. */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= count || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        setValue(index);
        for (OnWheelChangedListener listener : new ArrayList<>(listeners)) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (foreground != null) {
            int row = getHeight() / 3;
            foreground.setBounds(0, row, getWidth(), 2 * row);
            foreground.draw(canvas);
        }
    }
}
