/*
 * Holds nine sign-in settings, fixed once the constructor assigns them, and compares them by
 * value. equals checks the nine fields one by one, and hashCode feeds the same nine into one hash,
 * so two equal instances also hash alike. DEFAULT_OPTIONS is the shared instance with every
 * setting unset.
 */
package p6;

import v5.n_2;

/**
 * Sign-in options compared by value.
 */
public final class AuthOptions implements t5.a_2.d_2 {
    /**
     * All flags false and all values null.
     */
    public static final AuthOptions DEFAULT_OPTIONS = new AuthOptions(false, false, null, false, null, null, false, null, null, null);
    public final boolean allowOffline;
    public final String accountName;
    public final Long expiryMillis;
    public final String idToken;
    public final boolean prompt;
    public final boolean forceRefresh;
    public final String serverClientId;
    public final boolean showDialog;
    public final Long timeoutMillis;

    @Override
    public final boolean equals(Object obj) {
        // Identity match returns at once, before any field comparison.
        if (obj == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a cast.
        if (!(obj instanceof AuthOptions)) {
            return false;
        }
        AuthOptions authOptions = (AuthOptions) obj;
        // Uses the same nine fields as hashCode, so equal options hash alike; a new field must go
        // into both.
        return this.forceRefresh == authOptions.forceRefresh && this.allowOffline == authOptions.allowOffline && n_2.a(this.accountName, authOptions.accountName) && this.showDialog == authOptions.showDialog && this.prompt == authOptions.prompt && n_2.a(this.serverClientId, authOptions.serverClientId) && n_2.a(this.idToken, authOptions.idToken) && n_2.a(this.timeoutMillis, authOptions.timeoutMillis) && n_2.a(this.expiryMillis, authOptions.expiryMillis);
    }

    @Override
    public final int hashCode() {
        // Same fields as equals.
        return n_2.b(new Object[]{Boolean.valueOf(this.forceRefresh), Boolean.valueOf(this.allowOffline), this.accountName, Boolean.valueOf(this.showDialog), Boolean.valueOf(this.prompt), this.serverClientId, this.idToken, this.timeoutMillis, this.expiryMillis});
    }

    /**
     * Parameter order differs from field order (showDialog comes fourth, prompt seventh), so
     * arguments must follow this signature, not the field list; swapping two same-typed arguments
     * compiles but changes equality.
     */
    public AuthOptions(boolean forceRefresh, boolean allowOffline, String accountName, boolean showDialog, String serverClientId, String idToken, boolean prompt, Long timeoutMillis, Long expiryMillis, g_2 extra) {
        this.forceRefresh = forceRefresh;
        this.allowOffline = allowOffline;
        this.accountName = accountName;
        this.showDialog = showDialog;
        this.prompt = prompt;
        this.serverClientId = serverClientId;
        this.idToken = idToken;
        this.timeoutMillis = timeoutMillis;
        this.expiryMillis = expiryMillis;
    }
}
