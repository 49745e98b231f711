/*
 * Keeps static registries that pair native handles with their Java wrappers (users, raw-data pipe
 * delegates, share video and audio senders, annotation helpers and views) and turns native int
 * codes into SDK enum values. User wrappers are created lazily on first lookup by handle. Each
 * raw-data delegate gets one native listener, recorded with the pipe and user it came from. When a
 * user or pipe goes away, its listener handle is queued in a set and released only on session
 * leave or cleanup. Those two methods also zero the cached users' handles before dropping them.
 */
package us.zoom.internal;

import android.os.Message;
import android.util.ArrayMap;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKAudioStatus;
import us.zoom.sdk.ZoomVideoSDKCRCCallStatus;
import us.zoom.sdk.ZoomVideoSDKChatMessageDeleteType;
import us.zoom.sdk.ZoomVideoSDKChatPrivilegeType;
import us.zoom.sdk.ZoomVideoSDKDialInNumberType;
import us.zoom.sdk.ZoomVideoSDKLiveStreamStatus;
import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper;
import us.zoom.sdk.ZoomVideoSDKMultiCameraStreamStatus;
import us.zoom.sdk.ZoomVideoSDKNetworkStatus;
import us.zoom.sdk.ZoomVideoSDKPhoneFailedReason;
import us.zoom.sdk.ZoomVideoSDKPhoneStatus;
import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate;
import us.zoom.sdk.ZoomVideoSDKRecordingConsentHandler;
import us.zoom.sdk.ZoomVideoSDKRecordingStatus;
import us.zoom.sdk.ZoomVideoSDKShareAudioSource;
import us.zoom.sdk.ZoomVideoSDKShareSource;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKVideoSubscribeFailReason;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundDataType;

public class JNIMappingHelper {
	private static final String TAG = "JNIMappingHelper";

	/**
	 * Cache of user wrappers by native handle. Only getUserByHandle fills it, so key 0 is never
	 * stored.
	 */
	private static Map<Long, ZoomVideoSDKUserImpl> userMap = new HashMap<>();
	/**
	 * Holds one wrapper per delegate, with the native listener plus the pipe and user it was
	 * created for. removeRawDataPipe searches it by pipe and onUserLeave searches it by user.
	 */
	private static Map<ZoomVideoSDKRawDataPipeDelegate, PipeDelegateWrap> rawdataDelegateMap = new ConcurrentHashMap<>();
	/**
	 * Senders are kept per source so the remove methods can find and release them.
	 */
	private static Map<ZoomVideoSDKShareSource, ZoomVideoSDKShareSenderImpl> shareSourceMap = new HashMap<>();
	/**
	 * Audio senders per source. They are released only through removeAudioSender, and neither
	 * onCleanUp nor onSessionLeave clears this map.
	 */
	private static Map<ZoomVideoSDKShareAudioSource, ZoomVideoSDKShareAudioSenderImpl> audioSourceMap = new HashMap<>();

	/**
	 * Annotation helpers keyed by native handle. The field is public, so code outside this class
	 * can read and change it directly.
	 */
	public static Map<Long, ZoomVideoSDKAnnotationHelper> annotationHelperMap = new ArrayMap<>();

	/**
	 * Maps each annotated video view to its native handle. Lookups by handle or by render info
	 * scan it linearly.
	 */
	private static Map<ZoomVideoSDKVideoView,Long> annotationViewNativeHandleMap = new ArrayMap<>();


	/**
	 * Native listener handles waiting for RawDataPipeDelegateJNI.release. onUserLeave and
	 * removeRawDataPipe fill it, and onSessionLeave and onCleanUp drain it.
	 */
	private static Set<Long> releasePipeList = new HashSet<>();
	/**
	 * Stored as given by setRotateMyVideoAction and returned unchanged; nothing here interprets
	 * the value.
	 */
	private static int rotateMyVideoAction = 0;

	public static void clearAnnotationMap() {
		annotationViewNativeHandleMap.clear();
		annotationHelperMap.clear();
	}

