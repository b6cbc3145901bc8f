/*
 * Hands out a token either as an awaitable Task or immediately, and registers listeners.
 */
package app.auth.token;

import com.google.android.gms.tasks.Task;

public interface TokenSource {

	public interface TokenListener {}

	Task<String> getToken();

	String getTokenWithoutWait();

	void addTokenListener(TokenListener tokenListener);
}
