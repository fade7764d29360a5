package com.synedex.tuqiang2_ak100.net;

public abstract interface PositionListener
{
  public abstract void onSuccess(String paramString);

  public abstract void onError();
}
