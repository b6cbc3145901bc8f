/*
 * Device admin receiver with no overrides, so every DeviceAdminReceiver callback keeps its default
 * behaviour.
 */
package code.jobs.receivers;

import android.app.admin.DeviceAdminReceiver;

public final class ProtectDeviceAdminReceiver extends DeviceAdminReceiver {
}
