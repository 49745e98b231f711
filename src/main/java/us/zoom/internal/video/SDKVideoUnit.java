/*
 * Manages one video tile: it binds a user id to a native render handle (mRenderInfo) and shows
 * either that user's video stream or an avatar picture in it. setUser is the main entry point: for
 * the same video it refreshes the tile through updateRenderContainer, and it subscribes through
 * subscribeVideo, which records the user and calls startVideo. startVideo picks a requested stream
 * height from the tile size, the screen size, the chosen resolution and the network restriction
 * flag. The avatar path loads a bitmap, scales and centres it inside the tile rectangle, and hands
 * it to VideoSessionMgr as a picture. pause stops video and remembers the requested user, and
 * resume replays setUser with that user.
 */
package us.zoom.internal.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.widget.TextView;

import us.zoom.internal.JNIMappingHelper;
import us.zoom.internal.SDKApplication;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.video_sdk.BitmapUtils;
import us.zoom.video_sdk.HdDeviceInfo;
import us.zoom.video_sdk.HomeSessionsView;
import us.zoom.video_sdk.ScreenUtils;
import us.zoom.video_sdk.ZoomLog;

public class SDKVideoUnit implements ISDKVideoUnit {
	// Avatar type
	private static final int AVATAR_TYPE_NONE = 0;
	private static final int AVATAR_TYPE_SMALL = 1;
	private static final int AVATAR_TYPE_BIG = 2;

	/**
	 * Passed as the second argument to every BitmapUtils.loadBitmap call in createAvatarBitmap.
	 */
	private static final int MAX_AVATAR_AREA = 160000;

 	private boolean mIsDestroyed = false;
	private String mUnitName = null;
	private String TAG = "SDKVideoUnit";

	private long mRenderInfo; // attendee video render unit info
	private boolean mIsKeyUnit;
	private long mUserId = 0;
	/**
	 * Set by subscribeVideo while paused so resume can replay it; cleared by removeUser and by any
	 * subscribe that happens while not paused.
	 */
	private long mPausedUserId = 0; // use this id when app resume
	/**
	 * Set to -1 by stopVideo and to 0 by pause; updateRenderContainer compares it with mVideoType
	 * to skip work when nothing changed.
	 */
	private long mShowType = -1;  // the latest show type
	private boolean mbShowingVideo = false;
	private boolean mbPreviewing = false;
	private int mType = 0;
 	private boolean mHasAvatar = false;
	private boolean mIsMySelf = false;
	private boolean mIsPaused = false;
	/**
	 * Read from getVideoTypeByID; negative results are reset to 2, 0 selects the avatar path, and
	 * onIdle drops a leftover avatar when it is 2.
	 */
	private int mVideoType = 2;
	private int mAvatarType = AVATAR_TYPE_NONE;
	private boolean mIsPureCallInUser = false;
	private boolean mIsH323User = false;
	private boolean mIsFloating = false;
	private boolean mbNetworkRestrictionMode = false;
	private String mAvatarSmall;
	private String mAvatarBig;
	private int mAspectMode = 0;
	private ZoomVideoSDKVideoResolution sdkVideoResolution = null;
	/**
	 * Holds a user whose querySubStatus returned false; mUserId stays 0 for that user until a
	 * later subscribe succeeds.
	 */
	protected long subUserId = 0;
	/**
	 * Fraction of the screen that the tile must cover, in both height and width, before 720 is
	 * requested.
	 */
	private static final double SUBSCRIBE_720_THREAD = 0.60;
	/**
	 * An explicit resolution other than Auto whose value is at least the 720P value returns true
	 * before any size check. Otherwise a height under 720 fails, and a larger height must also
	 * reach 60% of the screen height while the tile width (not a passed width) reaches 60% of the
	 * screen width. Example: screen 1080 wide and 2340 high needs height >= 1404 and width >= 648.
	 * A null application context fails the check.
	 */
	private boolean canSubscribe720(int height){
		if(sdkVideoResolution != null){
			if(sdkVideoResolution != ZoomVideoSDKVideoResolution.ZoomVideoSDKResolution_Auto) {
				if (sdkVideoResolution.getValue() >= ZoomVideoSDKVideoResolution.VideoResolution_720P.getValue()) {
					return true;
				}
			}
		}
		if(height < 720){
			return false;
		}else{
			int width = getWidth();
			SDKApplication context = SDKApplication.getInstance();
			if(context == null){
				ZoomLog.w(TAG, "canSubscribe720 fail for null context");
				return false;
			}
			int screenHeight = ScreenUtils.getScreenHeight(context);
			int screenWidth = ScreenUtils.getScreenWidth(context);
			if(((double)screenHeight * SUBSCRIBE_720_THREAD) <= height && ((double)screenWidth * SUBSCRIBE_720_THREAD) <= width){
				return true;
			}
			ZoomLog.w(TAG, "canSubscribe720 fail for the param is height: " + height
					+ ", width: " + width + ",screenHeight: " + screenHeight + ",screenWidth: "+ screenWidth);
			return false;
		}
	}
	private static final int HOLD_FOR_MOBILE_SIZE1 = 240;
	private static final int HOLD_FOR_MOBILE_SIZE2 = 400;
	/**
	 * Set by initDefaultResources to the font's top-to-bottom height plus 4dp; it is the height of
	 * every bitmap made by createTextBmp.
	 */
	private static int s_textHeight;
	private static TextPaint s_textPaint;
	private static Typeface s_typeface;
	private static final int TEXT_SIZE = 16;
	private static final int TEXT_PADDING_VERTICAL = 2;
	/**
	 * Handle and source size of the picture already added to the renderer; when it is non-null,
	 * showAvatar only moves the picture. It is reset on a tile size change, on a successful
	 * subscribe and on a successful removeAvatar.
	 */
	private ISDKVideoUnit.SDKPicInfo mPiAvatar;
	private int mLeft = 0;
	private int mTop = 0;
	private int mWidth = 0;
	private int mHeight = 0;
	VideoSessionMgr videoMgr;

