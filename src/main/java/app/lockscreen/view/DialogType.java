/*
 * Lists the dialog kinds, each with a fixed integer code, and maps a code back to its constant
 * through the static companion created when the class loads.
 */
package app.lockscreen.view;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum DialogType {
    NONE(0),
    RATING_WITH_CAT(1),
    RATING(2),
    LIST_DIALOG(3),
    PERMISSION(4);
    
    public static final TypeCompanion Companion;
    
    private final int code;

    public static final class TypeCompanion {
        // Unknown codes resolve to NONE
        public final DialogType fromCode(int code) {
            // This is a linear scan in declaration order; for example, fromCode(2) checks NONE and
            // RATING_WITH_CAT before returning RATING.
            for (DialogType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return NONE;
        }

        public TypeCompanion() {
        }

        /**
         * The marker argument is ignored.
         */
        public TypeCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private DialogType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    static {
        Companion = new TypeCompanion(null);
    }
}
