package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * Reads the sign-in tokens kept in the private preferences file "auth". With no stored access
 * token the state stays not authenticated.
 */
public final class AuthPersister implements AuthStatePersister {
    private final SharedPreferences prefs;

    public AuthPersister(Activity activity) {
        this.prefs = activity.getSharedPreferences("auth", Context.MODE_PRIVATE);
    }

    @Override
    public void load(AuthState state) {
        String accessToken = prefs.getString("access_token", null);
        if (accessToken != null) {
            state.setTokens(accessToken, prefs.getString("refresh_token", null), prefs.getInt("expires_in", 0),
                    new Date(prefs.getLong("token_acquire_time", 0L)), prefs.getInt("auth_status", 0),
                    prefs.getString("id_token", null));
        }
    }
}
