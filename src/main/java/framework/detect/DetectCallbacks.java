/*
 * Groups two interface contracts for a detection component, both extending the same base type.
 * Each one sets sizes, a cropped region, mirroring and a PreviewHolder binding, then starts and
 * stops work, returns a result of the same type and shuts down. Only signatures are declared, so
 * any required call order is left to the implementations.
 */
package framework.detect;

import framework.preview.PreviewHolder;

public final class DetectCallbacks {

    public interface DetectCallback extends com.megvii.meglive_sdk.base.b {

        void setQuality(int quality);

        void setPreviewSize(int width, int height);

        void setPreviewRegion(int offsetX, int offsetY, int finalDim);

        void bindPreview(PreviewHolder preview, com.megvii.meglive_sdk.opengl.a.a_2 previewView);

        void setFlip(boolean flip);

        void setTimeout(int timeout);

        com.megvii.meglive_sdk.detect.entity.b getResult();

        void setMaxFaces(int maxFaces);

        void startPreview();

        void stopPreview();

        void reset();

        String getStatus();

        void close();

    }

    /**
     * Matches DetectCallback under detection-oriented names, but reports an int state and an error
     * message where DetectCallback reports a string status.
     */
    public interface DetectView extends com.megvii.meglive_sdk.base.b {

        void setMode(int mode);

        void setViewSize(int width, int height);
        void setCropRegion(int offsetX, int offsetY, int finalDim);
        void bindFrame(PreviewHolder frameHolder, com.megvii.meglive_sdk.opengl.a.a_2 frameView);

        void setMirrored(boolean mirrored);

        void setOutputSize(int outputSize, int outputSize1);

        com.megvii.meglive_sdk.detect.entity.b getDetectResult();

        void startDetect();

        void stopDetect();

        int getState();

        String getErrorMessage();

        void release();

    }

}
