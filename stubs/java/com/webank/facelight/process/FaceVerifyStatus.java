// Stand-in for the WeBank face SDK's verify status (vendor code): the verify modes.
package com.webank.facelight.process;

public class FaceVerifyStatus {
    public enum Mode {
        GRADE
    }
}
