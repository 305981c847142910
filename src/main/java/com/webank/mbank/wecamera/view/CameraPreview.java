/*
 * Contract for a camera preview: it supplies a View, takes a CameraV1 and a Callback told of
 * preview creation and destruction, and supports init and destroy.
 */
package com.webank.mbank.wecamera.view;

import android.content.Context;
import android.view.View;

import com.webank.mbank.wecamera.hardware.v1.CameraV1;

public interface CameraPreview {
    void setPreviewView(CameraV1 parameter);
    View getPreviewView(Context context);
    void destroy();
    void setPreviewCallback(Callback callback);
    void init();
    boolean waitPreviewCreate();

    interface Callback {
        void onPreviewCreated();

        void onPreviewDestroy();
    }
}
