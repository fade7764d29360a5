/*
 * Failure categories handed to RequestCallback.onFailure; the callbacks here only log them by
 * name.
 */
package com.synedex.tuqiang2_ak100.net;

public enum ErrorType {
	SERVICE_ERROR, CONNECT_ERROR, PARAM_ERROR, NO_LOGIN, PASSWORD_ERROR, UNKNOW_ERROR;
}
