// Stand-in for the maker's upload library (not served): turns a file into the one uploaded.
package com.jalnelix.android.lib.protocol.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public interface FileTransformer {
    File transform(File orig);

    void cleanup(File orig, File transformed);

    /** Scales an image down to fit maxWidth x maxHeight and saves it as JPEG (or PNG) beside the original. */
    class CompressImageFileTransformer implements FileTransformer {
        private final int maxWidth;
        private final int maxHeight;
        private final int quality;
        private final boolean jpeg;

        public CompressImageFileTransformer(int maxWidth, int maxHeight, int quality, boolean jpeg) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.quality = quality;
            this.jpeg = jpeg;
        }

        @Override
        public File transform(File orig) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(orig.getPath(), options);
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                    || options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(orig.getPath(), options);
            if (bitmap == null) {
                return orig;
            }
            float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            File out = new File(orig.getParentFile(), "compressed_" + System.nanoTime() + (jpeg ? ".jpg" : ".png"));
            try (OutputStream stream = new FileOutputStream(out)) {
                scaled.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, stream);
                return out;
            } catch (IOException e) {
                return orig;
            }
        }

        @Override
        public void cleanup(File orig, File transformed) {
            if (transformed != null && !transformed.equals(orig)) {
                transformed.delete();
            }
        }
    }
}
