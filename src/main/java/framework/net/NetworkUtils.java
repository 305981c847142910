/*
 * Reports whether the device counts as online by combining the airplane-mode system setting with
 * the active network from ConnectivityManager. It first derives a phone state (-1 airplane, 0
 * offline, 1 connected), then a network kind (0 none, 1 Wi-Fi, 2 mobile, 3 airplane). Any non-zero
 * kind yields true, so the airplane branch also returns true.
 */
package framework.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yl.lib.privacy_proxy.PrivacyProxyCall;

public final class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService("connectivity"));
        boolean reuslt = false;
        int phoneResult = 0;
        int netResult = 0;
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // The setting is read through PrivacyProxyCall, and a null value counts as airplane mode
        // off.
        String state = PrivacyProxyCall.Proxy.getStringSystem(context.getContentResolver(), "airplane_mode_on");
        boolean isAirMode = state != null && state.equalsIgnoreCase("1") ? true : false;

        if (isAirMode) {
            phoneResult = -1;
        } else {
            if (info != null && info.isConnected()) {
                phoneResult = 1;
            } else {
                phoneResult = 0;
            }
        }
        if (phoneResult == 1) {
            NetworkInfo infoNet = ((ConnectivityManager) context
                    .getSystemService("connectivity")).getActiveNetworkInfo();
            if (infoNet != null) {
                int type = infoNet.getType();
                NetworkInfo.State state2 = infoNet.getState();
                // Only a CONNECTED Wi-Fi or mobile network counts; a connected network of any
                // other type, such as Ethernet, gives 0 and so false.
                if (type == ConnectivityManager.TYPE_WIFI
                        && state2 == NetworkInfo.State.CONNECTED) {
                    netResult = 1;
                } else if (type == ConnectivityManager.TYPE_MOBILE
                        && state2 == NetworkInfo.State.CONNECTED) {
                    netResult = 2;
                } else {
                    netResult = 0;
                }
            } else {
                netResult = 0;
            }
        }  else if(phoneResult == 0){
            netResult = 0;
        }  else {
            netResult = 3;
        }
        if(netResult!=0){
            reuslt = true;
        }
        return reuslt;

    }
}
