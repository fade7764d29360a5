/*
 * Runs one HttpTask on its own thread, choosing the sender from the method and its payload, then
 * always calls HttpTask.onRequestFinished.
 */
package com.synedex.tuqiang2_ak100.net;

import org.apache.http.client.HttpClient;

final class RequestThread extends Thread {
	private HttpTask request;

	RequestThread(HttpTask request) {
		this.request = request;
	}

	public void run() {
		super.run();
		HttpClient client = HttpTask.createHttpClient();
		// A method whose payload is null matches no branch, so nothing is sent but
		// onRequestFinished still runs.
		if (this.request.method == HttpMethod.GET && this.request.params != null) {
			HttpTask.sendGet(this.request, client, this.request.url,
					this.request.params);
		} else if (request.method == HttpMethod.POST
				&& request.formParams != null) {
			HttpTask.postForm(this.request, client, this.request.url,
					this.request.formParams);
		} else if (request.method == HttpMethod.POST_STRING && request.body != null) {
			HttpTask.postString(this.request, client, this.request.url,
					this.request.body);
		}
		HttpTask.onRequestFinished(this.request);
	}

	public synchronized void start() {
		super.start();
	}
}
