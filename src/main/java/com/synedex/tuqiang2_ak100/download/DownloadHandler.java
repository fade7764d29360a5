/*
 * Runs on the Looper of the thread that built it and turns worker-thread messages into listener
 * callbacks for the task at the head of the shared queue. Progress of 100 removes the head task
 * and reports completion. An error with arg1 0 removes the head task after reporting the error. A
 * rerun message restarts the worker.
 */
package com.synedex.tuqiang2_ak100.download;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler{
	private DownloadManager manager;
	DownloadHandler(DownloadManager manager)
	{
		super();
		this.manager = manager;
	}
	@Override
    final public void handleMessage(Message msg) {
        switch (msg.what) {
        case DownloadThread.MSG_DOWN_PROGRESS:
            // 下载进度
            if (manager.taskQueue.size() > 0) {
            	DownloadTask curtask = (DownloadTask)manager.taskQueue.getFirst();
            	// Only 100 ends a task; lower percentages just report progress.
            	if (msg.arg1 == 100) {
                	manager.taskQueue.removeFirst();
                	curtask.notifyComplete();
                } else {
                	DownloadManager.log("down--precess="+curtask.getDownloaded()+","+curtask.getTotalSize());
                	curtask.notifyProgress(msg.arg1);
                }
            }
            break;
        case DownloadThread.MSG_DOWN_ERROR:
            // 下载出错
        	DownloadManager.log("MSG_DOWN_ERROR");

        	DownloadTask curtask = (DownloadTask)manager.taskQueue.getFirst();
        	curtask.notifyError();

            if (msg.arg1 == 0) {
            	manager.taskQueue.removeFirst();
            }
            break;
        case DownloadThread.MSG_RERUN:
            manager.startDownload();
            break;
        }
        super.handleMessage(msg);
    }
}