	/**
	 * Picture slot index shared by addPic, removePic and movePic2.
	 */
	private static final int PIC_AVATAR = 0;

	public static final int SSB_MC_FREEWAY_INDEX = 1;

	public static final int TYPE_ATTENDEE = 0;

	public static final int TYPE_ACTIVE = 1;
	/**
	 * With a null unitInfo the tile rectangle stays 0x0. Each unit creates its own VideoSessionMgr
	 * here.
	 */
	public SDKVideoUnit(boolean isKeyUnit, long renderInfo, RendererUnitInfo unitInfo) {
		mIsKeyUnit = isKeyUnit;
		mRenderInfo = renderInfo;
		if (unitInfo != null) {
			mLeft = unitInfo.left;
			mTop = unitInfo.top;
			mWidth = unitInfo.width;
			mHeight = unitInfo.height;
		}
		videoMgr = new VideoSessionMgr();
	}

	/**
	 * Tries the big path first when it is set and falls back to the small path, or the other way
	 * round. mAvatarType records the chosen type, which later decides the minimum display size in
	 * showAvatar. Returns null when both paths are empty or loading fails, and mAvatarType then
	 * keeps its previous value.
	 */
	private Bitmap createAvatarBitmap() {
		Bitmap avatarBitmap = null;
		if(!HomeSessionsView.isEmpty(mAvatarBig)) {
			avatarBitmap = BitmapUtils.loadBitmap(mAvatarBig, MAX_AVATAR_AREA, false, false);
			if(avatarBitmap != null) {
				mAvatarType = AVATAR_TYPE_BIG;
			} else if (!HomeSessionsView.isEmpty(mAvatarSmall)) {
				avatarBitmap = BitmapUtils.loadBitmap(mAvatarSmall, MAX_AVATAR_AREA, false, false);
				mAvatarType = AVATAR_TYPE_SMALL;
			}
		} else if (!HomeSessionsView.isEmpty(mAvatarSmall)) {
			avatarBitmap = BitmapUtils.loadBitmap(mAvatarSmall, MAX_AVATAR_AREA, false, false);
			if(avatarBitmap != null) {
				mAvatarType = AVATAR_TYPE_SMALL;
			} else if (!HomeSessionsView.isEmpty(mAvatarBig)){
				avatarBitmap = BitmapUtils.loadBitmap(mAvatarBig, MAX_AVATAR_AREA, false, false);
				mAvatarType = AVATAR_TYPE_SMALL;
			}
		}
		return avatarBitmap;
	}

	private String ellipseName(String name, TextPaint textPaint,int maxWidth){
		return HomeSessionsView.ellipsize(name, maxWidth, textPaint);
	}

