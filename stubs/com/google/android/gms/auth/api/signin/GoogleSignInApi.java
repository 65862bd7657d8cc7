// Stand-in for Google Play services' GoogleSignInApi: a local sign-in service. It answers "not signed in" until
// setSignedInAccount(account) (a test, or a run playing the user) sets the account; signOut and revokeAccess forget it.
// The sign-in intent carries that account; handed back as the activity result, getSignInResultFromIntent reads it.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.stub.SIGN_IN";
    public static final String EXTRA_ACCOUNT = "account";

    private static GoogleSignInAccount account;

    public static void setSignedInAccount(GoogleSignInAccount signedIn) {
        account = signedIn;
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        // Always done at once, failing when no account is set; the library may finish later.
        return new OptionalPendingResult<GoogleSignInResult>(new GoogleSignInResult(account));
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (account != null) {
            intent.putExtra(EXTRA_ACCOUNT, account);
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(data == null ? null : (GoogleSignInAccount) data.getSerializableExtra(EXTRA_ACCOUNT));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        account = null;
        return new PendingResult<Status>(new Status());
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        // Same as signOut here; the library also withdraws the app's granted scopes.
        return signOut(client);
    }
}
