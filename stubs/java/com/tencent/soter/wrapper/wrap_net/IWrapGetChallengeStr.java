// Stand-in for Tencent SOTER's challenge net: the server's challenge that the auth key signs.
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapGetChallengeStr extends ISoterNetBaseWrapper<IWrapGetChallengeStr.GetChallengeRequest, IWrapGetChallengeStr.GetChallengeResult> {
    class GetChallengeRequest {
    }

    class GetChallengeResult {
        public final String challenge;

        public GetChallengeResult(String challenge) {
            this.challenge = challenge;
        }
    }
}
