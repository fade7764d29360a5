/*
 * Receives the raw text of a position lookup, or an error.
 */
package com.synedex.tuqiang2_ak100.net;

public abstract interface PositionListener
{
  public abstract void onSuccess(String response);

  public abstract void onError();
}
