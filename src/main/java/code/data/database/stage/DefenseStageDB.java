/*
 * Holds the defense stage setting as one row with a numeric id and an on/off flag, under Gson
 * names matching the fields. The no-argument constructor reaches both defaults through the mask
 * constructor below.
 */
package code.data.database.stage;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DefenseStageDB {
    @SerializedName("id")
    private long id;

    @SerializedName("stage")
    private boolean stage;

    public DefenseStageDB() {
        // Mask 3 sets both bits, so id becomes 0 and stage becomes false.
        this(0L, false, 3, null);
    }

    public DefenseStageDB(long id, boolean stage) {
        this.id = id;
        this.stage = stage;
    }

    public final long getId() {
        return this.id;
    }

    public final boolean getStage() {
        return this.stage;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setStage(boolean stage) {
        this.stage = stage;
    }

    // Each set bit of mask makes the matching argument fall back to its default.
    public DefenseStageDB(long id, boolean stage, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0L : id, (mask & 2) != 0 ? false : stage);
    }
}
