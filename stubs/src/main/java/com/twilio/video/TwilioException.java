// Stand-in for Twilio Video's TwilioException (the served 7.10.2 needs native libraries that can't
// load here): an error with Twilio's numeric code.
package com.twilio.video;

public class TwilioException extends Exception {
    private final int code;

    public TwilioException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
