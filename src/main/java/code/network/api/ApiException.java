/*
 * Unchecked exception that carries an integer code with its message; the cause-only constructor
 * leaves the code at 0.
 */
package code.network.api;

public final class ApiException extends RuntimeException {
    private int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int code) {
        this.code = code;
    }
}
