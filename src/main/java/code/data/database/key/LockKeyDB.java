/*
 * Holds one saved lock configuration: a row id, a numeric lock type and three string keys, one per
 * lock kind, serialized by Gson under the field names shown. Every constructor and setter rejects
 * a null string, so a caller that wants an absent key passes the empty string instead.
 */
package code.data.database.key;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LockKeyDB {

    @SerializedName("id")
    private long id;

    @SerializedName("keyType")
    private int keyType;

    @SerializedName("graphKey")
    private String graphKey;

    @SerializedName("passwordKey")
    private String passwordKey;

    @SerializedName("errorScreenKey")
    private String errorScreenKey;

    /**
     * Throws on a null graphKey, passwordKey or errorScreenKey; id and keyType accept any value.
     */
    public LockKeyDB(long id, int keyType, String graphKey, String passwordKey, String errorScreenKey) {
        Intrinsics.checkNotNullParameter(graphKey, "graphKey");
        Intrinsics.checkNotNullParameter(passwordKey, "passwordKey");
        Intrinsics.checkNotNullParameter(errorScreenKey, "errorScreenKey");
        this.id = id;
        this.keyType = keyType;
        this.graphKey = graphKey;
        this.passwordKey = passwordKey;
        this.errorScreenKey = errorScreenKey;
    }

    // Default-argument constructor: every bit set in mask replaces that argument with its default value
    public LockKeyDB(long id, int keyType, String graphKey, String passwordKey, String errorScreenKey, int mask,
            DefaultConstructorMarker marker) {
        // Example: mask 5 (bits 1 and 4) yields id 0 and graphKey "", while keyType, passwordKey
        // and errorScreenKey pass through. Defaults are substituted before the checks run, so a
        // masked null string never throws.
        this((mask & 1) != 0 ? 0L : id, (mask & 2) != 0 ? 0 : keyType, (mask & 4) != 0 ? "" : graphKey,
                (mask & 8) != 0 ? "" : passwordKey, (mask & 0x10) != 0 ? "" : errorScreenKey);
    }

    // Constructors
    public LockKeyDB( ) {
        // Mask 31 sets all five bits, so the null arguments are replaced and the object starts
        // with id 0, type 0 and three empty keys.
        this(0, 0, null, null, null, 31, null);
    }

    // Getters and Setters
    public final String getErrorScreenKey() {
        return this.errorScreenKey;
    }

    public final String getGraphKey() {
        return this.graphKey;
    }

    public final long getId() {
        return this.id;
    }

    public final int getKeyType() {
        return this.keyType;
    }

    public final String getPasswordKey() {
        return this.passwordKey;
    }

    /**
     * Each string setter throws on null, keeping the same non-null rule the constructor enforces.
     */
    public final void setErrorScreenKey(String errorScreenKey) {
        Intrinsics.checkNotNullParameter(errorScreenKey, "<set-?>");
        this.errorScreenKey = errorScreenKey;
    }

    public final void setGraphKey(String graphKey) {
        Intrinsics.checkNotNullParameter(graphKey, "<set-?>");
        this.graphKey = graphKey;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public final void setPasswordKey(String passwordKey) {
        Intrinsics.checkNotNullParameter(passwordKey, "<set-?>");
        this.passwordKey = passwordKey;
    }
}
