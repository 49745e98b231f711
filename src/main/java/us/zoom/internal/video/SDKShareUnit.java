/*
 * Lays out and zooms one user's shared screen inside a rendering area, and forwards every change
 * to the ShareSessionMgr singleton under a native render handle. When onShareDataSizeChanged
 * learns the source resolution, the unit either fits the content or keeps the current zoom. Zoom
 * changes go through switchToZoom, which rebuilds the layout rectangle with createShareUnitInfo
 * and updateUnitInfo, then positions the scaled content with resetDestAreaCenter, trimContentPos
 * and notifyDestAreaChanged. Zoom is limited to up to three levels, computed from the source size,
 * the unit size and the screen density. The view size, zoom value and content offset are shared
 * state that these steps read in a fixed order.
 */
package us.zoom.internal.video;

import android.graphics.PointF;

import com.zipow.nydus.VideoSize;

import us.zoom.internal.SDKApplication;
import us.zoom.internal.share.ShareSessionMgr;
import us.zoom.video_sdk.LogBuilder;
import us.zoom.video_sdk.ZoomLog;
import us.zoom.video_sdk.HomeSessionsView;

public class SDKShareUnit
  implements ISDKVideoUnit
{
  private static final int MAX_SHARE_SCALE_LEVEL_COUNT = 3;
  private static final int MAX_VELOCITY_IN_DIP = 1500;
  private static String TAG = "SDKShareUnit";
  private VideoSize mShareSize;
  private String mUnitName = null;
  private boolean mIsPaused = false;
  private long mUserId = 0L;
  /**
   * Ratio of unit pixels to source share pixels; 0 means no zoom has been chosen yet, which
   * checkFitScreen treats as fitted.
   */
  private double mZoomVal = 0.0D;
  /**
   * Offset of the scaled content's top-left corner inside the current layout rectangle; it is
   * negative when the content is panned past the left or top edge.
   */
  private float mContentX = 0.0F;
  private float mContentY = 0.0F;
  /**
   * Size of the scaled content, sent together with the offset as the destination area.
   */
  private float mScaleWidth = 0.0F;
  private float mScaleHeight = 0.0F;
  private boolean mIsNotWaiting = false;
  private boolean mIsFitScreen = true;
  /**
   * Native handle passed to every ShareSessionMgr call.
   */
  private long mRenderInfo;
  private int mLeft;
  private int mTop;
  private int mWidth;
  private int mHeight;
  private int mViewWidth;
  private int mViewHeight;
  /**
   * Layout rectangle most recently built from the view size; null until the constructor receives
   * one or createShareUnitInfo runs.
   */
  private RendererUnitInfo mCurrentShareRenderInfo;
  ShareSessionMgr shareMgr;
  
  /**
   * With a null shareRenderInfo the geometry and view size stay zero and the current layout stays
   * null, so zoomToFitUnit does nothing until updateUnitShare builds a layout.
   */
  public SDKShareUnit(long renderInfo, RendererUnitInfo shareRenderInfo, int viewWidth, int viewHeight)
  {
    this.mRenderInfo = renderInfo;
    if (shareRenderInfo != null)
    {
      this.mLeft = shareRenderInfo.left;
      this.mTop = shareRenderInfo.top;
      this.mWidth = shareRenderInfo.width;
      this.mHeight = shareRenderInfo.height;
      this.mViewWidth = viewWidth;
      this.mViewHeight = viewHeight;
      this.mCurrentShareRenderInfo = shareRenderInfo;
    }
    this.shareMgr = ShareSessionMgr.getInstance();
  }
  
  /**
   * The 0.01 tolerance absorbs rounding, so any zoom within it of the level 0 value counts as
   * fitted.
   */
  private boolean checkFitScreen()
  {
    if (this.mZoomVal < 0.01D) {
      return true;
    }
    double fitZoomVal = scaleLevelToZoomValue(0);
    return Math.abs(this.mZoomVal - fitZoomVal) < 0.01D;
  }
  
  /**
   * Stores the result as the current layout; with the 16:9 fallback the size is never zero, so
   * this never returns null.
   */
  private RendererUnitInfo createShareUnitInfo()
  {
    VideoSize size = this.mShareSize;
    // fall back to a 16:9 layout until the real share size is known
    if ((size == null) || (size.width == 0) || (size.height == 0)) {
      size = new VideoSize(16, 9);
    }
    this.mCurrentShareRenderInfo = createShareUnitInfo(size);
    return this.mCurrentShareRenderInfo;
  }
  
  /**
   * Returns the level whose half-open zoom range contains mZoomVal; a zoom below level 0, or at or
   * above the top level, falls through to the last level. With level values 0.52, 1.28 and 2.67, a
   * zoom of 1.5 gives level 1.
   */
  private int getCurrentScaleLevel()
  {
    int levelsCount = getScaleLevelsCount();
    double[] levelZoomValues = new double[levelsCount];
    for (int level = 0; level < levelsCount; level++) {
      levelZoomValues[level] = scaleLevelToZoomValue(level);
    }
    for (int level = 0; level < levelsCount - 1; level++)
    {
      if ((this.mZoomVal >= levelZoomValues[level]) && (this.mZoomVal < levelZoomValues[(level + 1)])) {
        return level;
      }
    }
    return levelsCount - 1;
  }
  
  /**
   * Computes the scale that fits the whole source inside the unit, using cross products to pick
   * the limiting side. For a 1000x600 unit and a 1920x1080 share, 1,080,000 is not greater than
   * 1,152,000, so width limits and the result is 1000/1920 ≈ 0.52.
   */
  private double getMinLevelZoomValue()
  {
    VideoSize size = this.mShareSize;
    if (size == null) {
      return 0.0D;
    }
    double fitWidth = this.mWidth * size.height > this.mHeight * size.width ? (double)this.mHeight * size.width / size.height : this.mWidth;
    return fitWidth / size.width;
  }
  
  /**
   * Drops levels whose content would already fit: one level if the max zoom fits, two if the
   * middle zoom fits, otherwise three, and also three when the size is unknown. With a 1000x600
   * unit, a 1920x1080 share and density 2, max zoom gives 5120 pixels wide and middle zoom 2448,
   * so there are three levels.
   */
  private int getScaleLevelsCount()
  {
    VideoSize size = this.mShareSize;
    if ((size != null) && (size.width != 0) && (size.height != 0))
    {
      double maxZoomVal = getMaxLevelZoomValue();
      float maxWidth = (float)(size.width * maxZoomVal);
      float maxHeight = (float)(size.height * maxZoomVal);
      if ((maxWidth <= this.mWidth) && (maxHeight < this.mHeight)) {
        return 1;
      }
      double middleZoomVal = (getMinLevelZoomValue() + maxZoomVal) * 2.0D / 5.0D;
      float middleWidth = (float)(size.width * middleZoomVal);
      float middleHeight = (float)(middleZoomVal * size.height);
      if ((middleWidth <= this.mWidth) && (middleHeight < this.mHeight)) {
        return 2;
      }
    }
    return 3;
  }
  
  /**
   * Sends the offset and scaled size, truncated to int, only once the source size and a layout are
   * both known.
   */
  private void notifyDestAreaChanged()
  {
    VideoSize size = this.mShareSize;
    if ((size != null) && (size.width != 0) && (size.height != 0) && (this.mCurrentShareRenderInfo != null))
    {
      ZoomLog.info(TAG, LogBuilder.newBuilder("mContentX=").append((int)this.mContentX).append(", mContentY=").append((int)this.mContentY).append(", mScaleWidth=").append((int)this.mScaleWidth).append(", mScaleHeight=").append((int)this.mScaleHeight).toString());
      destAreaChanged((int)this.mContentX, (int)this.mContentY, (int)this.mScaleWidth, (int)this.mScaleHeight);
    }
  }
  
  /**
   * Places source pixel (pixelX, pixelY) at the layout's center, then clamps it. With a 1000-wide
   * layout, zoom 1.28 and pixelX 960, contentX = 500 - 1228.8 = -728.8 before trimming. Requires a
   * non-null current layout.
   */
  private void resetDestAreaCenter(float pixelX, float pixelY)
  {
    RendererUnitInfo renderInfo = this.mCurrentShareRenderInfo;
    this.mContentX = (renderInfo.width / 2 - (float)(pixelX * this.mZoomVal));
    this.mContentY = (renderInfo.height / 2 - (float)(pixelY * this.mZoomVal));
    trimContentPos();
    notifyDestAreaChanged();
  }
  
  /**
   * Maps a level to a zoom: level 0 is the fit value, the top level is the density-based maximum,
   * and with three levels, level 1 is two fifths of their sum. With one level, both branches
   * return the fit value; an unknown width yields 1.0.
   */
  private double scaleLevelToZoomValue(int level)
  {
    VideoSize size = this.mShareSize;
    if ((size == null) || (size.width == 0)) {
      return 1.0D;
    }
    double minZoomVal = getMinLevelZoomValue();
    double maxZoomVal = getMaxLevelZoomValue();
    double middleZoomVal = (minZoomVal + maxZoomVal) * 2.0D / 5.0D;
    int levelsCount = getScaleLevelsCount();
    if (levelsCount == 1)
    {
      if (minZoomVal > maxZoomVal) {
        return minZoomVal;
      }
      return Math.min(minZoomVal, maxZoomVal);
    }
    if (levelsCount == 2)
    {
      if (level != 0) {
        return maxZoomVal;
      }
      return minZoomVal;
    }
    if (levelsCount >= 3)
    {
      if (level == 0) {
        return minZoomVal;
      }
      if (level == 1) {
        return middleZoomVal;
      }
      return maxZoomVal;
    }
    ZoomLog.info(TAG, "scaleLevelToZoomValue, invalid levelsCount=" + levelsCount);
    return 0.0D;
  }
  
  /**
   * The pixel under the view point is computed with the old zoom and the old layout before
   * updateUnitShare replaces the layout; that pixel is then centered in the new layout at the new
   * zoom.
   */
  private void switchToZoom(double zoomVal, float viewX, float viewY)
  {
    double oldZoomVal = this.mZoomVal;
    this.mZoomVal = zoomVal;
    this.mIsFitScreen = checkFitScreen();
    PointF pixelPos = unitPosToPixelPosOnContent(viewXToShareUnitX(viewX), viewYToShareUnitY(viewY), oldZoomVal);
    updateUnitShare();
    VideoSize size = this.mShareSize;
    if (size != null)
    {
      if (size.width != 0)
      {
        float pixelX = pixelPos.x;
        float pixelY = pixelPos.y;
        this.mScaleWidth = ((float)(size.width * this.mZoomVal));
        this.mScaleHeight = ((float)(size.height * this.mZoomVal));
        resetDestAreaCenter(pixelX, pixelY);
      }
    }
  }
  
  /**
   * Clamps each axis. Content larger than the layout may not leave a gap at either edge; content
   * that fits is pinned at 0 when its offset is not positive, or pulled back inside when it runs
   * past the far edge. For a 1000-wide layout, 2448-wide content and contentX -1600, the right
   * edge would sit at 848, so contentX becomes -1448. Needs a non-null current layout.
   */
  private void trimContentPos()
  {
    VideoSize size = this.mShareSize;
    if (size == null) {
      return;
    }
    float scaledWidth = (float)(size.width * this.mZoomVal);
    float scaledHeight = (float)(this.mZoomVal * size.height);
    float contentX = this.mContentX;
    float unitWidth = this.mCurrentShareRenderInfo.width;
    if (contentX > 0.0F)
    {
      if (scaledWidth >= unitWidth) {
        this.mContentX = 0.0F;
      } else if (contentX + scaledWidth > unitWidth) {
        this.mContentX = (unitWidth - scaledWidth);
      }
    }
    else if ((scaledWidth >= unitWidth) && (contentX + scaledWidth < unitWidth)) {
      this.mContentX = (unitWidth - scaledWidth);
    } else if (scaledWidth <= unitWidth) {
      this.mContentX = 0.0F;
    }
    float contentY = this.mContentY;
    float unitHeight = this.mCurrentShareRenderInfo.height;
    if (contentY > 0.0F)
    {
      if (scaledHeight >= unitHeight) {
        this.mContentY = 0.0F;
      } else if (contentY + scaledHeight > unitHeight) {
        this.mContentY = (this.mHeight - scaledHeight);
      }
    }
    else if ((scaledHeight >= unitHeight) && (contentY + scaledHeight < unitHeight)) {
      this.mContentY = (unitHeight - scaledHeight);
    } else if (scaledHeight <= unitHeight) {
      this.mContentY = 0.0F;
    }
  }
  
  /**
   * Converts a point in layout coordinates to source pixels by removing the content offset and
   * dividing by the given zoom.
   */
  private PointF unitPosToPixelPosOnContent(float unitX, float unitY, double zoomVal)
  {
    float offsetX = unitX - this.mContentX;
    float offsetY = unitY - this.mContentY;
    return new PointF((float)(offsetX / zoomVal), (float)(offsetY / zoomVal));
  }
  
  /**
   * Passes the current view size so the manager lays the new rectangle out within it.
   */
  private void updateUnitShare()
  {
    RendererUnitInfo unitInfo = createShareUnitInfo();
    if (unitInfo != null) {
      updateUnitInfo(unitInfo, this.mViewWidth, this.mViewHeight);
    }
  }
  
  /**
   * Converts a view x to layout coordinates; without a layout the value passes through unchanged.
   */
  private float viewXToShareUnitX(float viewX)
  {
    if (this.mCurrentShareRenderInfo == null) {
      return viewX;
    }
    return viewX - this.mCurrentShareRenderInfo.left;
  }
  
  private float viewYToShareUnitY(float viewY)
  {
    if (this.mCurrentShareRenderInfo == null) {
      return viewY;
    }
    return viewY - this.mCurrentShareRenderInfo.top;
  }
  
  /**
   * Resets to level 0 with no offset. Once the size is known, createShareUnitInfo sizes the fitted
   * layout to the content, so the layout size doubles as the scaled size.
   */
  private void zoomToFitUnit()
  {
    ZoomLog.debug(TAG, "zoomToFitUnit");
    if (this.mCurrentShareRenderInfo == null) {
      return;
    }
    this.mZoomVal = scaleLevelToZoomValue(0);
    this.mIsFitScreen = checkFitScreen();
    this.mContentX = 0.0F;
    this.mContentY = 0.0F;
    updateUnitShare();
    this.mScaleWidth = this.mCurrentShareRenderInfo.width;
    this.mScaleHeight = this.mCurrentShareRenderInfo.height;
    notifyDestAreaChanged();
  }
  
  @Override
  public void clearRenderer()
  {
    if (this.shareMgr == null)
    {
      ZoomLog.error(TAG, "clearRenderer: shareMgr is null");
      return;
    }
    this.shareMgr.clearRenderer(this.mRenderInfo);
  }
  
  public void destAreaChanged(int left, int top, int width, int height)
  {
    if (this.shareMgr == null)
    {
      ZoomLog.error(TAG, "destAreaChanged: shareMgr is null");
      return;
    }
    this.shareMgr.destAreaChanged(this.mRenderInfo, left, top, width, height);
  }
  
  @Override
  public int getBottom()
  {
    return this.mTop + this.mHeight;
  }
  
  @Override
  public int getHeight()
  {
    return this.mHeight;
  }
  
  @Override
  public int getLeft()
  {
    return this.mLeft;
  }
  
  @Override
  public long getRendererInfo()
  {
    return this.mRenderInfo;
  }
  
  @Override
  public int getRight()
  {
    return this.mLeft + this.mWidth;
  }
  
  @Override
  public int getTop()
  {
    return this.mTop;
  }
  
  @Override
  public String getUnitName()
  {
    return this.mUnitName;
  }
  
  @Override
  public long getUser()
  {
    return this.mUserId;
  }
  
  @Override
  public int getWidth()
  {
    return this.mWidth;
  }
  
  @Override
  public boolean isPaused()
  {
    return this.mIsPaused;
  }
  
  @Override
  public void onCreate()
  {
    ZoomLog.info(TAG, "onCreate");
  }
  
  @Override
  public void onDestroy()
  {
    ZoomLog.info(TAG, "onDestroy, mUserId=%d", new Object[] { Long.valueOf(this.mUserId) });
    if (this.shareMgr == null)
    {
      ZoomLog.error(TAG, "onDestroy: shareMgr is null");
      return;
    }
    this.shareMgr.destroySDKShareUnit(this);
  }
  
  /**
   * The stored view size is used by the next layout build; this method does not rebuild the layout
   * itself.
   */
  @Override
  public void onGLViewSizeChanged(int viewWidth, int viewHeight)
  {
    ZoomLog.info(TAG, "onGLViewSizeChanged, mUserId=%d", new Object[] { Long.valueOf(this.mUserId) });
    this.mViewWidth = viewWidth;
    this.mViewHeight = viewHeight;
    if (this.shareMgr == null)
    {
      ZoomLog.error(TAG, "onGLViewSizeChanged: shareMgr is null");
      return;
    }
    this.shareMgr.glViewSizeChanged(this.mRenderInfo, viewWidth, viewHeight);
  }
  
  @Override
  public void onIdle() {}
  
  /**
   * mIsNotWaiting is set even for events about other users. Sizes reported for other users, and
   * zero resolutions, are ignored.
   */
  public void onShareDataSizeChanged(int userId)
  {
    boolean wasSizeUnknown = false;
    this.mIsNotWaiting = true;
    long shareUserId = userId;
    if (shareUserId != this.mUserId) {
      return;
    }
    ShareSessionMgr sessionMgr = ShareSessionMgr.getInstance();
    if (sessionMgr == null) {
      return;
    }
    // Recorded before mShareSize is replaced, so the first real size always leads to a fit.
    if ((this.mShareSize == null) || (this.mShareSize.width == 0) || (this.mShareSize.height == 0)) {
      wasSizeUnknown = true;
    }
    VideoSize resolution = sessionMgr.getShareDataResolution(shareUserId);
    if ((resolution != null) && (resolution.width != 0) && (resolution.height != 0))
    {
      this.mShareSize = resolution;
      ZoomLog.info(TAG, LogBuilder.newBuilder("onShareDataSizeChanged: size=").append(this.mShareSize.width).append(", ").append(this.mShareSize.height).toString());
      if ((this.mShareSize == null) || (this.mShareSize.width == 0) || (this.mShareSize.height == 0)) {
        return;
      }
      // When zoomed in with a previously known size, the zoom survives the resolution change: the
      // level is rechecked against the new level count, the layout is rebuilt and the offset is
      // clamped.
      if ((!wasSizeUnknown) && (!this.mIsFitScreen))
      {
        int currentLevel = getCurrentScaleLevel();
        int levelsCount = getScaleLevelsCount();
        if (currentLevel >= levelsCount) {
          this.mZoomVal = scaleLevelToZoomValue(levelsCount - 1);
        }
        this.mIsFitScreen = checkFitScreen();
        updateUnitShare();
        trimContentPos();
        if (this.mIsFitScreen)
        {
          RendererUnitInfo renderInfo = this.mCurrentShareRenderInfo;
          if (renderInfo != null)
          {
            this.mScaleWidth = renderInfo.width;
            this.mScaleHeight = renderInfo.height;
          }
        }
        else
        {
          this.mScaleWidth = ((float)(this.mShareSize.width * this.mZoomVal));
          this.mScaleHeight = ((float)(this.mZoomVal * this.mShareSize.height));
        }
        notifyDestAreaChanged();
        return;
      }
      // On the first known size, or while still fitted, reset to the fit zoom.
      zoomToFitUnit();
    }
  }
  
  /**
   * The flag changes even without a user, so a later setUser leaves the content hidden.
   */
  @Override
  public void pause()
  {
    if (this.mIsPaused) {
      return;
    }
    this.mIsPaused = true;
    if (this.mUserId == 0L) {
      return;
    }
    if (this.shareMgr == null)
    {
      ZoomLog.error(TAG, "pause: shareMgr is null");
      return;
    }
    this.shareMgr.showShareContent(this.mRenderInfo, this.mUserId, false);
  }
  
  /**
   * The id is cleared first, so later pause and resume calls skip the manager.
   */
  @Override
  public void removeUser()
  {
    ZoomLog.info(TAG, "removeUser, mUserId=%d", new Object[] { Long.valueOf(this.mUserId) });
    this.mUserId = 0L;
    if (this.shareMgr == null)
    {
      ZoomLog.error(TAG, "removeUser: shareMgr is null");
      return;
    }
    this.shareMgr.showShareContent(this.mRenderInfo, 0L, false);
  }
  
  @Override
  public void resume()
  {
    if (!this.mIsPaused) {
      return;
    }
    this.mIsPaused = false;
    if (this.mUserId == 0L) {
      return;
    }
    if (this.shareMgr == null)
    {
      ZoomLog.error(TAG, "resume: shareMgr is null");
      return;
    }
    this.shareMgr.showShareContent(this.mRenderInfo, this.mUserId, true);
  }
  
  /**
   * TAG is static, so setting a name changes the log tag of every instance.
   */
  @Override
  public void setUnitName(String unitName)
  {
    this.mUnitName = unitName;
    if (HomeSessionsView.isEmpty(this.mUnitName))
    {
      TAG = "SDKVideoUnit";
      return;
    }
    TAG = "SDKVideoUnit:" + this.mUnitName;
  }
  
  /**
   * A different existing user is removed first so its content is hidden before the new one is
   * shown; while paused, the id is only stored.
   */
  @Override
  public void setUser(long userId)
  {
    ZoomLog.info(TAG, "setUser, userId=%d", new Object[] { Long.valueOf(userId) });
    if (this.shareMgr == null)
    {
      ZoomLog.error(TAG, "setUser: shareMgr is null");
      return;
    }
    if ((this.mUserId != 0L) && (this.mUserId != userId)) {
      removeUser();
    }
    this.mUserId = userId;
    if (!this.mIsPaused) {
      this.shareMgr.showShareContent(this.mRenderInfo, userId, true);
    }
  }
  
  /**
   * The non-fit path runs only with a zoom of at least 0.01, since every change of mZoomVal
   * recomputes mIsFitScreen. The center pixel is taken from the old unit size before
   * updateUnitShare changes it, so the same content stays centered.
   */
  public void updateUnit()
  {
    ZoomLog.info(TAG, "onUpdateUnits");
    if (this.mIsFitScreen)
    {
      zoomToFitUnit();
      return;
    }
    PointF centerPos = getCenterPixelPosOnContent();
    updateUnitShare();
    if (centerPos == null) {
      return;
    }
    resetDestAreaCenter(centerPos.x, centerPos.y);
  }
  
  /**
   * This overload does nothing; layout goes through the three-argument form.
   */
  @Override
  public void updateUnitInfo(RendererUnitInfo unitInfo) {}
  
  /**
   * An identical rectangle is skipped; the geometry fields are updated even when the manager is
   * missing.
   */
  public void updateUnitInfo(RendererUnitInfo unitInfo, int viewWidth, int viewHeight)
  {
    if (unitInfo == null)
    {
      ZoomLog.error(TAG, "updateUnitInfo: unitInfo is null");
      return;
    }
    if (isSameInfo(unitInfo)) {
      return;
    }
    this.mLeft = unitInfo.left;
    this.mTop = unitInfo.top;
    this.mWidth = unitInfo.width;
    this.mHeight = unitInfo.height;
    if (this.shareMgr == null)
    {
      ZoomLog.error(TAG, "updateUnitInfo: shareMgr is null");
      return;
    }
    ZoomLog.info(TAG, "updateUnitInfo: [%d, %d, %d, %d]", new Object[] { Integer.valueOf(this.mLeft), Integer.valueOf(this.mTop), Integer.valueOf(this.mWidth), Integer.valueOf(this.mHeight) });
    this.shareMgr.updateUnitLayout(this.mRenderInfo, unitInfo, viewWidth, viewHeight);
  }
  
  /**
   * In the fit case, cross products compare aspect ratios and the result is centered along the
   * side with room to spare. For a 1000x600 view and a 16x9 size, 9000 is not greater than 9600,
   * so height becomes 9000/16 = 562 and top becomes (600-562)/2 = 19. Otherwise, each scaled side
   * that fits in the view is centered, and a larger side keeps the full view size at offset 0.
   */
  private RendererUnitInfo createShareUnitInfo(VideoSize size)
  {
    int shareWidth = size.width;
    int shareHeight = size.height;
    if ((shareWidth == 0) || (shareHeight == 0)) {
      return null;
    }
    int width = this.mViewWidth;
    int height = this.mViewHeight;
    int left = 0;
    int top = 0;
    if ((this.mIsFitScreen) && (Math.abs(this.mZoomVal - getMinLevelZoomValue()) < 0.01D))
    {
      // keep the share aspect ratio and center it inside the view
      int viewWidthByShareHeight = width * shareHeight;
      int viewHeightByShareWidth = height * shareWidth;
      if (viewWidthByShareHeight > viewHeightByShareWidth)
      {
        int fitWidth = viewHeightByShareWidth / shareHeight;
        left = (width - fitWidth) / 2;
        width = fitWidth;
      }
      else
      {
        int fitHeight = viewWidthByShareHeight / shareWidth;
        top = (height - fitHeight) / 2;
        height = fitHeight;
      }
    }
    else
    {
      float scaledWidth = (float)((double)shareWidth * this.mZoomVal);
      float scaledHeight = (float)(shareHeight * this.mZoomVal);
      // content smaller than the view is centered, larger content fills the view
      if (!(scaledWidth > width))
      {
        int contentWidth = (int)scaledWidth;
        left = (width - contentWidth) / 2;
        width = contentWidth;
      }
      if (!(scaledHeight > height))
      {
        int contentHeight = (int)scaledHeight;
        top = (height - contentHeight) / 2;
        height = contentHeight;
      }
    }
    return new RendererUnitInfo(left, top, width, height);
  }
  
  /**
   * Returns the center of the unit in source pixels at the current zoom.
   */
  private PointF getCenterPixelPosOnContent()
  {
    return unitPosToPixelPosOnContent(this.mWidth / 2, this.mHeight / 2, this.mZoomVal);
  }
  
  /**
   * density × 160 is the screen dpi, so this is dpi / 120; at density 2.0 that is 320/120 ≈ 2.67.
   */
  private double getMaxLevelZoomValue()
  {
    return SDKApplication.getInstance().getResources().getDisplayMetrics().density * 160.0F / 120.0F;
  }
  
  private boolean isSameInfo(RendererUnitInfo unitInfo)
  {
    if (unitInfo == null) {
      return false;
    }
    return (this.mLeft == unitInfo.left) && (this.mTop == unitInfo.top) && (this.mWidth == unitInfo.width) && (this.mHeight == unitInfo.height);
  }
  
  /**
   * Jumps to a level's zoom, keeping the content under the given view point.
   */
  private void switchToLevel(int level, float viewX, float viewY)
  {
    switchToZoom(scaleLevelToZoomValue(level), viewX, viewY);
  }
}
