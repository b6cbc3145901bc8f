/*
 * Reads a saved Google sign-in account from a private SharedPreferences file. One process-wide
 * instance is created lazily under a static lock, and every preference read holds that instance's
 * own lock. getSavedSignInAccount first reads the default account id, builds a prefixed key from
 * it, and then parses the JSON stored under that key. Any missing, empty or unparsable step
 * produces null rather than an exception.
 */
package p5;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

import v5.o_2;

public class SignInCache {
    @GuardedBy("sLock")
    public static SignInCache instance;
    public static final Lock sLock = new ReentrantLock();
    @GuardedBy("lock")
    public final SharedPreferences preferences;
    public final Lock lock = new ReentrantLock();

    public static SignInCache getInstance(Context context) {
        o_2.i(context);
        sLock.lock();
        try {
            if (instance == null) {
                // The application context is stored so the static instance holds no Activity.
                instance = new SignInCache(context.getApplicationContext());
            }
            return instance;
        } finally {
            sLock.unlock();
        }
    }

    public SignInCache(Context context) {
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public static final String buildKey(String prefix, String id) {
        String valueOf = String.valueOf(id);
        // The capacity is exact: prefix, colon, then id. For example, ("googleSignInAccount",
        // "42") gives "googleSignInAccount:42", and a null id becomes "null".
        StringBuilder sb = new StringBuilder(prefix.length() + 1 + valueOf.length());
        sb.append(prefix);
        sb.append(":");
        sb.append(valueOf);
        return sb.toString();
    }

    public final String getStoredValue(String key) {
        this.lock.lock();
        try {
            // An absent key yields null.
            return this.preferences.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }

    public GoogleSignInAccount getSavedSignInAccount() {
        String storedValue = getStoredValue("defaultGoogleSignInAccount");
        GoogleSignInAccount googleSignInAccount = null;
        // A null or empty default id means no account is looked up.
        if (!TextUtils.isEmpty(storedValue)) {
            String accountKey = buildKey("googleSignInAccount", storedValue);
            String accountJson = getStoredValue(accountKey);
            if (accountJson != null) {
                try {
                    // A JSONException thrown while parsing is swallowed, leaving the result null.
                    googleSignInAccount = GoogleSignInAccount.H(accountJson);
                } catch (JSONException ignored) {
                }
            }
        }
        return googleSignInAccount;
    }
}
