package app.auth;

/**
 * Stored sign-in state: fills an AuthState with the tokens kept from an earlier sign-in.
 */
public interface AuthStatePersister {
    void load(AuthState state);
}