	public static ZoomVideoSDKShareAudioSenderImpl createAudioSender(ZoomVideoSDKShareAudioSource audioSource, long nativeHandle) {
		ZoomVideoSDKShareAudioSenderImpl sender = new ZoomVideoSDKShareAudioSenderImpl(nativeHandle);
		audioSourceMap.put(audioSource, sender);
		return sender;
	}

	/**
	 * If the delegate is already registered, returns its existing native listener and ignores this
	 * call's videoPipe and userHandle, keeping the first ones. Otherwise a new
	 * RawDataPipeDelegateJNI creates a native listener, whose handle is recorded with the pipe and
	 * user and then returned.
	 */
	public static long createRawDataPipeDelegate(ZoomVideoSDKRawDataPipeDelegate delegate, long videoPipe, long userHandle) {
		PipeDelegateWrap wrap= rawdataDelegateMap.get(delegate);
		if (wrap == null) {
			RawDataPipeDelegateJNI delegateJNI = new RawDataPipeDelegateJNI(delegate);
			long m_listener = delegateJNI.createRawdataDelegateImpl();
			wrap = new PipeDelegateWrap(videoPipe, m_listener, userHandle);
			rawdataDelegateMap.put(delegate, wrap);
		}
		return wrap.jniListener;
	}

	public static ZoomVideoSDKShareSenderImpl createShareSender(ZoomVideoSDKShareSource shareSource, long nativeHandle) {
		ZoomVideoSDKShareSenderImpl sender = new ZoomVideoSDKShareSenderImpl(nativeHandle);
		shareSourceMap.put(shareSource, sender);
		return sender;
	}

	/**
	 * Handle 0 returns 0 without entering native code.
	 */
	public static int getInternalUserID(long userHandle) {
		if (userHandle == 0) {
			return 0;
		}
		return getInternalUserIDImpl(userHandle);
	}

	/**
	 * As with user handles, pipe handle 0 returns 0 without a native call.
	 */
	public static int getPipeUserID(long pipeHandle) {
		if (pipeHandle == 0) {
			return 0;
		}
		return getPipeUserIDImpl(pipeHandle);
	}


	public static PipeDelegateWrap getRawDataPipeDelegate(ZoomVideoSDKRawDataPipeDelegate delegate) {
		return rawdataDelegateMap.get(delegate);
	}

	public static int getRotateMyVideoAction() {
		return rotateMyVideoAction;
	}

	/**
	 * Returns 0 when the session has no own-user handle, which matches what getInternalUserID
	 * gives for handle 0.
	 */
	public static int getMyself() {
		long nativehandle = IZoomVideoSDKSession.getMyself(IZoomVideoSDK.getSessionInfo());
		if (nativehandle == 0) {
			return 0;
		}
		return getInternalUserID(nativehandle);
	}

	/**
	 * Wraps a handle on first use and caches it, so later calls return the same object. The map is
	 * checked before the zero test, but 0 is never inserted, so handle 0 always yields null.
	 */
	public static ZoomVideoSDKUserImpl getUserByHandle(long nativeHandle) {
		ZoomVideoSDKUserImpl user = userMap.get(nativeHandle);
		if (user == null) {
			if (nativeHandle == 0) {
				return null;
			}
			user = new ZoomVideoSDKUserImpl(nativeHandle);
			userMap.put(nativeHandle, user);
		}
		return user;
	}
	/**
	 * Returns -1 rather than 0 for a zero handle. Example: with no own handle, getMyself gives 0,
	 * while a user with handle 0 gives -1, so isMyself returns false.
	 */
	public static int getUserId(ZoomVideoSDKUserImpl user) {
		if (user.getNativeHandle() == 0) {
			return -1;
		}
		return getInternalUserID(user.getNativeHandle());
	}

	/**
	 * Returns the first view mapped to the handle, or null if none matches.
	 */
	public static ZoomVideoSDKVideoView getVideoViewFromNativeHandle(long nativeHandle){
		Set<ZoomVideoSDKVideoView> videoViews = annotationViewNativeHandleMap.keySet();
		if(videoViews == null){
			return null;
		}

		for (ZoomVideoSDKVideoView videoView : videoViews){
			if(annotationViewNativeHandleMap.get(videoView) == nativeHandle){
				return videoView;
			}
		}
		return null;
	}

