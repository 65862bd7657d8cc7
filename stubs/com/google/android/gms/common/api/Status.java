// Stand-in for Google Play services' Status: the outcome of a call that returns nothing else (sign-out, revoke).
package com.google.android.gms.common.api;

public final class Status implements Result {
}
