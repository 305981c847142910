// Stand-in for the Megvii ID-card SDK's capture settings (vendor code, not in the tree): kept in
// SharedPreferences for the capture screen; getUuid is this install's device id, made once.
package framework.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class IdCardConfig {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("megvii_idcard_config", Context.MODE_PRIVATE);
    }

    public static void setCardSide(Context context, int side) {
        prefs(context).edit().putInt("card_side", side).apply();
    }

    public static void setInIdCard(Context context, float value) {
        prefs(context).edit().putFloat("in_id_card", value).apply();
    }

    public static void setInBound(Context context, float value) {
        prefs(context).edit().putFloat("in_bound", value).apply();
    }

    public static void setInClear(Context context, float value) {
        prefs(context).edit().putFloat("in_clear", value).apply();
    }

    public static void setIgnoreHighlight(Context context, boolean value) {
        prefs(context).edit().putBoolean("ignore_highlight", value).apply();
    }

    public static void setIgnoreShadow(Context context, boolean value) {
        prefs(context).edit().putBoolean("ignore_shadow", value).apply();
    }

    public static synchronized String getUuid(Context context) {
        String uuid = prefs(context).getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs(context).edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