	public static boolean isMyself(ZoomVideoSDKUserImpl user) {
		if(null == user){
			return false;
		}
		return JNIMappingHelper.getMyself() == JNIMappingHelper.getUserId(user);
	}

	/**
	 * The int is used directly as the ordinal, and values at or above the enum's length fall back
	 * to ZoomVideoSDKAudioType_None. Most mappers below follow this pattern, falling back to
	 * either a None-style constant or null.
	 */
	public static ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType mappingAudioType(int type) {
		if (ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.values().length <= type) {
			return ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_None;
		}
		return ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.values()[type];
	}

	/**
	 * This mapper, like the others that return null for out-of-range codes, leaves unknown values
	 * for the caller to handle.
	 */
	public static ZoomVideoSDKCRCCallStatus mappingCRCDeviceStatusChanged(int status) {
		if (ZoomVideoSDKCRCCallStatus.values().length <= status) {
			return null;
		}
		return ZoomVideoSDKCRCCallStatus.values()[status];
	}

	public static ZoomVideoSDKChatMessageDeleteType mappingChatMessageDeleteType(int deleteType) {
		if (ZoomVideoSDKChatMessageDeleteType.values().length <= deleteType) {
			return null;
		}
		return ZoomVideoSDKChatMessageDeleteType.values()[deleteType];
	}

	public static ZoomVideoSDKChatPrivilegeType mappingChatPrivilegeType(int type) {
		if (ZoomVideoSDKChatPrivilegeType.values().length <= type) {
			return null;
		}
		return ZoomVideoSDKChatPrivilegeType.values()[type];
	}

	public static ZoomVideoSDKRecordingStatus mappingCloudRecordingStatus(int status) {
		if (ZoomVideoSDKRecordingStatus.values().length <= status) {
			return null;
		}
		return ZoomVideoSDKRecordingStatus.values()[status];
	}

	public static ZoomVideoSDKRecordingConsentHandler.ConsentType mappingConsentType(int status) {
		if (ZoomVideoSDKRecordingConsentHandler.ConsentType.values().length <= status) {
			return null;
		}
		return ZoomVideoSDKRecordingConsentHandler.ConsentType.values()[status];
	}

	public static ZoomVideoSDKDialInNumberType mappingDialType(int type) {
		if (ZoomVideoSDKDialInNumberType.values().length <= type) {
			return ZoomVideoSDKDialInNumberType.ZoomVideoSDKDialInNumType_None;
		}
		return ZoomVideoSDKDialInNumberType.values()[type];
	}

	public static ZoomVideoSDKLiveStreamStatus mappingLiveStreamStatus(int status) {
		if (ZoomVideoSDKLiveStreamStatus.values().length <= status) {
			return ZoomVideoSDKLiveStreamStatus.ZoomVideoSDKLiveStreamStatus_None;
		}
		return ZoomVideoSDKLiveStreamStatus.values()[status];
	}

	public static ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionOperationType mappingLiveTranscriptionOperationType(int op) {
		if (ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionOperationType.values().length <= op) {
			return ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionOperationType.ZoomVideoSDKLiveTranscription_OperationType_None;
		}
		return ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionOperationType.values()[op];
	}

	public static ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus mappingLiveTranscriptionStatus(int status) {
		if (ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus.values().length <= status) {
			return null;
		}
		return ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus.values()[status];
	}

	/**
	 * Codes of 2 and above are shifted down by 2 before indexing. So 0 and 2 both give ordinal 0,
	 * and 1 and 3 both give ordinal 1. A code of 5 becomes 3 and returns null if the enum has
	 * three or fewer values.
	 */
	public static ZoomVideoSDKMultiCameraStreamStatus mappingMultiCameraStreamStatus(int status) {
		if (status >= 2) {
			status -= 2;
		}
		if (ZoomVideoSDKMultiCameraStreamStatus.values().length <= status) {
			return null;
		}
		return ZoomVideoSDKMultiCameraStreamStatus.values()[status];
	}

