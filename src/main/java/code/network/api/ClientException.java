/*
 * Unchecked exception for API replies whose status is outside the success range.
 * ResponseDeserializer throws it with the reply's message, code and status.
 */
package code.network.api;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ClientException extends RuntimeException {
    private int code;
    private int status;

    /**
     * The constructors without code and status leave both at 0.
     */
    public ClientException() {}

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public ClientException(Throwable cause) {
        super(cause);
    }

    public ClientException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public ClientException(String message, int code, int status) {
        super(message);
        this.code = code;
        this.status = status;
    }

    /**
     * Default-argument form: bit 1 zeroes code and bit 2 zeroes status, while message is always
     * used.
     */
    public ClientException(String message, int code, int status, int mask, DefaultConstructorMarker marker) {
        this(message, (mask & 2) != 0 ? 0 : code, (mask & 4) != 0 ? 0 : status);
    }

    public final int getCode() {
        return this.code;
    }
}