	/**
	 * Needs initDefaultResources to have run, because it uses the static s_textPaint. The text
	 * area is maxWidth minus xOffset minus 6dp of padding, and the text is ellipsized to fit it.
	 * The bitmap width is the measured text plus padding plus offset, capped at maxWidth. Example:
	 * maxWidth 300, xOffset 20, padding 18px gives a 262px text area; measured text of 100 gives a
	 * 138px wide bitmap. Returns null if the bitmap cannot be allocated.
	 */
	private Bitmap createTextBmp(String text, int xOffset, int maxWidth) {
		TextPaint textPaint = s_textPaint;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int padding = ScreenUtils.dpToPx(SDKApplication.getInstance(),6);
		int textAreaWith = maxWidth - xOffset - padding;
		String textDisplayed = ellipseName(text,textPaint,textAreaWith);
		int bmpWidth = (int)textPaint.measureText(textDisplayed) + padding + xOffset;
		bmpWidth = bmpWidth > maxWidth ? maxWidth : bmpWidth;
		int bmpHeight = s_textHeight;
		Bitmap bmp = null;
		try {
			bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
		} catch (Throwable t) {
			ZoomLog.w(TAG, t, null);
			return null;
		}
		Canvas canvas = new Canvas(bmp);
		RectF rf = new RectF(0, 0, bmpWidth, bmpHeight);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		canvas.drawRect(rf, paint);
		// The baseline y centres the font box vertically, because fm.top is negative. Example:
		// height 60, top -40, bottom 10 gives 30 - 25 + 40 = 45.
		float x = padding / 2 + xOffset;
		float y = canvas.getHeight() / 2 - (fm.bottom - fm.top) / 2 - fm.top;
		canvas.drawText(textDisplayed, x, y, textPaint);
		return bmp;
	}

	/**
	 * Builds the shared white, anti-aliased 16sp paint with a TextView's default typeface, and
	 * computes s_textHeight. It needs SDKApplication.getInstance() to be available.
	 */
	public static void initDefaultResources() {
		s_textPaint = new TextPaint();
		TextView tv = new TextView(SDKApplication.getInstance());
		s_typeface = tv.getTypeface();
		s_textPaint.setTypeface(s_typeface);
		s_textPaint.setTextSize(ScreenUtils.spToPx(SDKApplication.getInstance(),TEXT_SIZE));
		s_textPaint.setColor(Color.WHITE);
		s_textPaint.setAntiAlias(true);
		Paint.FontMetrics fm = s_textPaint.getFontMetrics();
		int textHeight = (int)(fm.bottom - fm.top);
		textHeight += ScreenUtils.dpToPx(SDKApplication.getInstance(),4);
		s_textHeight = textHeight;
	}

	/**
	 * Cached state is cleared only when removePic reports success, so after a failed removal
	 * mHasAvatar stays true and onIdle can try again.
	 */
	private void removeAvatar() {
		if (mIsDestroyed) {
			return;
		}
		if (videoMgr == null) {
			ZoomLog.w(TAG, "removeAvatar: videoMgr is null");
			return;
		}
		ZoomLog.d(TAG, "removeAvatar, mUserId=%d", mUserId);
		boolean rc = videoMgr.removePic(mRenderInfo, PIC_AVATAR);
		if (rc) {
			mPiAvatar = null;
			mHasAvatar = false;
		}
	}

	private void removeUserName() {
		ZoomLog.d(TAG, "removeUserName, mUserId=%d", mUserId);
		if (mIsDestroyed) {
			return;
		}
		if (videoMgr == null) {
			ZoomLog.w(TAG, "removeUserName: videoMgr is null");
			return;
		}
	}