	public static ZoomVideoSDKNetworkStatus mappingNetworkStatus(int status) {
		if (ZoomVideoSDKNetworkStatus.values().length <= status) {
			return null;
		}
		return ZoomVideoSDKNetworkStatus.values()[status];
	}

	public static ZoomVideoSDKPhoneFailedReason mappingPhoneFailReason(int reason) {
		if (ZoomVideoSDKPhoneFailedReason.values().length <= reason) {
			return ZoomVideoSDKPhoneFailedReason.PhoneFailedReason_None;
		}
		return ZoomVideoSDKPhoneFailedReason.values()[reason];
	}

	public static ZoomVideoSDKPhoneStatus mappingPhoneStatus(int status) {
		if (ZoomVideoSDKPhoneStatus.values().length <= status) {
			return ZoomVideoSDKPhoneStatus.PhoneStatus_None;
		}
		return ZoomVideoSDKPhoneStatus.values()[status];
	}

	/**
	 * Unknown codes read as RawData_Off rather than null, and RawDataPipeDelegateJNI passes the
	 * result straight to the delegate.
	 */
	public static ZoomVideoSDKRawDataPipeDelegate.RawDataStatus mappingRawDataStatus(int status) {
		if (ZoomVideoSDKRawDataPipeDelegate.RawDataStatus.values().length <= status) {
			return ZoomVideoSDKRawDataPipeDelegate.RawDataStatus.RawData_Off;
		}
		return ZoomVideoSDKRawDataPipeDelegate.RawDataStatus.values()[status];
	}

	public static ZoomVideoSDKShareStatus mappingShareStatus(int shareStatus) {
		if (ZoomVideoSDKShareStatus.values().length <= shareStatus) {
			return ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_None;
		}
		return ZoomVideoSDKShareStatus.values()[shareStatus];
	}

	public static ZoomVideoSDKVirtualBackgroundDataType mappingVbType(int type) {
		if (ZoomVideoSDKVirtualBackgroundDataType.values().length <= type) {
			return ZoomVideoSDKVirtualBackgroundDataType.ZoomVideoSDKVirtualBackgroundDataType_None;
		}
		return ZoomVideoSDKVirtualBackgroundDataType.values()[type];
	}

	/**
	 * Native codes are matched case by case rather than used as ordinals. Codes 3, 9 and 15 share
	 * one result. Any unlisted code, including 0, stays ZoomVideoSDKSubscribeFailReason_None.
	 */
	public static ZoomVideoSDKVideoSubscribeFailReason mappingZoomVideoSDKVideoSubscribeFailReason(int reason) {
		ZoomVideoSDKVideoSubscribeFailReason failReason = ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_None;

		switch (reason) {
			case 15:
			case 3:
			case 9:
				failReason = ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_HasSubscribe1080POr720P;
				break;
			case 7:
				failReason = ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_NotSupport1080P;
				break;
			case 8:
				failReason = ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_HasSubscribeShare;
				break;
			case 10:
				failReason = ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_HasSubscribeExceededLimit;
				break;
			case 16:
				failReason = ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_HasSubscribeOneShare;
				break;
			default:
				break;
		}
		return failReason;
	}

	/**
	 * Does the same teardown as onSessionLeave and also clears both annotation maps. Handles are
	 * zeroed before userMap is cleared, so wrappers still held elsewhere carry handle 0, which
	 * getUserId reports as -1. Queued listeners are released before the set is cleared.
	 */
	public static void onCleanUp() {
		rawdataDelegateMap.clear();
		for (ZoomVideoSDKUserImpl user : userMap.values()) {
			user.setNativeHandle(0);
		}
		for (Long pipe : releasePipeList) {
			RawDataPipeDelegateJNI.release(pipe);
		}
		releasePipeList.clear();
		userMap.clear();
		shareSourceMap.clear();
		clearAnnotationMap();
	}

