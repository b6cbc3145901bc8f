/*
 * Sets up sign-in state for an activity. It fixes three Google scopes, joins them into a URL-ready
 * string, and creates an AuthState backed by an AuthPersister, so stored tokens are loaded during
 * construction.
 */
package app.auth;

import android.app.Activity;

import java.util.concurrent.Semaphore;

public final class SignInManager {
    public static final Companion Companion = new Companion();
    public final Activity activity;
    public final AuthStatePersister persister;
    public final GetTokensTask getTokensTask;
    public final RefreshTokenTask refreshTokenTask;
    public final String[] scopes;
    public final AuthState authState;
    public final String clientID;
    /**
     * Created with zero permits and fair ordering, so any acquire blocks until some release
     * happens.
     */
    public final Semaphore semaphore;
    public String scopeString;

    public SignInManager(Activity context, String clientID, GetTokensTask getTokensTask, RefreshTokenTask refreshTokenTask) {
        super();
        // Keeps the field non-null until joinScopes replaces it at the end of the constructor.
        this.scopeString = "";
        activity = context;
        this.clientID = clientID;
        this.getTokensTask = getTokensTask;
        this.refreshTokenTask = refreshTokenTask;
        scopes = new String[]{"https://www.googleapis.com/auth/plus.login", "https://www.googleapis.com/auth/userinfo.email", "https://www.googleapis.com/auth/userinfo.profile"};
        persister = new AuthPersister(context);
        authState = new AuthState(persister);
        semaphore = new Semaphore(0, true);
        scopeString = joinScopes(scopes);
    }

    // Joins the scopes, separated by URL-encoded spaces.
    public String joinScopes(String[] scopes) {
        // For {"a","b","c"} the loop appends "a%20", then "b%20", then "c", giving "a%20b%20c". A
        // single scope is returned alone, and an empty array gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        while (i < scopes.length) {
            stringBuilder.append(scopes.length != 1 && i != scopes.length - 1 ? scopes[i] + "%20" : scopes[i]);
            i++;
        }

        return  stringBuilder.toString();
    }

    public static final class Companion {
        public Companion() {
            super();
        }
    }
}
