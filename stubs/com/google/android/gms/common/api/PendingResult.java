// Stand-in for Google Play services' PendingResult: the stand-in services answer at once, so it holds its result already.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        // Runs synchronously; the library calls back later.
        callback.onResult(result);
    }
}