	/**
	 * Drops the session's users, delegates and share senders, and frees queued listeners. Cached
	 * user handles are zeroed, and annotation maps are kept.
	 */
	public static void onSessionLeave() {
		rawdataDelegateMap.clear();
		for (ZoomVideoSDKUserImpl user : userMap.values()) {
			user.setNativeHandle(0);
		}
		userMap.clear();
		shareSourceMap.clear();
		for (Long pipe : releasePipeList) {
			RawDataPipeDelegateJNI.release(pipe);
		}
		releasePipeList.clear();
	}

	/**
	 * First collects the delegates whose recorded user is in the list, then removes them. Each
	 * nonzero listener is queued for later release rather than freed at once.
	 */
	public static void onUserLeave(List<Long> userHandles) {
		List<ZoomVideoSDKRawDataPipeDelegate> removePipeList = new ArrayList<>(userHandles.size());
		for (Map.Entry<ZoomVideoSDKRawDataPipeDelegate, PipeDelegateWrap> entry : rawdataDelegateMap.entrySet()) {
			if (userHandles.contains(entry.getValue().userHandle)) {
				removePipeList.add(entry.getKey());
			}
		}
		for (ZoomVideoSDKRawDataPipeDelegate pipeDelegate : removePipeList) {
			PipeDelegateWrap wrap = rawdataDelegateMap.remove(pipeDelegate);
			if (wrap != null && wrap.jniListener != 0) {
				releasePipeList.add(wrap.jniListener);
			}
		}
		// Each departing user is taken out of the cache, passed to
		// ZoomVideoSDKMultiSteamPipeProxy.onUserLeave, and then has its handle set to 0, in that
		// order. Handles not in the cache are skipped.
		for (Long userHandle : userHandles) {
			ZoomVideoSDKUserImpl user = userMap.remove(userHandle);
			if (user != null) {
				ZoomVideoSDKMultiSteamPipeProxy.onUserLeave(user);
				user.setNativeHandle(0);
			}
		}
	}

	/**
	 * Returns the removed helper, or null when none was stored under the handle.
	 */
	public static ZoomVideoSDKAnnotationHelper removeAnnotationHelp(long nativeHandle) {
		ZoomVideoSDKAnnotationHelper annotationObj = annotationHelperMap.get(nativeHandle);
		if (annotationObj != null) {
			annotationHelperMap.remove(nativeHandle);
		}
		return annotationObj;
	}

	/**
	 * Finds the first view whose share render info equals renderInfo, drops that view's handle
	 * entry, and then removes and returns the helper stored under that handle. Returns null when
	 * no view matches, or when the matched view maps to a null handle; in that case the view entry
	 * is left in place.
	 */
	public static ZoomVideoSDKAnnotationHelper removeAnnotationHelpByRenderView(long renderInfo){
		Set<ZoomVideoSDKVideoView> videoViews = annotationViewNativeHandleMap.keySet();
		if(null == videoViews){
			return null;
		}
		Long nativeHandle = null;
		for (ZoomVideoSDKVideoView videoView : videoViews){
			if(SDKVideoUnitMgr.getInstance().getShareRenderInfo(videoView) != renderInfo){
				continue;
			}
			nativeHandle = annotationViewNativeHandleMap.get(videoView);
			if(null == nativeHandle){
				return null;
			}
			annotationViewNativeHandleMap.remove(videoView);
			break;
		}

		if(null != nativeHandle) {
			return removeAnnotationHelp(nativeHandle);
		}
		return null;
	}

	public static void removeAudioSender(ZoomVideoSDKShareAudioSource audioSource) {
		ZoomVideoSDKShareAudioSenderImpl sender = audioSourceMap.remove(audioSource);
		if (sender != null) {
			sender.release();
		}
	}

