// Stand-in for Twilio Video's LogLevel (the served 7.10.2 needs native libraries that can't load here).
// How much the SDK logs; Video keeps the level set.
package com.twilio.video;

public enum LogLevel {
    ALL
}
