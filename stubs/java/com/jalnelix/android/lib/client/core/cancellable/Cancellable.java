// Stand-in for the maker's HTTP client library (not served): a call that can be cancelled.
package com.jalnelix.android.lib.client.core.cancellable;

public interface Cancellable {
    void cancel();
}
