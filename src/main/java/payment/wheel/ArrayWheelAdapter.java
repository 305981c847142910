/*
 * Shows each array element's toString as a wheel row, one row per element.
 */
package payment.wheel;

import android.content.Context;

/**
 * Wheel rows showing each item's toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items[index];
        // A null element shows as an empty row instead of "null".
        return item == null ? "" : item.toString();
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
