/*
 * Turns a finished HttpTask's result code into a single call on its listener, and does nothing
 * when the listener is null.
 */
package com.synedex.tuqiang2_ak100.net;

final class ResultDispatcher implements Runnable
{
	private HttpTask request;

	ResultDispatcher(HttpTask request)
	{
		this.request = request;
	}

	public final void run()
	{
		if (request.listener != null)
			switch (request.result)
			{
	        // EXCEPTION and IO_EXCEPTION map to UNKNOW_ERROR, HTTP_STATUS_ERROR and
	        // CLIENT_PROTOCOL_EXCEPTION to SERVICE_ERROR; any result not listed calls nothing.
	        default:
	            break;
			case RECEIVED_SUCCESSFUL:
				request.listener.onSuccess(request.message);
				break;
			case EXCEPTION:
				request.listener.onFailure(ErrorType.UNKNOW_ERROR, request.message);
				break;
			case HTTP_STATUS_ERROR:
				request.listener.onFailure(ErrorType.SERVICE_ERROR, request.message);
				break;
			case IO_EXCEPTION:
				request.listener.onFailure(ErrorType.UNKNOW_ERROR, request.message);
				break;
			case PARAM_ERROR:
				request.listener.onFailure(ErrorType.PARAM_ERROR, request.message);
				break;
			case CLIENT_PROTOCOL_EXCEPTION:
				request.listener.onFailure(ErrorType.SERVICE_ERROR , request.message);
			}
	}
}
