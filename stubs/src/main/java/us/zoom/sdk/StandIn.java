// Part of the Zoom Video SDK stand-in (see ZoomVideoSDK): what the stand-in's own helpers and users
// answer for the members that only the SDK's internal layer (src/main/java/us) implements.
package us.zoom.sdk;

final class StandIn {
    private StandIn() {
    }

    static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("The Zoom Video SDK stand-in does not do this");
    }
}
