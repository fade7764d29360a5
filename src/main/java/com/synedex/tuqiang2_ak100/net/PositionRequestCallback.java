/*
 * Passes a position lookup's outcome unchanged to the query's listener, logging the failure reason
 * or the response, then clears query.request so stop has nothing left to cancel.
 */
package com.synedex.tuqiang2_ak100.net;

import com.synedex.tuqiang2_ak100.utils.Logger;

final class PositionRequestCallback implements RequestCallback
{
  private PositionQuery query;

  PositionRequestCallback(PositionQuery query)
  {
    this.query = query;
  }

  public final void onFailure(ErrorType reasion, String error_string)
  {
    Logger.log("Position reasion=" + reasion.toString() + ",error_string=" + error_string);
    query.listener.onError();
    query.request = null;
  }

  public final void onSuccess(String response)
  {
    Logger.log("Position received=" + response);
    query.listener.onSuccess(response);
    query.request = null;
  }
}
