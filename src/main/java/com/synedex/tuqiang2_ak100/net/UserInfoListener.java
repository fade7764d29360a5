package com.synedex.tuqiang2_ak100.net;

public abstract interface UserInfoListener
{
  public abstract void onFailure();

  public abstract void onResult(int paramInt1, int paramInt2, String paramString1, String paramString2);
}
