/*
 * Part of the stand-in backend (see StandInBackend): a refusal, sent as the envelope's "error"
 * with its code.
 */
package stub.backend;

public final class ApiError extends RuntimeException {
    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public static ApiError badRequest(String message) {
        return new ApiError(400, message);
    }

    public static ApiError notFound(String message) {
        return new ApiError(404, message);
    }
}
