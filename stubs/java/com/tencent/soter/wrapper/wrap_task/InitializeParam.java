// Stand-in for Tencent SOTER's init parameters: the support net, the scenes to register, the logger.
package com.tencent.soter.wrapper.wrap_task;

import com.tencent.soter.core.model.ISoterLogger;
import com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet;

public class InitializeParam {
    private IWrapGetSupportNet getSupportNetWrapper;
    private int[] scenes = new int[0];
    private ISoterLogger soterLogger;

    public IWrapGetSupportNet getGetSupportNetWrapper() {
        return getSupportNetWrapper;
    }

    public int[] getScenes() {
        return scenes;
    }

    public ISoterLogger getSoterLogger() {
        return soterLogger;
    }

    public static class InitializeParamBuilder {
        private final InitializeParam param = new InitializeParam();

        public InitializeParamBuilder setGetSupportNetWrapper(IWrapGetSupportNet net) {
            param.getSupportNetWrapper = net;
            return this;
        }

        public InitializeParamBuilder setScenes(int... scenes) {
            param.scenes = scenes;
            return this;
        }

        public InitializeParamBuilder setSoterLogger(ISoterLogger logger) {
            param.soterLogger = logger;
            return this;
        }

        public InitializeParam build() {
            return param;
        }
    }
}
