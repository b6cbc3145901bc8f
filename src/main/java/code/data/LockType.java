/*
 * Lock kinds, each with a fixed int code. Gson writes and reads them as the string form of that
 * code, and parse maps an int back to its constant.
 */
package code.data;

import com.google.gson.annotations.SerializedName;

public enum LockType {

    /**
     * Gson stores "0" through "3" instead of the constant names, matching getCode.
     */
    @SerializedName("0")
    NONE(0),
    @SerializedName("1")
    GRAPHIC(1),
    @SerializedName("2")
    PASSWORD(2),
    @SerializedName("3")
    ERROR_SCREEN(3);

    public static final Companion Companion = new Companion();

    private final int code;

    public static final class Companion {

        /**
         * Any code other than 1, 2 or 3 falls back to NONE, e.g. parse(7) and parse(-1) both give
         * NONE.
         */
        public final LockType parse(int code) {
            switch (code) {
                case 1:
                    return GRAPHIC;
                case 2:
                    return PASSWORD;
                case 3:
                    return ERROR_SCREEN;
                default:
                    return NONE;
            }
        }

        private Companion() {
        }

    }

    LockType(int code) {
        this.code = code;
    }

    public static LockType parse(int code) {
        return Companion.parse(code);
    }

    public final int getCode() {
        return this.code;
    }

    public final boolean isUndefined() {
        return this == NONE;
    }
}
