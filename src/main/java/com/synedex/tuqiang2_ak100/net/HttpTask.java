/*
 * Runs one HTTP request per instance and reports the outcome on the thread that created the task.
 * The constructors fix the url, the method, and either a parameter map or a string body. start
 * builds a ResultDispatcher and a RequestThread, then starts the thread. The static senders each
 * execute one request through a given HttpClient and report through deliverResult, which records
 * the result type, status code and text, then posts the dispatcher to mainHandler. One session
 * cookie lives in a static field that every task shares.
 */
package com.synedex.tuqiang2_ak100.net;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpTask {
	private String logTag = "ServiceHttp";
	/**
	 * Outcome fields filled by deliverResult before the dispatcher is posted; statusCode stays 0
	 * for exception outcomes.
	 */
	HttpResultType result = null;
	String message = null;
	private int statusCode = 0;
	RequestCallback listener = null;
	Map params = null;
	List formParams = null;
	String body = null;
	String url = null;
	/**
	 * Set true by both constructors and cleared by onRequestFinished.
	 */
	boolean running = false;
	/**
	 * The no-arg Handler constructor binds to the Looper of the thread constructing this task, so
	 * that thread needs a Looper and results are delivered on it.
	 */
	private Handler mainHandler = new Handler();
	/**
	 * Stays null until start creates the dispatcher.
	 */
	private Runnable deliverRunnable = null;
	HttpMethod method = null;
	private boolean enabled = true;
	private Thread worker = null;
	/**
	 * Written from the first Set-Cookie header of a GET response and sent with later GETs only.
	 * The two POST paths neither send nor update it.
	 */
	static String cookie = null;

	/**
	 * Map-based form, used with GET; body stays null.
	 */
	public HttpTask(String paramString1, HttpMethod paramHttpMethod, Map paramMap,
			RequestCallback paramRequestCallback) {
		this.url = paramString1;
		this.params = paramMap;
		this.listener = paramRequestCallback;
		this.method = paramHttpMethod;
		this.running = true;
	}

	/**
	 * String-body form, used with POST_STRING; params stays null.
	 */
	public HttpTask(String paramString1, HttpMethod paramHttpMethod, String paramString2,
			RequestCallback paramRequestCallback) {
		this.url = paramString1;
		this.body = paramString2;
		this.listener = paramRequestCallback;
		this.method = paramHttpMethod;
		this.running = true;
	}

	/**
	 * Posts paramBody as a UTF-8 string entity. Only a final status of 200 counts as success; any
	 * other status gives HTTP_STATUS_ERROR with the code and status line. Thrown exceptions give
	 * code 0 and a fixed message.
	 */
	static void postString(HttpTask paramHttpTask, HttpClient paramHttpClient,
			String paramUrl, String paramBody) {
		HttpPost localHttpPost = new HttpPost(paramUrl);
		try {
			localHttpPost.setEntity(new StringEntity(paramBody, "UTF-8"));
			HttpResponse localHttpResponse = paramHttpClient.execute(localHttpPost);
			int code = localHttpResponse.getStatusLine().getStatusCode();
			if (code == HttpStatus.SC_OK) {
				// No charset is passed, so the library's default applies when the response names
				// none, unlike sendGet.
				String str = EntityUtils.toString(localHttpResponse.getEntity());
				paramHttpTask.deliverResult(HttpResultType.RECEIVED_SUCCESSFUL, code, str);
			} else {
				paramHttpTask.deliverResult(HttpResultType.HTTP_STATUS_ERROR, code,
						"Error:" + localHttpResponse.getStatusLine().toString());
			}
		} catch (ClientProtocolException localClientProtocolException) {
			// ClientProtocolException extends IOException, so it has to be caught first to get its
			// own result type.
			paramHttpTask.deliverResult(HttpResultType.CLIENT_PROTOCOL_EXCEPTION, 0, "ClientProtocolException");
		} catch (IOException localIOException) {
			paramHttpTask.deliverResult(HttpResultType.IO_EXCEPTION, 0, "IOException");
		} catch (Exception localException) {
			paramHttpTask.deliverResult(HttpResultType.EXCEPTION, 0, "Exception");
		}
	}

	/**
	 * Same status and exception handling as postString, but the body is paramList sent as a UTF-8
	 * url-encoded form.
	 */
	static void postForm(HttpTask paramHttpTask, HttpClient paramHttpClient,
			String paramUrl, List paramList) {
		HttpPost localHttpPost = new HttpPost(paramUrl);
		try {
			localHttpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
			HttpResponse localHttpResponse = paramHttpClient.execute(localHttpPost);
			int code = localHttpResponse.getStatusLine().getStatusCode();
			if (code == HttpStatus.SC_OK) {
				String str = EntityUtils.toString(localHttpResponse.getEntity());
				paramHttpTask.deliverResult(HttpResultType.RECEIVED_SUCCESSFUL, code, str);
			} else {
				paramHttpTask.deliverResult(HttpResultType.HTTP_STATUS_ERROR, code,
						"Error:" + localHttpResponse.getStatusLine().toString());
			}
		} catch (ClientProtocolException localClientProtocolException) {
			paramHttpTask.deliverResult(HttpResultType.CLIENT_PROTOCOL_EXCEPTION, 0, "ClientProtocolException");
		} catch (IOException localIOException) {
			paramHttpTask.deliverResult(HttpResultType.IO_EXCEPTION, 0, "IOException");
		} catch (Exception localException) {
			paramHttpTask.deliverResult(HttpResultType.EXCEPTION, 0, "Exception");
		}
	}

	static void sendGet(HttpTask paramHttpTask, HttpClient paramHttpClient,
			String paramUrl, Map paramMap) {
		// Parameters are appended to the url, which already holds a query string
		String query = "";
		// Keys and values are cast to String outside any try, so the map must hold Strings only;
		// HashMap iteration decides the argument order.
		for (Map.Entry localEntry : (Set<Map.Entry>) paramMap.entrySet()) {
			String key = (String) localEntry.getKey();
			String value = (String) localEntry.getValue();
			String encoded;
			try {
				// Example: a value "a b" for userName is appended as "&userName=a+b", since
				// URLEncoder turns spaces into plus signs.
				encoded = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
				localUnsupportedEncodingException.printStackTrace();
				// UTF-8 is always supported by Java, so this branch is not expected; it reports
				// PARAM_ERROR and returns without sending.
				paramHttpTask.deliverResult(HttpResultType.PARAM_ERROR, 0,
						"Error:" + localUnsupportedEncodingException.getMessage().toString());
				return;
			}
			Log.d("HTTP", "param :" + key);
			query = query + "&" + key + "=" + encoded;
		}
		String fullUrl;
		// An empty map leaves the url unchanged.
		if (!query.equals("")) {
			fullUrl = paramUrl + query;
		} else {
			fullUrl = paramUrl;
		}
		Log.d("HTTP", "URL=========" + paramUrl);
		HttpGet localHttpGet = new HttpGet(fullUrl);
		// Reuses whatever cookie the latest GET of any task stored.
		if (cookie != null) {
			localHttpGet.addHeader("Cookie", cookie);
		}
		try {
			HttpResponse localHttpResponse = paramHttpClient.execute(localHttpGet);
			// Only the first Set-Cookie header is read, and it replaces the stored cookie.
			Header localHeader = localHttpResponse.getFirstHeader("Set-Cookie");
			if (localHeader != null) {
				// Keep only the name=value part of the cookie
				String value = localHeader.getValue();
				int end = value.indexOf(";");
				// Example: "sid=abc; path=/" is stored as "sid=abc"; a value with no semicolon is
				// kept whole.
				cookie = end >= 0 ? value.substring(0, end) : value;
			}
			int code = localHttpResponse.getStatusLine().getStatusCode();
			if (code == HttpStatus.SC_OK) {
				// UTF-8 is the fallback charset when the response does not name one.
				String str = EntityUtils.toString(localHttpResponse.getEntity(), "UTF-8");
				paramHttpTask.deliverResult(HttpResultType.RECEIVED_SUCCESSFUL, code, str);
			} else {
				paramHttpTask.deliverResult(HttpResultType.HTTP_STATUS_ERROR, code,
						"Error:" + localHttpResponse.getStatusLine().toString());
			}
		} catch (ClientProtocolException localClientProtocolException) {
			paramHttpTask.deliverResult(HttpResultType.CLIENT_PROTOCOL_EXCEPTION, 0, "ClientProtocolException");
		} catch (IOException localIOException) {
			paramHttpTask.deliverResult(HttpResultType.IO_EXCEPTION, 0, "IOException");
			localIOException.printStackTrace();
		} catch (Exception localException) {
			paramHttpTask.deliverResult(HttpResultType.EXCEPTION, 0, "Exception");
		}
	}

	/**
	 * The fields are written before the post, so the dispatcher sees this outcome. deliverRunnable
	 * is only set by start, so dispatch depends on start having run.
	 */
	final void deliverResult(HttpResultType paramHttpResultType, int statusCode, String paramString) {
		this.result = paramHttpResultType;
		this.message = paramString;
		this.statusCode = statusCode;
		this.mainHandler.post(this.deliverRunnable);
	}

	/**
	 * Builds a new client on every call. It has 40-second connect and read timeouts (milliseconds
	 * in these params), an 81920-byte socket buffer, automatic redirects and a fixed user agent.
	 */
	static HttpClient createHttpClient() {
		BasicHttpParams localBasicHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(localBasicHttpParams, 40000);
		HttpConnectionParams.setSoTimeout(localBasicHttpParams, 40000);
		HttpConnectionParams.setSocketBufferSize(localBasicHttpParams, 81920);
		HttpClientParams.setRedirecting(localBasicHttpParams, true);
		HttpProtocolParams.setUserAgent(localBasicHttpParams, "android newttl");
		// The one server setting: "host:port" sends every request, whatever address it names, there
		String server = System.getProperty("ecar.server");
		if (server != null) {
			// The scheme prefix lets HttpHost.create parse a bare host and port value.
			ConnRouteParams.setDefaultProxy(localBasicHttpParams, HttpHost.create("http://" + server));
		}
		return new DefaultHttpClient(localBasicHttpParams);
	}

	/**
	 * The dispatcher is created before the thread starts, so it is in place before any result can
	 * be delivered.
	 */
	public final void start() {
		this.deliverRunnable = new ResultDispatcher(this);
		this.worker = new RequestThread(this);
		this.worker.start();
	}

	/**
	 * Detaches the callback without stopping the worker thread. The managers call this when they
	 * replace or stop a request still in flight.
	 */
	public final void clearListener() {
		this.listener = null;
	}

	// The worker is done; the listener stays, the result still has to be delivered on the main thread
	static void onRequestFinished(HttpTask paramHttpTask) {
		paramHttpTask.running = false;
	}
}
