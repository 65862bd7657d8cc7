// Stand-in for Google Play services' OptionalPendingResult: a PendingResult whose result can be read directly once done.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R extends Result> extends PendingResult<R> {
    public OptionalPendingResult(R result) {
        super(result);
    }

    public boolean isDone() {
        return result != null;
    }

    public R get() {
        return result;
    }
}
