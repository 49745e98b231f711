/*
 * Controls local video through the video helper's native handle. It covers starting and stopping
 * video and preview, listing and choosing cameras, managing virtual backgrounds, and mirror,
 * rotation, aspect-ratio and quality settings. Each public method forwards its arguments unchanged
 * to a private native method and returns that result, so all state, including the selected camera
 * and background, lives in native code. Camera entries and background items are exchanged as long
 * handles or lists of Long.
 */
package us.zoom.internal;

import java.util.List;

public class IZoomVideoSDKVideoHelper {
	private static native int startVideoImpl(long nativeRef);
	public static int startVideo(long  nativeRef) { return startVideoImpl(nativeRef);}
	
	private static native int stopVideoImpl(long nativeRef);
	public static int stopVideo(long  nativeRef) { return stopVideoImpl(nativeRef);}
	
	/**
	 * pRendevous is a native handle that both startVideoPreview and stopVideoPreview take. Java
	 * keeps no copy of it, so the caller must hold on to it for the stop call.
	 */
	private static native int startVideoPreviewImpl(long nativeRef, long pRendevous, String deviceid);
	public static int startVideoPreview(long nativeRef, long pRendevous, String deviceid) { return startVideoPreviewImpl(nativeRef,  pRendevous,deviceid);}
	
	private static native int stopVideoPreviewImpl(long nativeRef,long pRendevous);
	public static int stopVideoPreview(long nativeRef,long pRendevous) { return stopVideoPreviewImpl(nativeRef,pRendevous);}
	
	private static native List<Long> getCameraListImpl(long nativeRef);
	public static List<Long> getCameraList(long nativeRef) { return getCameraListImpl(nativeRef);}
	
	/**
	 * selectCamera and startVideoPreview name a camera by its String device id, not by the long
	 * values that getCameraList returns.
	 */
	private static native boolean selectCameraImpl(long nativeRef,String deviceid);
	public static boolean selectCamera(long nativeRef,String deviceid) { return selectCameraImpl(nativeRef,deviceid);}
	
	private static native boolean switchCameraImpl(long nativeRef);
	public static boolean  switchCamera(long nativeRef) { return switchCameraImpl(nativeRef);}
	
	private static native List<Long> getVirtualBackgroundItemListImpl(long nativeRef);
	public static List<Long> getVirtualBackgroundItemList(long nativeRef) { return getVirtualBackgroundItemListImpl(nativeRef);}
	
	/**
	 * The parameter is spelled outpur. It goes to native code together with the bitmap file path,
	 * and the int result comes back unchanged.
	 */
	private static native int addVirtualBackgroundItemImpl(long nativeRef, JNIOutPut outpur, String bitmapFile);
	public static int addVirtualBackgroundItem(long nativeRef, JNIOutPut outpur, String bitmapFile) { return addVirtualBackgroundItemImpl(nativeRef,  outpur,  bitmapFile);}
	
	private static native int removeVirtualBackgroundItemImpl(long nativeRef,long pVirtualBackgroundDataHelper);
	public static int removeVirtualBackgroundItem(long nativeRef,long pVirtualBackgroundDataHelper) { return removeVirtualBackgroundItemImpl(nativeRef,pVirtualBackgroundDataHelper); }
	
	private static native int setVirtualBackgroundItemImpl(long nativeRef,long pVirtualBackgroundDataHelper);
	public static int setVirtualBackgroundItem(long nativeRef,long pVirtualBackgroundDataHelper) { return setVirtualBackgroundItemImpl(nativeRef,pVirtualBackgroundDataHelper);}
	
	private static native long getSelectedVirtualBackgroundItemImpl(long nativeRef);
	public static long getSelectedVirtualBackgroundItem(long nativeRef) { return getSelectedVirtualBackgroundItemImpl(nativeRef);}
	
	private static native int getNumberOfCamerasImpl(long nativeRef);
	public static int getNumberOfCameras(long nativeRef) { return getNumberOfCamerasImpl(nativeRef);}
	
	private static native int mirrorMyVideoImpl(long nativeRef,boolean mirrored);
	public static int mirrorMyVideo( long nativeRef,boolean mirrored) { return mirrorMyVideoImpl(nativeRef,mirrored);}
	
	private static native boolean isMyVideoMirroredImpl(long nativeRef);
	public static boolean isMyVideoMirrored(long nativeRef) { return isMyVideoMirroredImpl(nativeRef);}
	
	/**
	 * Rotation is a raw int forwarded with no range check, so any int value reaches native code.
	 */
	private static native boolean rotateMyVideoImpl(long nativeRef,int Rotation);
	public static boolean rotateMyVideo(long nativeRef,int Rotation) { return rotateMyVideoImpl(nativeRef,Rotation);}
	
	private static native boolean enableOriginalAspectRatioImpl(long nativeRef,boolean enable);
	public static boolean enableOriginalAspectRatio( long nativeRef,boolean enable) { return enableOriginalAspectRatioImpl(nativeRef,enable);}
	
	private static native boolean isOriginalAspectRatioEnabledImpl(long nativeRef);
	public static boolean isOriginalAspectRatioEnabled(long nativeRef) { return  isOriginalAspectRatioEnabledImpl(nativeRef);}
	
	/**
	 * preference is declared as Object, so any reference compiles here. Java never checks which
	 * type the native code accepts.
	 */
	private static native int setVideoQualityPreferenceImpl(long nativeRef,Object preference);
	public static int setVideoQualityPreference( long nativeRef,Object preference) { return setVideoQualityPreferenceImpl(nativeRef,preference);}
    
}
