// Stand-in for the maker's image-loading library (not served): no network images, the target shows the placeholder.
package com.qualator.lib.imagehunter;

import android.content.Context;
import android.widget.ImageView;

import com.qualator.lib.imagehunter.interfaces.IHunterFactory;

public class ImageHunter {
    private static IHunterFactory factory;

    private int placeholderRes;

    private ImageHunter() {
    }

    public static boolean isInitialized() {
        return factory != null;
    }

    public static void init(IHunterFactory hunterFactory) {
        factory = hunterFactory;
    }

    public static ImageHunter with(Context context) {
        return new ImageHunter();
    }

    public ImageHunter load(String url) {
        return this;
    }

    public ImageHunter centerCrop() {
        return this;
    }

    public ImageHunter error(int resId) {
        return this;
    }

    public ImageHunter placeholder(int resId) {
        placeholderRes = resId;
        return this;
    }

    /**
     * Images are never fetched: the view gets the placeholder, or keeps what it shows when none
     * was given.
     */
    public void into(ImageView view) {
        if (view != null && placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
    }
}
