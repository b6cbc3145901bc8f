/*
 * Notification payload that Gson parses from server JSON and that travels between components as a
 * Parcelable. getListRules turns the rule string into AppRuleItem entries, but only when isApp is
 * 1. toString renders the fields as JSON-shaped text.
 */
package code.network.api;

import android.os.Parcel;
import android.os.Parcelable;

import code.utils.tools.Tools;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Adds url, button, rule and isApp to a notification. In its parcel these fields follow the
 * parent's, with isApp first.
 */
public final class AdsNotificationResponse extends NotificationResponse {
    /**
     * Parcelable needs a static field named CREATOR; it rebuilds instances through the parcel
     * constructor and hides the parent's CREATOR.
     */
    public static final AdsNotificationResponse.CREATOR CREATOR = new AdsNotificationResponse.CREATOR(null);
    /**
     * Tag for the crash log written by getListRules.
     */
    private final String TAG = AdsNotificationResponse.class.getSimpleName();
    @SerializedName("url")
    private String url = "";
    @SerializedName("button")
    private String button = "";
    @SerializedName("rule")
    private String rule = "";
    @SerializedName("is_app")
    private int isApp;

    /**
     * Gson builds instances through this constructor, so keys absent from the message keep the
     * defaults above.
     */
    public AdsNotificationResponse() {
    }

    /**
     * Reads in the exact order writeToParcel writes: the parent's fields, then isApp, url, button,
     * rule. Null strings become empty.
     */
    public AdsNotificationResponse(Parcel parcel) {
        super(parcel);
        isApp = parcel.readInt();
        String readUrl = parcel.readString();
        url = readUrl == null ? "" : readUrl;
        String readButton = parcel.readString();
        button = readButton == null ? "" : readButton;
        String readRule = parcel.readString();
        rule = readRule != null ? readRule : "";
    }

    // The rule has the form "package:condition|package:condition|..."; trailing empty parts are skipped.
    public final ArrayList<AppRuleItem> getListRules() {
        ArrayList<AppRuleItem> list = new ArrayList<>();
        try {
            // Non-app notifications, and app ones with an empty rule, give an empty list.
            if (!isAppNotification() || this.rule.length() == 0) {
                return list;
            }
            String[] rules = this.rule.split("\\|");
            for (String item : rules) {
                // Example: "com.a:1|com.b:x|:2|com.c" adds com.a with 1 and com.b with whatever
                // convertStringToInt returns for "x"; ":2" has an empty package and "com.c" has no
                // colon, so both are skipped, and any text after a second colon is ignored.
                String[] parts = item.split(":");
                if (parts.length > 1 && parts[0].length() != 0 && parts[1].length() != 0) {
                    list.add(new AppRuleItem(parts[0],
                            Tools.Companion.convertStringToInt(parts[1],
                            AppRuleItem.Companion.getMUST_BE_NOT_INSTALLED_CONDITION())));
                }
            }
        } catch (Throwable e) {
            // A failure part way through returns the items added so far.
            Tools.Companion.logCrash(TAG, "ERROR!!! getListRules()", e);
        }
        return list;
    }

    public final int isApp() {
        return isApp;
    }

    @Override
    public String toString() {
        // Single-line form of toString(boolean).
        return toString(false);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must match the read order of the parcel constructor.
        dest.writeInt(isApp);
        dest.writeString(url);
        dest.writeString(button);
        dest.writeString(rule);
    }

    public final boolean isAppNotification() {
        // Only the value 1 counts; any other int means not an app notification.
        return isApp == 1;
    }

    public final String toString(boolean withNewLines) {
        String separator;
        if (withNewLines) {
            separator = "\n";
        } else {
            separator = "";
        }
        String result = "{" + separator;
        try {
            // Values are inserted as they are, with no escaping.
            result = result + "\"isApp\": \"" + isApp + "\"";
            result = result + "," + separator + "\"url\": \"" + url + "\"";
            result = result + "," + separator + "\"button\": \"" + button + "\"";
            result = result + "," + separator + "\"rule\": \"" + rule + "\"";
            result = result + "," + separator + "\"title\": \"" + getTitle() + "\"";
            result = result + "," + separator + "\"message\": \"" + getMessage() + "\"";
            result = result + separator + "}";
        } catch (Exception e) {
            // Returns whatever has been built so far.
        }
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    public final String getButton() {
        return button;
    }

    public final String getRule() {
        return rule;
    }

    public final String getTAG() {
        return TAG;
    }

    public final String getUrl() {
        return url;
    }

    public final void setApp(int isApp) {
        this.isApp = isApp;
    }

    public final void setButton(String button) {
        this.button = button;
    }

    public final void setRule(String rule) {
        this.rule = rule;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public static final class CREATOR implements Parcelable.Creator<AdsNotificationResponse> {
        @Override
        public AdsNotificationResponse createFromParcel(Parcel parcel) {
            return new AdsNotificationResponse(parcel);
        }

        @Override
        public AdsNotificationResponse[] newArray(int size) {
            return new AdsNotificationResponse[size];
        }

        private CREATOR() {}

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }
    }
}
