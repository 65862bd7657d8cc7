// Stand-in for Google Play services' GoogleSignInAccount: the signed-in user's id, email and name.
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

/**
 * Serializable here; the library's account is Parcelable and has no public constructor.
 */
public final class GoogleSignInAccount implements Serializable {
    private final String id;
    private final String email;
    private final String displayName;

    public GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
