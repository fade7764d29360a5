/*
 * Request styles for HttpTask: the managers here use GET with a map and POST_STRING with a body.
 */
package com.synedex.tuqiang2_ak100.net;

public enum HttpMethod {
	GET, POST, POST_STRING;
}