	/**
	 * Reuses the cached bitmap size when the picture already exists, and loads a new bitmap
	 * otherwise. The image is scaled up to a minimum width (200dp for big, 60dp otherwise),
	 * keeping its aspect ratio, then shrunk to fit the tile width and then its height, and finally
	 * centred. Example: 100x150 image, 180px minimum, 400x200 tile: 180x270, then 133x200, with
	 * left 133 and top 0. All of this uses integer division.
	 */
	private void showAvatar() {
		if(mIsDestroyed) {
			return;
		}

		if(videoMgr == null) {
			ZoomLog.w(TAG, "showAvatar: videoMgr is null(2)");
			return;
		}

		Bitmap bmpAvatar = null;
		int bmpW = 0;
		int bmpH = 0;
		if(mPiAvatar != null) {
			bmpW = mPiAvatar.bmpWidth;
			bmpH = mPiAvatar.bmpHeight;
		} else {
			bmpAvatar = createAvatarBitmap();
			if(bmpAvatar == null) {
				return;
			}
			bmpW = bmpAvatar.getWidth();
			bmpH = bmpAvatar.getHeight();
		}

		if ((bmpW == 0) || (bmpH == 0)) {
			ZoomLog.w(TAG, "showAvatar: avatar width or height is 0");
			return;
		}
		int min_avatar_wh = 0;
		if (mAvatarType == AVATAR_TYPE_BIG) {
			min_avatar_wh = ScreenUtils.dpToPx(SDKApplication.getInstance(), 200);
		} else {
			min_avatar_wh = ScreenUtils.dpToPx(SDKApplication.getInstance(),60);
		}
		if (bmpW < min_avatar_wh) {
			if (bmpW < min_avatar_wh) {
				bmpH = bmpH * min_avatar_wh / bmpW;
				bmpW = min_avatar_wh;
			}
			if (bmpH < min_avatar_wh) {
				bmpW = bmpW * min_avatar_wh / bmpH;
				bmpH = min_avatar_wh;
			}
		}
		if (bmpW > mWidth) {
			bmpH = bmpH * mWidth / bmpW;
			bmpW = mWidth;
		}
		if (bmpH > mHeight) {
			bmpW = bmpW * mHeight / bmpH;
			bmpH = mHeight;
		}

		int picLeft = (mWidth - bmpW) / 2;
		int picRight = picLeft + bmpW;
		int picTop = (mHeight - bmpH) / 2;
		int picBottom = picTop + bmpH;

		// Clears the slot before adding the picture at full alpha. The bitmap is recycled straight
		// after addPic, so only the width and height saved in mPiAvatar are used later.
		if (mPiAvatar == null) {
			videoMgr.removePic(mRenderInfo, PIC_AVATAR);
			long dataHandle = videoMgr.addPic(mRenderInfo, PIC_AVATAR, bmpAvatar, 255,
					0, picLeft, picTop, picRight, picBottom);
			if (dataHandle != 0) {
				mPiAvatar = new SDKPicInfo(dataHandle, bmpAvatar.getWidth(), bmpAvatar.getHeight());
			}
			bmpAvatar.recycle();

			ZoomLog.d(TAG, "showAvatar, mUserId=%d, bounds=[%d,%d,%d,%d], dataHandle=%d",
				mUserId, picLeft, picTop, picRight, picBottom, dataHandle);
		}
		else {
			videoMgr.movePic2(mRenderInfo, PIC_AVATAR, picLeft, picTop, picRight, picBottom);
		}

		mHasAvatar = true;
	}

	/**
	 * A bound user with a different video is removed first; when previewing, the renderer is
	 * cleared only if the bound user is not yourself. While paused, the id is only stored. Id 1
	 * skips the subscription check, and an unsubscribed id is parked in subUserId with mUserId set
	 * to 0. When video type 0 is reported, the renderer is cleared and the avatar shown, unless it
	 * is your own user with the camera or preview running.
	 */
	private void subscribeVideo(long userId) {
		ZoomLog.w(TAG, "subscribe: userId=%d", userId);
		if (userId == 0) {
			return;
		}

		if (videoMgr == null) {
			return;
		}

		if ((mUserId != 0) && !videoMgr.isSameVideo(mUserId, userId)) {
			// remove other user when set new user
			removeUser();
		} else if (mbPreviewing){
			removeUser(!isSameUserWithMySelf());
		}

		if (isPaused()) {
			mPausedUserId = userId;
			return;
		}

		mPausedUserId = 0;
		if(userId != 1 && videoMgr.querySubStatus(userId) == false)
        {
			mUserId = 0;
			subUserId = userId;
			return;
        }

		subUserId = 0;
		mUserId = userId;
		startVideo();

        mPiAvatar = null;
		mIsMySelf = (mUserId == 0)? false : isSameUserWithMySelf();

		mVideoType = videoMgr.getVideoTypeByID(mUserId);
		if(mVideoType < 0) {
			mVideoType = 2;
		}

		if(mVideoType == 0) {
			clearRenderer();
			ZoomLog.d(TAG, "subscribe, CMM_SHOW_AVATAR, mIsMySelf=%b, isVideoStarted=%b, isPreviewing=%b",
					mIsMySelf, videoMgr.isVideoStarted(), videoMgr.isPreviewing());
			if (mIsMySelf && (videoMgr.isVideoStarted() || videoMgr.isPreviewing())) {
				// Do nothing
			}
			else {
				mShowType = mVideoType;
				showAvatar();
			}
		}
		else {
			mShowType = mVideoType;
		}

		ZoomLog.d(TAG, "subscribe, userId=%d", mUserId);
	}

