// Stand-in for the Megvii ID-card SDK's licence fetcher (a licence service, not rebuilt): every fetch is
// refused, so the registered licence manager is handed no licence.
package framework.license;

import android.content.Context;
import android.util.Log;

import com.megvii.idcardquality.b;

public class LicenseFetcher {

    public LicenseFetcher(Context context, boolean enabled) {
    }

    public void register(b manager) {
    }

    public void fetchLicense(String request) {
        Log.w("LicenseFetcher", "licence refused");
    }
}
