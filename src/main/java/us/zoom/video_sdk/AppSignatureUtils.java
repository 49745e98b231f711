/*
 * Reads the signing certificates of an installed package through PackageManager, and getSignatures
 * is a shortcut for the caller's own package. The lookup picks its request flags with
 * CameraPreloadPolicy.isApi28OrAbove() and then reads whichever PackageInfo field those flags
 * fill. Every failure path returns null instead of throwing, so callers must null-check the
 * result.
 */
package us.zoom.video_sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppSignatureUtils {
    private static final String TAG = "ZmAppUtils";

    @Nullable
    public static Signature[] getSignatures(@NonNull Context context) {
        return getSignaturesForPackage(context, context.getPackageName());
    }

    @Nullable
    public static Signature[] getSignaturesForPackage(@NonNull Context context, @NonNull String packageName) {
        Signature[] signatureArr = null;
        // An empty package name returns null before PackageManager is touched.
        if (HomeSessionsView.isEmpty(packageName)) {
            ZoomLog.error(TAG, "packageName is null");
            return null;
        }
        try {
            PackageInfo packageInfo;
            PackageManager packageManager = context.getPackageManager();
            int flag = PackageManager.GET_SIGNATURES;
            if (CameraPreloadPolicy.isApi28OrAbove()) {
                // GET_SIGNING_CERTIFICATES | GET_SIGNATURES
                flag = 134217792;
            }
            packageInfo = packageManager.getPackageInfo(packageName, flag);
            // This repeats the check that chose the flag, so signingInfo is read only when it was
            // requested and the legacy signatures field is read only in the other case.
            if (CameraPreloadPolicy.isApi28OrAbove()) {
                SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo != null) {
                    signatureArr = signingInfo.getApkContentsSigners();
                }
            } else {
                signatureArr = packageInfo.signatures;
            }
            return signatureArr;
        } catch (Exception e) {
            ZoomLog.error(TAG, e, "");
            return null;
        }
    }
}
