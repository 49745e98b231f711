/*
 * Declares a video unit contract extending IVideoUnit, plus a holder pairing a native data handle
 * with a bitmap's width and height.
 */
package us.zoom.internal.video;

public abstract interface ISDKVideoUnit
  extends IVideoUnit
{
  public static class SDKPicInfo
  {
    long dataHandle;
    int bmpHeight;
    int bmpWidth;
    
    SDKPicInfo(long dataHandle, int bmpWidth, int bmpHeight)
    {
      this.dataHandle = dataHandle;
      this.bmpWidth = bmpWidth;
      this.bmpHeight = bmpHeight;
    }
  }
}
