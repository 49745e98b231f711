// Stand-in for us.zoom.net.AndroidCertVerifyResult of the Zoom Video SDK, which the repo's copy of
// the SDK's network layer (src/main/java/us/zoom/net) returns but does not hold; written from those
// callers: the status of a certificate check (0 trusted, negative an error), read by native code.
package us.zoom.net;

public class AndroidCertVerifyResult {
    private final int status;

    public AndroidCertVerifyResult(int status) {
        this.status = status;
    }
}