	/**
	 * Handles a refresh for the user already bound. It returns early when the user is not selected
	 * and the type has not changed. For type 0 it stops your own video and shows the avatar. For
	 * any other type it restarts your own video only when the type has changed.
	 */
	private void updateRenderContainer(long userId) {
		if (isPaused()) {
			return;
		}
		if(videoMgr == null) {
			ZoomLog.w(TAG, "updateRenderContainer: videoMgr is null");
			return;
		}

		mVideoType = videoMgr.getVideoTypeByID(userId);
		boolean isUnSubscribed = (userId != 1) && !videoMgr.isSelectedUser(userId);
		if (isUnSubscribed && mVideoType == mShowType) {
			return;
		}

		boolean isMySelf = isSameUserWithMySelf();
		if(mVideoType == 0)
		{
			if (isMySelf) {
				stopVideo(true);
			}
			clearRenderer();
			ZoomLog.d(TAG, "updateRenderContainer, CMM_SHOW_AVATAR, mIsMySelf=%b, isVideoStarted=%b, isPreviewing=%b",
					mIsMySelf, videoMgr.isVideoStarted(), videoMgr.isPreviewing());

			if (isMySelf && (videoMgr.isVideoStarted() || videoMgr.isPreviewing())) {
                // Do nothing
            }
            else {
            	mShowType = mVideoType;
				showAvatar();
            }
        }
        else {
        	if(mVideoType != mShowType) {
        		mShowType = mVideoType;
				if (isMySelf)
					startVideo();
        	}
        }
		ZoomLog.d(TAG, "updateRenderContainer, mVideoType=%d", mVideoType);
	}

	@Override
	public void clearRenderer() {
		if(videoMgr == null) {
			ZoomLog.w(TAG, "clearRenderer: videoMgr is null");
			return;
		}

		videoMgr.clearRenderer(mRenderInfo);
	}

	@Override
	public void onCreate() {
		ZoomLog.d(TAG, "onCreate");
        mIsDestroyed = false;
	}

	/**
	 * removeAvatar runs before destroyVideoUnit and before mIsDestroyed is set, because it returns
	 * early once the unit is marked destroyed.
	 */
	@Override
	public void onDestroy() {
		ZoomLog.d(TAG, "onDestroy, mUserId=%d", mUserId);
		removeAvatar();
		removeUserName();
		if(videoMgr == null) {
			ZoomLog.w(TAG, "destroy: videoMgr is null");
			return;
		}

		videoMgr.destroyVideoUnit(this);
		mIsDestroyed = true;
	}

	@Override
	public void onGLViewSizeChanged(int width, int height) {
		ZoomLog.d(TAG, "onGLViewSizeChanged, mUserId=%d", mUserId);
		if(videoMgr == null) {
			ZoomLog.w(TAG, "onGLViewSizeChanged: videoMgr is null");
			return;
		}

		videoMgr.glViewSizeChanged(mRenderInfo, width, height);
	}

	/**
	 * Drops an avatar left over from an earlier type-0 state once the user is on video type 2.
	 */
	@Override
	public void onIdle() {
		if ((mUserId != 0) && (mVideoType == 2)
				&& mHasAvatar && !isPaused()) {
				removeAvatar();
		}
	}

   public void onUserVideoStatus() {
	   if(videoMgr == null) {
		   ZoomLog.w(TAG, "onUserVideoStatus: videoMgr is null");
		   return;
	   }
	   if (mUserId != 0) {
		   mVideoType = videoMgr.getVideoTypeByID(mUserId);
	   }
   }

