/*
 * Part of the stand-in backend (see StandInBackend): a refusal, sent as the envelope's "error"
 * with its code.
 */
package stub.backend;

public final class ApiError extends RuntimeException {
    public final int code;
    /** The text the app shows; the message is what its code compares. */
    public final String displayMessage;

    public ApiError(int code, String message) {
        this(code, message, message);
    }

    public ApiError(int code, String message, String displayMessage) {
        super(message);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public static ApiError badRequest(String message) {
        return new ApiError(400, message);
    }

    public static ApiError notFound(String message) {
        return new ApiError(404, message);
    }
}
