/*
 * Base notification payload: Gson fills its five fields from server JSON keys, it travels between
 * components as a Parcelable, and toStr renders it as JSON-shaped text. Strings default to empty
 * both in their initializers and when a parcel holds null, so a getter returns null only if a
 * setter stored one.
 */
package code.network.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class NotificationResponse implements Parcelable {
    /**
     * Parcelable rebuilds instances through the parcel constructor using this field.
     */
    public static final CREATOR CREATOR = new CREATOR(null);
    @SerializedName("title")
    private String title = "";
    @SerializedName("message")
    private String message = "";
    /**
     * Start and stop times are kept as the raw server strings and are not parsed here.
     */
    @SerializedName("show_start_time")
    private String timeStartShowing = "";
    @SerializedName("show_stop_time")
    private String timeStopShowing = "";
    @SerializedName("time_showing")
    private int timeShowing;

    /**
     * Used by Gson, and chained by the parcel constructor so the field initializers run first.
     */
    public NotificationResponse() {
    }

    /**
     * Builds a JSON-shaped string.
     */
    public final String toStr(boolean withNewLines) {
        String separator;
        if (withNewLines) {
            separator = "\n";
        } else {
            separator = "";
        }
        String result = "{" + separator;
        try {
            // Values are inserted as they are, with no escaping.
            result = result + "\"title\": \"" + title + "\"";
            result = result + "," + separator + "\"message\": \"" + message + "\"";
            result = result + "," + separator + "\"timeShowing\": \"" + timeShowing + "\"";
            result = result + "," + separator + "\"show_start_time\": \"" + timeStartShowing + "\"";
            result = result + "," + separator + "\"show_stop_time\": \"" + timeStopShowing + "\"";
            result = result + separator + "}";
        } catch (Exception e) {
            // Returns whatever has been built so far.
        }
        return result;
    }

    /**
     * Order is title, message, timeShowing, start time, stop time, and the parcel constructor must
     * read in the same order. AdsNotificationResponse writes its own fields after these.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.message);
        parcel.writeInt(this.timeShowing);
        parcel.writeString(this.timeStartShowing);
        parcel.writeString(this.timeStopShowing);
    }

    public NotificationResponse(Parcel parcel) {
        // this() runs the initializers, and each read below then overwrites its field.
        this();
        String readTitle = parcel.readString();
        if (readTitle == null) {
            readTitle = "";
        }
        this.title = readTitle;
        String readMessage = parcel.readString();
        if (readMessage == null) {
            readMessage = "";
        }
        this.message = readMessage;
        // The int sits between the two groups of strings, as in writeToParcel; reading it anywhere
        // else would shift every later field.
        this.timeShowing = parcel.readInt();
        String readTimeStartShowing = parcel.readString();
        if (readTimeStartShowing == null) {
            readTimeStartShowing = "";
        }
        this.timeStartShowing = readTimeStartShowing;
        String readTimeStopShowing = parcel.readString();
        this.timeStopShowing = readTimeStopShowing != null ? readTimeStopShowing : "";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    public final String getMessage() {
        return this.message;
    }

    public final int getTimeShowing() {
        return this.timeShowing;
    }

    public final String getTimeStartShowing() {
        return this.timeStartShowing;
    }

    public final String getTimeStopShowing() {
        return this.timeStopShowing;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setTimeShowing(int timeShowing) {
        this.timeShowing = timeShowing;
    }

    public final void setTimeStartShowing(String timeStartShowing) {
        this.timeStartShowing = timeStartShowing;
    }

    public final void setTimeStopShowing(String timeStopShowing) {
        this.timeStopShowing = timeStopShowing;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public static final class CREATOR implements Parcelable.Creator<NotificationResponse> {
        @Override
        public NotificationResponse createFromParcel(Parcel parcel) {
            return new NotificationResponse(parcel);
        }

        @Override
        public NotificationResponse[] newArray(int size) {
            return new NotificationResponse[size];
        }

        private CREATOR() {}

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }
    }
}
