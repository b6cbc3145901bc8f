/*
 * Declares one contract for handing out an AuthApi instance.
 */
package app.auth;

public interface ApiProvider {
    AuthApi getApi();
}
