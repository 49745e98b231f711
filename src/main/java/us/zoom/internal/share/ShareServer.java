/*
 * Captures a View as a bitmap and sends it to ShareSessionMgr as a share frame. setShareView
 * stores the view and posts a runnable to a Handler. Each run draws the view into a cached
 * ARGB_8888 bitmap, asks the annotation interface to draw onto the same canvas, and passes the
 * bitmap on. While running with auto capture on, the runnable reposts itself every 500 ms;
 * onRepaint forces an immediate frame, pauseShare stops the rescheduling and endShare clears all
 * state.
 */
package us.zoom.internal.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import us.zoom.internal.AnnotateIPCHelper;
import us.zoom.video_sdk.ZoomLog;

public class ShareServer {
	
	private static final String TAG = ShareServer.class.getSimpleName();
	
	private View mShareView;
	private int mCacheW = 0;
	private int mCacheH = 0;
	private Bitmap mCachedBitmap;
	private Canvas mCachedCanvas;
	/**
	 * Bound to the looper of the thread that first calls getInstance, so frames are drawn on that
	 * thread.
	 */
	private Handler mHandler = new Handler();	
	private Runnable mShareServerRunnable;
	
	private transient boolean doRunning = false;
	
    private boolean bAutoCapture = true; 
    private boolean hasStartCaptureObj = false;
    
    private static final int INTERVAL_TIME = 500;
    private static ShareServer gInstance;
		
	private ShareServer() {
		mShareServerRunnable = createShareServerRunnable();
	}
    
	public static synchronized ShareServer getInstance() {
		if (gInstance == null)
			gInstance = new ShareServer();
		
		return gInstance;
	}

	private void checkCachedSize() {
		if (mShareView == null) {
			ZoomLog.e(TAG, "checkCachedSize fail for null shareView");
			return;
		}
		
		mCacheW = mShareView.getWidth();
		mCacheH = mShareView.getHeight();
		
	}
	
	
	/**
	 * Tracks the view's current size and returns false when the view reports zero size or
	 * allocation fails. A size change recycles the old bitmap so that a new one, with its canvas,
	 * matches the view.
	 */
	private boolean checkCacheBitmap() {
	
		checkCachedSize();
		
		if (mCacheW <= 0 || mCacheH <= 0){
			ZoomLog.e(TAG, "checkCacheBitmap fail for <0 size");
			return false;			
		}
		if (mCachedBitmap != null && (mCachedBitmap.getWidth() != mCacheW || mCachedBitmap.getHeight() != mCacheH)) {
			destroyCachedBitmap();
		}
		if (mCachedBitmap == null) {
			
			try
		    {
				mCachedBitmap = Bitmap.createBitmap(mCacheW, mCacheH, Bitmap.Config.ARGB_8888);
		    }
			catch (OutOfMemoryError err)
		    {
				ZoomLog.e(TAG, "checkCacheBitmap fail for out of memory error");
				return false;
		    }
			
			if (mCachedBitmap == null) {
				ZoomLog.e(TAG, "checkCacheBitmap fail for null cacheBitmap");
				return false;
			}
			
			mCachedCanvas = new Canvas(mCachedBitmap);
		}
		return true;
	}
	
	private void destroyCachedBitmap() {
        if (mCachedBitmap != null) {
        	mCachedBitmap.recycle();
        	mCachedBitmap = null;
        }
        mCachedCanvas = null;
	}
	

   	private Bitmap getCacheDrawingView() {
   		
		if (!checkCacheBitmap())
			return null;

		if (mCachedCanvas != null) {
			mShareView.draw(mCachedCanvas);
			drawAnnotationToCanvas();
		}

		return mCachedBitmap;
	}
   	
   	/**
   	 * Sends a what=1 message carrying the cached canvas, so annotations are drawn over the view
   	 * image before the bitmap is sent.
   	 */
   	private void drawAnnotationToCanvas() {
		AnnotateIPCHelper.AnnotateInterface anno = AnnotateIPCHelper.getInstance().getAnnotateInterface();
		if (anno != null) {
			Message msg = new Message();
			msg.obj = mCachedCanvas;
			msg.what = 1;
			anno.sendMessage(msg);
		}
	}
	   	
	private boolean doShareFrame() {
		Bitmap bm = null;
		if (mShareView != null) {
			bm = getCacheDrawingView();
		} 
		
		if (bm != null) {
        	return translateBitmap(bm);
        }
		return false;
	}
	
	private boolean translateBitmap(Bitmap bitmap) {
		ShareSessionMgr shareSession = ShareSessionMgr.getInstance();
        if (shareSession == null) {
        	ZoomLog.e(TAG, "translateBitmap fail for null share session");
        	return false;
        }
        return shareSession.setCaptureFrame(bitmap);
	}
	
	/**
	 * Removing before posting keeps at most one run pending, so a burst of repaint calls yields
	 * one frame. Ignored while not running.
	 */
	public void onRepaint() {
		if (doRunning) {	
			if (mShareServerRunnable == null)
				mShareServerRunnable = createShareServerRunnable();
			
			mHandler.removeCallbacks(mShareServerRunnable);
			mHandler.post(mShareServerRunnable);
		}
	}
	
	/**
	 * Only clears the flag; a run that is already pending still executes once but does not repost
	 * itself.
	 */
	public void pauseShare() {
		ZoomLog.i(TAG, "pauseShare");
		doRunning = false;
		
	}
	
	public void resumeShare() {
		ZoomLog.i(TAG, "resumeShare");
		startShareServer();
	}
	
	private void startShareServer() {
		doRunning = true;
		if (mShareServerRunnable != null)
			mHandler.removeCallbacks(mShareServerRunnable);
		if (mShareServerRunnable == null)
			mShareServerRunnable = createShareServerRunnable();		
		mHandler.post(mShareServerRunnable);	
	}
	
	private void startShare(boolean autoCapture) {
		ZoomLog.i(TAG, "startShare");
		bAutoCapture = autoCapture;
		startShareServer();		
	}
	
	
	/**
	 * The pending run is removed before the runnable is dropped; after this, only setShareView or
	 * resumeShare starts capture again.
	 */
	public void endShare() {
		ZoomLog.i(TAG, "endShare");		
		if (mShareServerRunnable != null)
			mHandler.removeCallbacks(mShareServerRunnable);
		
		destroyCachedBitmap();
		doRunning = false;
		mShareServerRunnable = null;	
		mShareView = null;
		hasStartCaptureObj = false;
		mCacheW = 0;
		mCacheH = 0;
	}
	
	public boolean isShared() {
		return doRunning;
	}

	/**
	 * Draws one frame per run; the next run is scheduled 500 ms later, and only while doRunning
	 * and bAutoCapture are both true.
	 */
	private Runnable createShareServerRunnable() {
		return new Runnable() {
			@Override
			public void run() {
				doShareFrame();
		
				if( doRunning ) {
					if( mHandler != null && bAutoCapture ) {
						ZoomLog.i(TAG, "post next fram handle.");
						mHandler.postDelayed(mShareServerRunnable, INTERVAL_TIME);
					}
				}
			}
		};
	}
	
	/**
	 * A null view is ignored; otherwise capture starts at once in auto mode.
	 */
	public void setShareView(View shareView) {
		if (shareView != null) {
			mShareView = shareView;
			startShare(true);
		}
	}
}
