package com.synedex.tuqiang2_ak100.net;

import com.synedex.tuqiang2_ak100.utils.DeviceTrackPoint;

/**
 * Receives SingleDeviceTracker events: onTick for each countdown second, onRecord for each parsed
 * point, and onError when a reply cannot be parsed.
 */
public abstract interface TrackListener
{
  public abstract void onError();
  
  public abstract void onTick(int seconds);
  
  public abstract void onRecord(DeviceTrackPoint point);
  
  public abstract void onCancel();
}
