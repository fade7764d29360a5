/*
 * Outcome of the account lookup: a failure, or the four account values.
 */
package com.synedex.tuqiang2_ak100.net;

public abstract interface UserInfoListener
{
  public abstract void onFailure();

  public abstract void onResult(int version, int customId, String customName, String customType);
}
