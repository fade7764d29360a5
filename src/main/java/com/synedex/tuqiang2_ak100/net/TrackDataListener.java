package com.synedex.tuqiang2_ak100.net;

import java.util.LinkedList;

/**
 * Callback for track data: onProgress with a seconds count, onResult with a LinkedList of tracks,
 * or onError.
 */
public abstract interface TrackDataListener
{
  public abstract void onError();
  
  public abstract void onProgress(int seconds);
  
  public abstract void onResult(LinkedList tracks);
}
