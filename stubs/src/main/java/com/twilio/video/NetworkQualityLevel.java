// Stand-in for Twilio Video's NetworkQualityLevel (the served 7.10.2 needs native libraries that can't load here).
// Reported in participants' onNetworkQualityLevelChanged, which the stand-in never calls, so it has no values yet.
package com.twilio.video;

public enum NetworkQualityLevel {
}
