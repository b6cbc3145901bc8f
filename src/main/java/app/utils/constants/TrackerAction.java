package app.utils.constants;

/**
 * Analytics labels of the permission waits: asked, then granted.
 */
public final class TrackerAction {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final String permissionRequest = "permission_request";
        public final String permissionGranted = "permission_granted";
    }
}
