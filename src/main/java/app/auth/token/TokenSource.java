package app.auth.token;

import s6.i_2;

public interface TokenSource {

	public interface TokenListener {}

	i_2<String> getToken();

	/**
	 * Returns immediately, unlike getToken, which hands back a pending result.
	 */
	String getTokenWithoutWait();

	void addTokenListener(TokenListener tokenListener);
}
