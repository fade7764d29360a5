package com.synedex.tuqiang2_ak100.net;

/**
 * Receives the registration reply's version and APK url, both empty when no update is offered,
 * plus the ad flag.
 */
public abstract interface UpdateListener
{
  public abstract void onVersionInfo(String version, String apkUrl, boolean displayAd);
}
