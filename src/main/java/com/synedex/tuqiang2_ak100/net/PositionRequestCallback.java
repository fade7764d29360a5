package com.synedex.tuqiang2_ak100.net;

import com.synedex.tuqiang2_ak100.utils.Logger;

final class PositionRequestCallback implements RequestCallback
{
  private PositionQuery query;

  PositionRequestCallback(PositionQuery paramPositionQuery)
  {
    this.query = paramPositionQuery;
  }

  public final void onFailure(ErrorType reasion, String error_string)
  {
    Logger.log("Position reasion=" + reasion.toString() + ",error_string=" + error_string);
    query.listener.onError();
    query.request = null;
  }

  public final void onSuccess(String paramString)
  {
    Logger.log("Position received=" + paramString);
    query.listener.onSuccess(paramString);
    query.request = null;
  }
}
