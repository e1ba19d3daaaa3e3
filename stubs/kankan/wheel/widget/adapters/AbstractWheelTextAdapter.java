// Stand-in for the kankan wheel AbstractWheelTextAdapter: the item count and item texts a
// WheelView shows.
package kankan.wheel.widget.adapters;

import android.content.Context;

public abstract class AbstractWheelTextAdapter {

    protected AbstractWheelTextAdapter(Context context) {
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);
}
