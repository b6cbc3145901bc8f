package app.model;

/**
 * A window of another app that the accessibility service watches for: the event type, the package
 * and (when not empty) the class of the window.
 */
public final class ObservableApp {
    public final int eventType;
    public final String packageName;
    public final String className;

    public ObservableApp(int eventType, String packageName, String className) {
        this.eventType = eventType;
        this.packageName = packageName;
        this.className = className;
    }

    @Override
    public String toString() {
        return "ObservableApp(" + eventType + ", " + packageName + ", " + className + ")";
    }
}
