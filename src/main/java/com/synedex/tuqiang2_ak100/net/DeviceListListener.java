/*
 * Answer of the device-list request: an error, or the groups as a LinkedList.
 */
package com.synedex.tuqiang2_ak100.net;

import java.util.LinkedList;

public abstract interface DeviceListListener
{
  public abstract void onError();

  public abstract void onResult(LinkedList groups);
}
