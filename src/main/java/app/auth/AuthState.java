/*
 * Holds the OAuth token set and the auth status. The AuthStatePersister fills it as soon as it is
 * constructed, and setTokens later replaces the tokens as a whole.
 */
package app.auth;

import java.util.Date;

public final class AuthState {
    public final AuthStatePersister persister;
    public String accessToken;
    public String refreshToken;
    public Date tokenAcquireTime;
    public String idToken;
    public int expiresIn;
    public int authStatus;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
            super();
        }
    }

    public AuthState(AuthStatePersister persister) {
        super();
        this.persister = persister;
        // Loading runs last, so the final persister field is already assigned when load receives
        // this object.
        persister.load(this);
    }

    public void setTokens(String accessToken, String refreshToken, int expiresIn, Date tokenAcquireTime, int authStatus, String idToken) {
        // authStatus 0 means not authenticated
        if (!(accessToken != null && refreshToken != null && tokenAcquireTime != null || authStatus == 0)) {
            // Thrown before any field is written, so a rejected call keeps the old tokens. For
            // example, status 1 with a null refresh token fails, while status 0 with all nulls
            // clears every token field.
            throw new IllegalArgumentException("(accessToken == null || refreshToken == null || tokenAcquireTime == null) && authStatus != NOT_AUTHENTICATED".toString());
        }

        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
        this.tokenAcquireTime = tokenAcquireTime;
        this.authStatus = authStatus;
        this.idToken = idToken;
    }
}
