package com.fenvolin.payment.widget.wheel;

/**
 * Told whenever the current item of a WheelView changes, by a gesture or by setCurrentItem.
 */
public interface OnWheelChangedListener {
    /**
     * Both values are item indexes and are never equal.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