	/**
	 * Stops video without clearing the renderer. mShowType becomes 0 so that a later comparison
	 * sees the change.
	 */
	@Override
	public void pause() {
		if (!mIsPaused) {
			mIsPaused = true;
			mShowType = 0;
			if (mbShowingVideo) {
				stopVideo(false);
			}
		}
	}

	@Override
	public void removeUser() {
		removeUser(true);
	}

	/**
	 * A stored paused id takes priority. Otherwise the current user is re-run through setUser, and
	 * startVideo is then called again.
	 */
	@Override
	public void resume() {
		if (mIsPaused) {
			mIsPaused = false;
			if (mPausedUserId != 0) {
				// use setUser to resume videoStatus
				this.setUser(mPausedUserId);
			} else if (mUserId != 0) {
				setUser(mUserId);
				startVideo();
			}
		}
	}

	public void setAspectMode(int aspectMode) {
		mAspectMode = aspectMode;
		if (videoMgr == null) {
			return;
		}
		videoMgr.setAspectMode(mRenderInfo, aspectMode);
	}

	/**
	 * An active unit is stopped and restarted so that startVideo reads the new flag; other units
	 * only store it for their next start.
	 */
	public void setNetworkRestrictionMode(boolean isBeyond, boolean isActiveUnit) {
		if (isActiveUnit) {
			stopVideo(false);
		}
		mbNetworkRestrictionMode = isBeyond;
		if (isActiveUnit) {
			startVideo();
		}
	}

	/**
	 * A change is detected by identity or by getValue, so going from null to non-null counts as a
	 * change. The current user is then resubscribed, and setUser returns at once when mUserId is
	 * 0.
	 */
	public void setResolution(
			ZoomVideoSDKVideoResolution resolution) {
		ZoomVideoSDKVideoResolution oldResolution = sdkVideoResolution;
		boolean isChange = (resolution != oldResolution);
		if (!isChange && oldResolution != null && resolution != null) {
			isChange = oldResolution.getValue() != resolution.getValue();
		}
		sdkVideoResolution = resolution;
		if (isChange) {
			setUser(mUserId, true);
		}
	}

	@Override
	public void setUnitName(String unitName) {
		mUnitName = unitName;
		if (HomeSessionsView.isEmpty(mUnitName)) {
			TAG = "SDKVideoUnit";
		} else {
			TAG = "SDKVideoUnit:" + mUnitName;
		}
	}

	@Override
	public void setUser(long userId) {
		setUser(userId, true);
	}

	/**
	 * Both flags are set only when the device preview starts successfully.
	 */
	public void startPreview(String deviceId) {
		if(videoMgr == null) {
			ZoomLog.w(TAG, "startPreview: videoMgr is null");
			return;
		}

		if (videoMgr.startPreviewDevice(mRenderInfo, deviceId)) {
			mbPreviewing = true;
			mbShowingVideo = true;
		}
	}

