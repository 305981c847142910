// Stand-in for the maker's Thor network library (not served): the reply callback.
package com.jalnelix.android.lib.protocol.thor;

public interface ThorCallback<T> {
    void onSuccess(ThorStatus status, T result);

    void onFailure(ThorException e);
}
