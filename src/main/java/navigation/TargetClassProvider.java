package navigation;

/**
 * Names the activity class an intent builder starts.
 */
public interface TargetClassProvider {
    Class<?> getTargetClass();
}
