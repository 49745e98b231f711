// Stand-in for OpenTok's OpentokError (com.opentok.android): an error reported to a session's or a
// publisher's listener, with its code.
package com.opentok.android;

public class OpentokError {

    public enum ErrorCode {
        /**
         * Only one code here; the SDK's enum has many.
         */
        AuthorizationFailure
    }

    private final ErrorCode errorCode;
    private final String message;

    public OpentokError(ErrorCode errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
