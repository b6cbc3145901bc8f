package app.core;

/**
 * Application service bound in the application component; no member of it is called.
 */
public interface AppService {
}