	/**
	 * When the tile fails canSubscribe720, its height is mapped to a bucket: at least a third of
	 * the screen and over 400 gives 410; at least a sixth and over 240 gives 250; otherwise 240.
	 * Example: screen height 2000, tile 700: 700 >= 666 and > 400, so 410. With a null context the
	 * tile height is kept.
	 */
	public void startVideo() {
		ZoomLog.d(TAG, "startVideo, mUserId=%d, mType=%d", mUserId, mType);
		if(videoMgr == null) {
			ZoomLog.w(TAG, "startVideo: videoMgr is null");
			return;
		}

		mbShowingVideo = true;
		int height = getHeight();
		if (!canSubscribe720(height)) {
			SDKApplication context = SDKApplication.getInstance();
			if(context != null) {
				int screenHeight = ScreenUtils.getScreenHeight(context);
				if(height >= (screenHeight / 3) && height > HOLD_FOR_MOBILE_SIZE2) {
					height = 360 + 50;
				} else if(height >= (screenHeight / 6) && height > HOLD_FOR_MOBILE_SIZE1) {
					height = 180 + 70;
				} else {
					height = 180 + 60;
				}
			}
		}
		// An explicit resolution replaces the computed height; Auto and values not listed here
		// keep it.
		int sdkVideoResolutionHeight = height;
		if(this.sdkVideoResolution != null){
			if(this.sdkVideoResolution == ZoomVideoSDKVideoResolution.VideoResolution_90P) {
				sdkVideoResolutionHeight = 90;
			}else if(this.sdkVideoResolution == ZoomVideoSDKVideoResolution.VideoResolution_180P) {
				sdkVideoResolutionHeight = 180 + 70;
			}else if(this.sdkVideoResolution == ZoomVideoSDKVideoResolution.VideoResolution_360P){
				sdkVideoResolutionHeight = 360 + 50;
			}else if(this.sdkVideoResolution == ZoomVideoSDKVideoResolution.VideoResolution_720P){
				sdkVideoResolutionHeight = 720;
			}else if(this.sdkVideoResolution == ZoomVideoSDKVideoResolution.VideoResolution_1080P){
				sdkVideoResolutionHeight = 1080;
			}

		}
		switch(mType) {
		case TYPE_ACTIVE:
			// A floating unit requests 90 and restriction mode requests 360. Only a height that
			// passes the 720 check goes to showActiveVideo: full-HD devices turn anything above
			// 720 into 1080 and leave the rest, and other devices are forced to 720. Example: no
			// resolution set and a computed 410 fails the check, so showAttendeeVideo is called
			// with 410 and 180p is enabled.
			int videoHeight = isFloating() ? 90 : (mbNetworkRestrictionMode ? 360 :sdkVideoResolutionHeight);
			ZoomLog.i(TAG, "showActiveVideo height:" + videoHeight);
			if (!isFloating() && !mbNetworkRestrictionMode && canSubscribe720(videoHeight)) {
				videoMgr.enable180p(false);
				if(HdDeviceInfo.isFullHdSupported()){
					videoHeight = videoHeight > 720 ? 1080 : videoHeight;
				}
				else{
					videoHeight = 720;
				}
				videoMgr.showActiveVideo(mRenderInfo, mUserId, videoHeight);
			} else {
				videoMgr.enable180p(true);
				videoMgr.showAttendeeVideo(mRenderInfo, mUserId, videoHeight, false);
			}
			break;
		// Restriction mode lowers the request to 90 here, and the floating flag is passed through.
		case TYPE_ATTENDEE:
			videoMgr.showAttendeeVideo(mRenderInfo, mUserId,
					(mbNetworkRestrictionMode ? 90 : sdkVideoResolutionHeight), mIsFloating);
			break;
		}
	}

	public void stopPreview() {
		stopPreview(true);
	}

	/**
	 * The stream is stopped only when a user is bound. Resetting mShowType to -1 makes the next
	 * updateRenderContainer treat any type as a change. The renderer is cleared only when
	 * requested and the handle is non-zero.
	 */
	public void stopVideo(boolean clearRenderer) {
		ZoomLog.d(TAG, "stopVideo, clearRenderer=%b, mUserId=%d", clearRenderer, mUserId);
		if(videoMgr == null) {
			ZoomLog.w(TAG, "stopVideo: videoMgr is null");
			return;
		}

		mbShowingVideo = false;
		if (mUserId != 0) {
			videoMgr.stopShowVideo(mRenderInfo);
		}
		mShowType = -1;
		if (clearRenderer) {
			if(mRenderInfo != 0)
			    videoMgr.clearRenderer(mRenderInfo);
		}
	}

	/**
	 * An identical rectangle is a no-op. A size change drops the cached avatar so that showAvatar
	 * reloads and rescales it, while a move alone keeps the cache and only repositions it. The
	 * rectangle is stored even when videoMgr is null.
	 */
	public void updateUnitInfo(int ssb_video_width, int ssb_video_height, RendererUnitInfo unitInfo) {
		if (unitInfo == null) {
			ZoomLog.w(TAG, "updateUnitInfo: unitInfo is null");
			return;
		}

		if (isSameInfo(unitInfo)) {
			return;
		}
		boolean isSizeChange = (mWidth != unitInfo.width) || (mHeight != unitInfo.height);
		mLeft = unitInfo.left;
		mTop = unitInfo.top;
		mWidth = unitInfo.width;
		mHeight = unitInfo.height;
		if(isSizeChange) {
			mPiAvatar = null;
		}

		if(videoMgr == null) {
			ZoomLog.w(TAG, "updateUnitInfo: videoMgr is null");
			return;
		}

 		ZoomLog.d(TAG, "updateUnitInfo: [%d, %d, %d, %d]", mLeft, mTop, mWidth, mHeight);
		videoMgr.updateUnitLayout(mRenderInfo, ssb_video_width, ssb_video_height, unitInfo);
		if (mHasAvatar) {
			showAvatar();
		}
	}

