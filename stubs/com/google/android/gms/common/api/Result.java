// Stand-in for Google Play services' Result: marks the outcome type of a PendingResult.
package com.google.android.gms.common.api;

public interface Result {
}
