package com.synedex.tuqiang2_ak100.download;

import android.os.Message;

import com.synedex.tuqiang2_ak100.ECarApp;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the queue head until the queue is empty, the data connection drops or the thread is
 * interrupted. It never removes tasks itself; that happens in the handler.
 */
final public class DownloadThread extends Thread {

	private int progress; // 下载进度(百分比)
	private int state = 0; // 0:线程未运行  1：刚开始运行 2：线程运行中
	private DownloadManager manager;

	public DownloadThread(DownloadManager manager) {
		super();
		this.manager = manager;
	}

	/**
	 * Also stores arg1 as the last reported progress, so the read loop only sends when the
	 * percentage changes.
	 */
	private void sendMessage(int what, int arg1) {
		Message msg = new Message();
		progress = arg1; 
		msg.what = what;
		msg.arg1 = arg1;
		manager.handler.sendMessage(msg);
	}
	public final void destroy() {
		DownloadManager.log("destroy");
	}
	@Override
	public final synchronized void start() {
		DownloadManager.log("start-"+this.getState().toString());

		if (manager.taskQueue.size() <= 0) {
			DownloadManager.log("list is null");
		} else if (state !=0) {
			DownloadManager.log("thread is running");
		} else {
			state = 1;
			super.start();
		}
	}
	@Override
	public final void run() {
		state = 2;
		DownloadManager.log("thread running");

		while (!isInterrupted()) {

			if (manager.taskQueue.size() <= 0 || 
					ECarApp.getInstance()
						.getDataManager().isConnected() == false) {
				break;
			}
			DownloadManager.log("thread get data");
            // 下载文件
			DownloadTask data = (DownloadTask)manager.taskQueue.getFirst();
			if(data !=null){
				RandomAccessFile doFile = null;
				BufferedInputStream in = null;
				try{
					// A finished task stays at the head until the handler removes it, so the
					// thread waits here instead of downloading it again.
					if(data.getState() == 3){
						sleep(1000);
						DownloadManager.log("data is finish,sleep(1000)");
						continue;
					}

					data.setState(1);
					sendMessage(DownloadThread.MSG_DOWN_PROGRESS, 0);

					URL url = new URL(data.getUrl());
					URLConnection conn = url.openConnection();
					DownloadManager.log("openConnection");

					conn.setConnectTimeout(50000);
					conn.setReadTimeout(30000);

					// The length is fetched while it is not known; a resumed attempt reuses the
					// stored total. If the server gives no length, getContentLength returns -1
					// and the attempt fails like any other.
					final int totalSize = data.getTotalSize();
					if (totalSize <= 0) {
						// 用单独的连接获取文件长度
						URLConnection lengthConn = new URL(data.getUrl()).openConnection();
						final int len = lengthConn.getContentLength();
						if (lengthConn instanceof HttpURLConnection) {
							((HttpURLConnection) lengthConn).disconnect();
						}
						data.setTotalSize(len);
						if (len <= 0) {
							throw new IOException("no content length");
						}
					}

					File file = new File(data.getFileName());  // 要写入的文件
					byte[] b = new byte[4096];   // 一次读 4k
					conn.setAllowUserInteraction (true);

					// Resumes from the saved offset, and the file is written at the same offset.
					// Example: with 8192 of 20000 bytes saved it asks for bytes=8192-20000 and
					// seeks to 8192.
					conn.setRequestProperty("Range", "bytes=" + data.getDownloaded() + "-" + data.getTotalSize());
					doFile = new RandomAccessFile(file, "rw");
					doFile.seek(data.getDownloaded());
					in = new BufferedInputStream (conn.getInputStream());

					// 下载
					DownloadManager.log("url="+data.getUrl()+",filename="+data.getFileName()+",TotalSize="+data.getTotalSize()+",downsize="+data.getDownloaded());

					// The percentage is truncated: 8192 of 20000 gives 40, not 41.
					progress = Double.valueOf(data.getDownloaded()*1.0/data.getTotalSize()*100d).intValue();

					DownloadManager.log("start read data");
					while (data.getDownloaded() < data.getTotalSize()) {
						int n = in.read(b, 0, b.length);
						// The stream ended before the expected total was reached: a failed attempt.
						if (n == -1) {
							//error，接口没有下载完成，但是到尽头了
							data.setState(2);
							DownloadManager.log("read data error");
							throw new EOFException();
						}
						doFile.write(b, 0, n);
						data.setDownloaded(data.getDownloaded() + n);
						int percent = Double.valueOf(data.getDownloaded()*1.0/data.getTotalSize()*100d).intValue();
						// At most one message is sent per whole percent.
						if (percent != progress) {
							if (percent == 100) {
								data.setState(3);
							}			
							sendMessage(DownloadThread.MSG_DOWN_PROGRESS, percent);
						}
					}
					DownloadManager.log("end read data");
					in.close();
					doFile.close();
					sleep(1000);
				} catch (Exception e) {
					DownloadManager.log("thread error");
					data.setState(2);
					// A failed attempt closes the file and the stream too.
					try {
						if (doFile != null) doFile.close();
						if (in != null) in.close();
					} catch (IOException ce) {
						ce.printStackTrace();
					}
					// Only failures while connected count toward retries. Offline failures keep
					// the task (arg1 1) and post no rerun.
					if (ECarApp.getInstance()
									.getDataManager().isConnected()==true) {
						data.setRetryCount(data.getRetryCount()+1);

						DownloadManager.log("curnum="+data.getRetryCount()+",maxnum="+data.getMaxRetry());
						// Below the limit the thread exits and a rerun is posted one minute later.
						// At the limit, arg1 0 makes the handler drop the task and the thread
						// exits, since the task stays at the head until the handler runs.
						if (data.getRetryCount() < data.getMaxRetry()) {
							sendMessage(DownloadThread.MSG_DOWN_ERROR, 1);
							Message msg = new Message();
							msg.what = DownloadThread.MSG_RERUN;
							msg.arg1 = 0;
							msg.arg2 = 0;
							//重新下载
							manager.handler.sendMessageDelayed(msg, 60*1000);
							break;
						} else {
							sendMessage(DownloadThread.MSG_DOWN_ERROR, 0);
							break;
						}
					} else {
						sendMessage(DownloadThread.MSG_DOWN_ERROR, 1);
					}
					e.printStackTrace();
				}
			}else{
				DownloadManager.log("data is null");
				break;
			}
		}
		DownloadManager.log("thread exit");
		// Set back to 0 so start() no longer reports this thread as running.
		state = 0;
	}

	// 消息常量
	final public static int MSG_DOWN_PROGRESS = 1;   // 下载进度
	final public static int MSG_DOWN_ERROR = 2;      // 下载出错
	final public static int MSG_RERUN = 3;           // 重新下载

}
