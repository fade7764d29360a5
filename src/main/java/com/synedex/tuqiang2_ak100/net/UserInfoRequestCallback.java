/*
 * Hands a customer-info reply to UserInfo.disposeData or, on failure, logs the reason and calls
 * listener.onFailure, then clears userInfo.request so stop has nothing to cancel.
 */
package com.synedex.tuqiang2_ak100.net;

import com.synedex.tuqiang2_ak100.utils.Logger;

final class UserInfoRequestCallback implements RequestCallback
{
  private UserInfo userInfo;

  UserInfoRequestCallback(UserInfo userInfo)
  {
    this.userInfo = userInfo;
  }

  public final void onFailure(ErrorType reasion, String error_string)
  {
    Logger.log("UserInfo reasion=" + reasion.toString() + ",error_string=" + error_string);
    this.userInfo.listener.onFailure();
    this.userInfo.request = null;
  }

  public final void onSuccess(String response)
  {
    this.userInfo.disposeData(response);
    this.userInfo.request = null;
  }
}
