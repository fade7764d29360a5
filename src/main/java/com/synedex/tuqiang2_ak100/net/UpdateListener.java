package com.synedex.tuqiang2_ak100.net;

public abstract interface UpdateListener
{
  public abstract void onVersionInfo(String paramString1, String paramString2, boolean paramBoolean);
}
