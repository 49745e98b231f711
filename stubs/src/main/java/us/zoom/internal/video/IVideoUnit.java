// Stand-in for us.zoom.internal.video.IVideoUnit of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: a unit
// of the video renderer (one user's video or share in a render group).
package us.zoom.internal.video;

public interface IVideoUnit {
    void onCreate();

    void onDestroy();

    void onIdle();

    void pause();

    void resume();

    boolean isPaused();

    void setUser(long userId);

    long getUser();

    void removeUser();

    void clearRenderer();

    void setUnitName(String unitName);

    String getUnitName();

    long getRendererInfo();

    void onGLViewSizeChanged(int width, int height);

    void updateUnitInfo(RendererUnitInfo unitInfo);

    int getLeft();

    int getTop();

    int getRight();

    int getBottom();

    int getWidth();

    int getHeight();
}