	/*****************************************************/
	//			public methods
	/*****************************************************/
	public void removeUser(boolean clearRenderer) {
		// The preview is stopped even when no user is bound. Video is stopped without clearing the
		// renderer; clearRenderer only reaches stopPreview.
		ZoomLog.d(TAG, "removeUser, mUserId=%d, clearRenderer=%b", mUserId, clearRenderer);
		mPausedUserId = 0;
		if (mbPreviewing) {
			stopPreview(clearRenderer);
		}

		if (mUserId == 0) {
			return;
		}

		stopVideo(false);
		mUserId = 0;
		mIsMySelf = false;
		removeAvatar();
		removeUserName();
	}

	/**
	 * An id of 0 is ignored. The same-video checks use the shared instance from getInstance, not
	 * the field that subscribeVideo uses. Both callers in this class pass withSound as true, so
	 * subscribeVideo runs on each of those calls.
	 */
	public void setUser(long userId, boolean withSound) {
		if (userId == 0) {
			return;
		}

		VideoSessionMgr videoMgr = VideoSessionMgr.getInstance();
		if(videoMgr == null) {
			ZoomLog.w(TAG, "setUser: videoMgr is null");
			return;
		}

		ZoomLog.d(TAG, "setUser, userId=%d", userId);
		if (videoMgr.isSameVideo(mUserId, userId)) {
			updateRenderContainer(userId);
		}
		if (!videoMgr.isSameVideo(mUserId, userId) || !mbShowingVideo || withSound) {
			subscribeVideo(userId);
		}
	}

	/**
	 * mbShowingVideo is cleared only when no user is bound, because a bound user's stream may
	 * still be shown.
	 */
	public void stopPreview(boolean clearRenderer) {
		if(videoMgr == null) {
			ZoomLog.w(TAG, "stopPreview: videoMgr is null");
			return;
		}

		videoMgr.stopPreviewDevice(mRenderInfo);
		if (mUserId == 0) {
			mbShowingVideo = false;
		}
		mbPreviewing = false;
		if (clearRenderer) {
			if(mRenderInfo != 0)
			    videoMgr.clearRenderer(mRenderInfo);
		}
	}

	private boolean isSameInfo(RendererUnitInfo unitInfo) {
		if(unitInfo == null) {
			return false;
		}

		return (mLeft == unitInfo.left) && (mTop == unitInfo.top) &&
		(mWidth == unitInfo.width) && (mHeight == unitInfo.height);
	}

	/**
	 * Compares the bound user with the id returned by JNIMappingHelper.getMyself().
	 */
	private boolean isSameUserWithMySelf() {
		return mUserId == JNIMappingHelper.getMyself();
	}

	public int getAspectMode() {
		return mAspectMode;
	}

	@Override
	public int getBottom() {
		return mTop + mHeight;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public int getLeft() {
		return mLeft;
	}

	@Override
	public long getRendererInfo() {
		return mRenderInfo;
	}

	@Override
	public int getRight() {
		return mLeft + mWidth;
	}

	@Override
	public int getTop() {
		return mTop;
	}

	public int getType() {
		return mType;
	}

	@Override
	public String getUnitName() {
		return mUnitName;
	}

	@Override
	public long getUser() {
		return mUserId;
	}

	@Override
	public int getWidth() {
		return mWidth;
 	}

	public boolean isFloating() {
		return mIsFloating;
	}

	public boolean isKeyUnit() {
		return mIsKeyUnit;
	}

	public boolean isMySelf() {
		return mIsMySelf;
	}

	@Override
	public boolean isPaused() {
		return mIsPaused;
	}

	/**
	 * Every edge is inclusive, so a point exactly on the right or bottom edge counts as inside.
	 */
	public boolean isPointInUnit(float x, float y) {
		return ((x >= getLeft()) && (x <= getRight()) && (y >= getTop()) && (y <= getBottom()));
	}

	public boolean isVideoShowing() {
		return mbShowingVideo;
	}

	@Override
	public void updateUnitInfo(RendererUnitInfo unitInfo) {

	}

    public void setIsFloating(boolean isFloating) {
        mIsFloating = isFloating;
    }

	public void setType(int type) {
		mType = type;
	}
}
