/*
 * Callback for history queries, receiving points page by page or an error.
 */
package com.synedex.tuqiang2_ak100.net;

import java.util.LinkedList;

public  interface HistoryListener {
	/**
	 * 查询到一段历史记录
	 * @param hPoints 点列表
	 * @param more   是否还有更多历史记录
	 */
	public void onData(LinkedList hPoints, boolean more);
	/**
	 * 获取历史轨迹出错
	 */
	public void onError();
}
