package app.module;

/**
 * Base of a module built around one host: an activity, fragment, dialog, service, intent service
 * or receiver (the type parameters name the host kinds).
 */
public abstract class BaseComponentModule<A, F, D, S, I, O, R> {

    public BaseComponentModule(Object host) {
    }
}
