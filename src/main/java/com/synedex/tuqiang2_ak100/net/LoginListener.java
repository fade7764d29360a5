package com.synedex.tuqiang2_ak100.net;

/**
 * Receives login outcomes: onResult with the server's success flag and numeric customID, or
 * onError.
 */
public abstract interface LoginListener
{
  public abstract void onError();

  public abstract void onResult(boolean success, int customId);
}
