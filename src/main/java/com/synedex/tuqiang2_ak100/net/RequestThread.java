package com.synedex.tuqiang2_ak100.net;

import org.apache.http.client.HttpClient;

final class RequestThread extends Thread {
	private HttpTask request;

	RequestThread(HttpTask request) {
		this.request = request;
	}

	public void run() {
		super.run();
		HttpClient client = HttpTask.getHttpClient();
		if (this.request.method == HttpMethod.GET && this.request.params != null) {
			HttpTask.requestGet(this.request, client, this.request.url,
					this.request.params);
		} else if (request.method == HttpMethod.POST
				&& request.formParams != null) {
			HttpTask.requestPost(this.request, client, this.request.url,
					this.request.formParams);
		} else if (request.method == HttpMethod.POST_STRING && request.body != null) {
			HttpTask.requestPostString(this.request, client, this.request.url,
					this.request.body);
		}
		HttpTask.onRequestFinished(this.request);
	}

	public synchronized void start() {
		super.start();
	}
}
