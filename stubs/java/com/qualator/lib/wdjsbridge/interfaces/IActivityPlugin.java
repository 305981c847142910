// Stand-in for the maker's JS bridge library (com.qualator.lib.wdjsbridge): a plugin that also gets the host's activity results.
package com.qualator.lib.wdjsbridge.interfaces;

import android.content.Intent;

public interface IActivityPlugin extends IPlugin {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