	/**
	 * Removes only the first delegate whose recorded pipe matches. Its listener is queued for
	 * release at the next onSessionLeave or onCleanUp.
	 */
	public static void removeRawDataPipe(long pipe) {
		Map.Entry<ZoomVideoSDKRawDataPipeDelegate, PipeDelegateWrap> videoRawdataEntry = null;
		for (Map.Entry<ZoomVideoSDKRawDataPipeDelegate, PipeDelegateWrap> entry : rawdataDelegateMap.entrySet()) {
			if (entry.getValue().videoPipe == pipe) {
				videoRawdataEntry = entry;
				break;
			}
		}
		if (videoRawdataEntry != null) {
			rawdataDelegateMap.remove(videoRawdataEntry.getKey());
			releasePipeList.add(videoRawdataEntry.getValue().jniListener);
		}
	}

	/**
	 * Drops only the mapping; the listener handle is not added to releasePipeList.
	 */
	public static void removeRawDataPipeDelegate(ZoomVideoSDKRawDataPipeDelegate pipeDelegate) {
		rawdataDelegateMap.remove(pipeDelegate);
	}

	/**
	 * Releases the sender only if one was registered for the source.
	 */
	public static void removeShareSender(ZoomVideoSDKShareSource shareSource) {
		ZoomVideoSDKShareSenderImpl sender = shareSourceMap.remove(shareSource);
		if (sender != null) {
			sender.release();
		}
	}

	public static void setRotateMyVideoAction(int rotateMyVideoAction) {
		JNIMappingHelper.rotateMyVideoAction = rotateMyVideoAction;
	}

	/**
	 * Re-keys the helper under the view's native handle. Only when an annotate interface is
	 * available does it post a message with what 4 whose obj is the helper and handle pair. The
	 * map update happens whether or not the message is sent.
	 */
	public static void updateNativeHandleKey(ZoomVideoSDKAnnotationHelper annotationHelper,long nativeViewHandle){

		long nativeHandle  = 0;
		annotationHelperMap.remove(nativeHandle);	// remove the 0 key value

		addAnnotationHelp(annotationHelper ,nativeViewHandle);

		AnnotateIPCHelper.AnnotateInterface annotateInterface = AnnotateIPCHelper.getInstance().getAnnotateInterface();
		if(annotateInterface == null){
			return;
		}
		Message mes = new Message();

		Pair<ZoomVideoSDKAnnotationHelper, Long> pair = new Pair<>(annotationHelper, nativeViewHandle);
		mes.obj = pair;
		mes.what = 4;
		annotateInterface.sendMessage(mes);
	}

	/**
	 * Compares a raw internal id with the own id. With no own-user handle, getMyself is 0, so an
	 * id of 0 matches.
	 */
	public static boolean isMyself(int nUserID){
		return JNIMappingHelper.getMyself() == nUserID;
	}

	/**
	 * Has the same effect as addAnnotateionNativeHandle: inserts the view's handle or replaces the
	 * existing one.
	 */
	public static void updateViewView(ZoomVideoSDKVideoView videoView,long nativeHandle){
		annotationViewNativeHandleMap.put(videoView,nativeHandle);
	}

	public static void addAnnotateionNativeHandle(ZoomVideoSDKVideoView videoView,long nativeHandle){
		annotationViewNativeHandleMap.put(videoView ,nativeHandle);
	}
	public static void addAnnotationHelp(ZoomVideoSDKAnnotationHelper annotationHelper ,long nativeHandle){
		annotationHelperMap.put(nativeHandle,annotationHelper);
	}

	/**
	 * Within this class, this is called only through getPipeUserID, and getInternalUserIDImpl only
	 * through getInternalUserID; both wrappers pass nonzero handles only.
	 */
	public static native int getPipeUserIDImpl(long pipeHandle);

	public static native int getInternalUserIDImpl(long userHandle);

	/**
	 * Ties a delegate's native listener to the pipe and user it was created for, so removal can
	 * find it by either.
	 */
	public static class PipeDelegateWrap {
		public long videoPipe;
		public long jniListener;
		public long userHandle;

		public PipeDelegateWrap(long videoPipe, long jniListener, long userHandle) {
			this.videoPipe = videoPipe;
			this.jniListener = jniListener;
			this.userHandle = userHandle;
		}
	}

}
