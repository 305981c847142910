/*
 * Maps row index i to the number minValue + i and formats it; the range is inclusive at both ends.
 */
package payment.wheel;

import android.content.Context;

/**
 * Wheel rows for the numbers minValue..maxValue, each formatted with format (e.g. "%d").
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // E.g. minValue 1 and index 2 give 3, shown as "3" with format "%d" or null.
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getItemsCount() {
        // E.g. 1..12 gives 12 rows.
        return maxValue - minValue + 1;
    }
}
