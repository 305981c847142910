// Stand-in for the Megvii liveness SDK's licence reply handler (vendor code, not in the tree): a licence
// counts only when the licence check (MegAuth through framework.facade.LicenseManager) accepts it, which
// the stand-in never does. A refusal ends init with FACE_INIT_FAIL, a transport error with NETWORK_ERROR.
package framework.liveness;

import com.megvii.meglive_sdk.i.k;
import com.megvii.meglive_sdk.i.w;

import framework.net.HttpClient2;

public class LicenseResponseHandler implements HttpClient2.Callback {

    private final String bizToken;

    public LicenseResponseHandler(LicenseManager manager, String bizToken) {
        this.bizToken = bizToken;
    }

    @Override
    public void onSuccess(String response) {
        if (framework.facade.LicenseManager.setLicence(response) > 0) {
            framework.bridge.LivenessManager.getInstance().reportError(k.LIVENESS_FINISH);
        } else {
            onFailure(200, response);
        }
    }

    @Override
    public void onFailure(int code, String response) {
        w.a("get_license_and_config", "refused (" + code + ") for " + bizToken);
        framework.bridge.LivenessManager.getInstance().reportError(code < 0 ? k.NETWORK_ERROR : k.FACE_INIT_FAIL);
    }
}
