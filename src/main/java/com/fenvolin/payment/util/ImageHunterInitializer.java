/*
 * Sets up ImageHunter once, using a Glide-based factory loaded by class name at run time, so the
 * image library needs no compile-time link to it.
 */
package com.fenvolin.payment.util;

import com.qualator.lib.imagehunter.ImageHunter;
import com.qualator.lib.imagehunter.interfaces.IHunterFactory;

public class ImageHunterInitializer {

	public static void initImageHunter() {
        try {
			if (!ImageHunter.isInitialized()) {
				Class<?> hunterFactoryClass = Class.forName("com.qualator.lib.imagehunter.glidehunter.GlideHunterFactory");
				// asSubclass throws ClassCastException if the loaded class is not an
				// IHunterFactory; the Throwable catch absorbs that, a missing class and any
				// instantiation error, leaving ImageHunter uninitialized.
				Class<? extends IHunterFactory> subClass = hunterFactoryClass.asSubclass(IHunterFactory.class);
				IHunterFactory hunterFactory = subClass.newInstance();
				ImageHunter.init(hunterFactory);
			}
        } catch (Throwable e) {
            e.printStackTrace();
        }
	}
}
