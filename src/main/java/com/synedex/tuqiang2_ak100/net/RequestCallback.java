/*
 * Outcome of one HttpTask: success with the body, or failure with a reason.
 */
package com.synedex.tuqiang2_ak100.net;

public abstract interface RequestCallback
{
	public abstract void onSuccess(String response);

	public abstract void onFailure(ErrorType reasion, String error_string);
}
