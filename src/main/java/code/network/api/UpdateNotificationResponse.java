/*
 * Holds an update notification from the backend, with a download url and a version number that
 * Gson maps from JSON. It also travels between components as a Parcelable. Only the version
 * crosses a parcel, so a rebuilt object has an empty url; title and message come from the
 * NotificationResponse parent.
 */
package code.network.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class UpdateNotificationResponse extends NotificationResponse {

    public static final CREATOR CREATOR = new CREATOR();

    @SerializedName("url")
    private String url;

    @SerializedName("version")
    private int version;

    public static final class CREATOR implements Parcelable.Creator<UpdateNotificationResponse> {
        private CREATOR() {
        }

        @Override
        public UpdateNotificationResponse createFromParcel(Parcel parcel) {
            return new UpdateNotificationResponse(parcel);
        }

        @Override
        public UpdateNotificationResponse[] newArray(int size) {
            return new UpdateNotificationResponse[size];
        }
    }

    /**
     * Gson builds instances through this constructor, so a message without a url keeps it empty.
     */
    public UpdateNotificationResponse() {
        this.url = "";
    }

    public UpdateNotificationResponse(Parcel parcel) {
        // The url is not in the parcel, so it is reset to empty instead of read.
        this.url = "";
        // Reads the single int that writeToParcel writes, in the same order.
        this.version = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setVersion(int version) {
        this.version = version;
    }

    // Only the version is written to the parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.version);
    }

    @Override
    public String toString() {
        return toString(false);
    }

    /**
     * With multiline false and version 5 the result is {"version": "5","title": "…","message":
     * "…"}; true adds a newline after "{", before each later field and before "}".
     */
    public final String toString(boolean multiline) {
        String newline;
        if (multiline) {
            newline = "\n";
        } else {
            newline = "";
        }
        String result = "{" + newline;
        // If a getter throws, the fields appended so far are returned without the closing brace.
        try {
            result = result + "\"version\": \"" + this.version + "\"";
            result = result + "," + newline + "\"title\": \"" + getTitle() + "\"";
            result = result + "," + newline + "\"message\": \"" + getMessage() + "\"";
            result = result + newline + "}";
        } catch (Exception ignored) {
        }
        return result;
    }
}
