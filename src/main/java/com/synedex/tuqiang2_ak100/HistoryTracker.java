/*
 * Drives history track playback on a Baidu map. Records are read from the local history table in
 * batches of up to 500, keyed by the last record id so each batch continues where the previous one
 * stopped. Playback steps run by posting a TrackThread to a TrackHandler. setHistory takes points
 * from the network and starts playback the first time. pause remembers the current record id so
 * that loading resumes there, while stop and release clear the lists and cancel pending steps.
 * Most fields are package-visible state shared with the track thread and handler.
 */
package com.synedex.tuqiang2_ak100;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Projection;
import com.synedex.tuqiang2_ak100.net.GpsPoint;
import com.synedex.tuqiang2_ak100.utils.LogTag;

import java.util.LinkedList;

public final class HistoryTracker {

						/**
						 * The controller and projection come from the map view in the constructor;
						 * the projection turns points into screen pixels.
						 */
						MapController mapController = null;
						Projection projection = null;
						/**
						 * The task is posted on updateHandler by scheduleUpdate and removed by
						 * pause, stop and release; release also sets both to null.
						 */
						Thread updateTask = new TrackThread(this);
						HistoryRecord currentRecord = null;
						Handler updateHandler = new TrackHandler(this);

						private int screenHeight;
						private int screenWidth;
						/**
						 * The largest pixel distance on each axis at which shouldUpdatePoint still
						 * treats a new point as unchanged.
						 */
						private final int pixelThreshold = 10;
						/**
						 * Cached dateTime of the newest history row; a negative value means it has
						 * not been read yet, so hasNewerHistory queries the table.
						 */
						long latestDateTime = -1L;
						private long lastRequestTime = -1L;
						private Point endPixel = null;
						private Point startPixel = null;
						private GeoPoint anchorPoint = null;
						private GeoPoint endPoint = null;
						private int pendingCount = 0;
						private Message pendingMessage = null;
						private Thread worker = null;
						private Handler handler = null;
						/**
						 * Index into historyPoints of the record being played; it is -1 while no
						 * batch is active.
						 */
						int currentIndex = -1;
						int lastIndex = -1;
						int historyCount = 0;
						TrackMessageType messageType = null;
						/** 是否初始化处理 */
						boolean initial = true;
						/** 暂停 */
						boolean paused = false;
						/** 先前点经纬度坐标 */
						private GeoPoint previousPoint = null;
						/**
						 * True while a step is posted; loadHistory, pause and stop clear it.
						 */
						boolean scheduled = false; 

						/**
						 * Id of the last loaded or paused record; a negative value makes
						 * loadHistory start from the first row.
						 */
						int lastRecordId = -1;
						GeoPoint lastPoint = null;
						/** 上一次移动到的点 */
						GeoPoint lastTargetPoint = null;
						private LinkedList queuedPoints = null;
						/**
						 * pendingPoints is the list passed to setHistory, and historyPoints is the
						 * current database batch of HistoryRecord objects.
						 */
						LinkedList pendingPoints = null;
						LinkedList historyPoints = null;
						LinkedList trackPoints = null;
						
						/**
						 * Set by setHistory; when true, the network list may still hold points
						 * newer than the local table.
						 */
						boolean hasMoreHistory;
						/** 最后时间 */
						long lastDateTime = 0L;
						/** 上下文 */
						Context appContext = null;
						private Point pointPixel = new Point();				
						/**
						 * Set by updateStepDelay: 10 when the new point is inside the map view,
						 * 1000 when it is outside.
						 */
						int stepDelay = 0;
						private Point previousPixel = new Point();
						MapView mapView = null;
						Message message = null;
	/**
	 * 历史轨迹
	 * 
	 * @param context
	 *            :上下文
	 * @param mapView
	 *            :百度地图
	 */
	
	 
	public HistoryTracker(Context context , MapView mapView) {
		// The screen size is read from the map activity, so that activity's instance must exist
		// before a tracker is built.
		this.mapView = mapView;
		this.appContext = context;
		mapController = mapView.getController();
		projection = mapView.getProjection();
		trackPoints = new LinkedList();
		screenWidth = ECarMapActivity.getInstance().getScreenWidth();
		screenHeight = ECarMapActivity.getInstance().getScreenHeight(); 
		//加入起点覆盖
		ECarMapActivity.getInstance().addTrackPoint(true, 0.0, 0.0);
		initial = true;
	} 

	/**
	 * 从数据库读取下一批历史记录（每次最多500条）
	 */
	static void loadHistory(HistoryTracker tracker) {
		// The batch counters are reset before reading, so an empty or failed query leaves no stale
		// index behind.
		tracker.scheduled = false;
		tracker.historyCount = 0;
		tracker.lastIndex = -1;
		tracker.currentIndex = -1;
		// The first read has neither a list nor a record id and takes the first 500 rows. Later
		// reads take up to 500 rows after lastRecordId; for example, with lastRecordId 500 they
		// take rows whose id is above 500.
		String sql = tracker.historyPoints == null && tracker.lastRecordId < 0 ? "select * from history  limit 500 "
				: "select * from history  where id>" + tracker.lastRecordId + " limit 500";
		Cursor cursor = ECarApp.instance.getDatabase().query(sql);
		// The existing list is cleared and reused, so anyone holding the old batch sees it
		// emptied.
		if (tracker.historyPoints == null) {
			tracker.historyPoints = new LinkedList();
		} else {
			tracker.historyPoints.clear();
		}
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				HistoryRecord record = new HistoryRecord(tracker);
				record.recordId = cursor.getInt(cursor.getColumnIndex("id"));
				record.dateTime = cursor.getLong(cursor.getColumnIndex("dateTime"));
				record.longitude = cursor.getDouble(cursor.getColumnIndex("lng"));
				record.latitude = cursor.getDouble(cursor.getColumnIndex("lat"));
				record.speed = cursor.getInt(cursor.getColumnIndex("speed"));
				tracker.historyPoints.add(record);
			}
			if (cursor != null) {
				cursor.close();
			}
			// lastDateTime and lastRecordId move to the batch's final row; the next load and
			// hasNewerHistory depend on them.
			tracker.historyCount = tracker.historyPoints.size();
			if (tracker.historyCount > 0) {
				tracker.lastDateTime = ((HistoryRecord) tracker.historyPoints.get(tracker.historyCount - 1)).dateTime;
				tracker.lastRecordId = ((HistoryRecord) tracker.historyPoints.get(tracker.historyPoints.size() - 1)).recordId;
			}
			return;
		}
		// An empty result on the very first read shows a no-history toast; an empty later batch
		// ends silently.
		if (tracker.lastRecordId < 0) {
			ToastHelper.showToast(tracker.appContext,
					tracker.appContext.getResources().getString(R.string.ecar_device_inf_history_isnull),
					Toast.LENGTH_SHORT);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 根据新点是否在屏幕内设置移动段数
	 */
	static void updateStepDelay(HistoryTracker tracker, GeoPoint point) {
		// The delay depends on where the new point falls in the map view: inside the view bounds
		// gives 10, outside gives 1000. For example, a point projecting to x = -5 gives 1000. The
		// very first point only records lastTargetPoint and leaves stepDelay unchanged.
		int width = tracker.mapView.getWidth();
		int height = tracker.mapView.getHeight();
		Point pixel = new Point();
		Point lastPixel = new Point();
		tracker.projection.toPixels(point, pixel);
		if (tracker.lastTargetPoint != null) {
			tracker.projection.toPixels(tracker.lastTargetPoint, lastPixel);
			if (pixel.x >= 0 && pixel.x <= width && pixel.y >= 0 && pixel.y <= height) {
				tracker.stepDelay = 10;
			} else {
				tracker.stepDelay = 1000;
			}
		}
		tracker.lastTargetPoint = point;
	}

	static void clearInitial(HistoryTracker tracker) {
		tracker.initial = false;
	}

	/**
	 * 判断是否还有比当前更新的历史记录
	 */
	static boolean hasNewerHistory(HistoryTracker tracker) {
		boolean newer;
		// Network points are checked first: if more are expected and the last pending point is
		// newer than the last loaded row, newer history exists and the database is not queried.
		if (tracker.hasMoreHistory && tracker.pendingPoints != null && tracker.pendingPoints.size() > 0
				&& tracker.lastDateTime < ((GpsPoint) tracker.pendingPoints.get(tracker.pendingPoints.size() - 1)).timestamp) {
			newer = true;
		} else {
			long last = tracker.lastDateTime;
			long latest;
			// Otherwise the answer comes from the newest row in the table, read once and cached in
			// latestDateTime. An empty table leaves the cache at -1, so the answer is false and
			// the query runs again on the next call.
			if (tracker.latestDateTime < 0L) {
				tracker.latestDateTime = -1L;
				Cursor cursor = ECarApp.instance.getDatabase().query("select dateTime from history  order by id desc limit 1");
				if (cursor != null && cursor.getCount() != 0) {
					if (cursor.moveToFirst()) {
						tracker.latestDateTime = cursor.getLong(0);
					}
					if (cursor != null) {
						cursor.close();
					}
					latest = tracker.latestDateTime;
				} else {
					if (cursor != null) {
						cursor.close();
					}
					latest = tracker.latestDateTime;
				}
			} else {
				latest = tracker.latestDateTime;
			}
			newer = last < latest;
		}
		return newer;
	}
	
	public final void scheduleUpdate(int delay) {
		// Clears the pause flag and posts the track step after delay milliseconds; each call posts
		// one more run of updateTask.
		this.paused = false;
		this.scheduled = true;
		this.updateHandler.postDelayed(this.updateTask, delay);
	}
	
	public final void setHistory(LinkedList historyList , boolean more) {
		//判断是否有更多记录
		hasMoreHistory = more;
		this.pendingPoints = historyList;
		// Playback is started here only before the first database batch exists; later lists just
		// replace pendingPoints for the loop that is already running.
		if (historyPoints == null) {
			scheduleUpdate(200);
		}
	} 
	
	public final boolean pause() {
		boolean selected;
		// Returns false without pausing when no record is current. Otherwise it saves the current
		// record id, so the next loadHistory reads only rows after it, and cancels the posted
		// step.
		if (this.historyPoints == null || this.historyPoints.size() <= this.currentIndex
				|| this.currentIndex < 0) {
			selected = false;
		} else {
			this.lastRecordId = ((HistoryRecord) this.historyPoints
					.get(this.currentIndex)).recordId;
			this.paused = true;
			this.scheduled = false;
			this.updateHandler.removeCallbacks(this.updateTask);
			selected = true;
		} 
		return selected;
	} 
	
	public final boolean shouldUpdatePoint(GeoPoint geoPoint) {
		// The check compares screen pixels, not coordinates. A point within 10 pixels of the last
		// accepted point on both axes is rejected and previousPoint stays where it was, so slow
		// drift adds up until it passes the threshold. For example, with the previous point at
		// (100,100), a new point at (108,95) returns false and one at (112,100) returns true.
		if (this.previousPoint != null && geoPoint != null) {
			this.projection.toPixels(geoPoint, this.pointPixel);
			this.projection.toPixels(this.previousPoint, this.previousPixel);
			if ((Math.abs(this.previousPixel.x - this.pointPixel.x) <= pixelThreshold)
					&& (Math.abs(this.previousPixel.y - this.pointPixel.y) <= pixelThreshold)) {
				return false;
			}
		} 
		this.previousPoint = geoPoint;
		return true;
	} 
	
	public final void stop() {
		//是否首次请求或查询标志
		this.initial = true;
		// Returns playback to its starting state and reports STOP to the map activity; unlike
		// release, stop keeps the handler and task so playback can start again.
		this.hasMoreHistory = false;
		this.paused = true;
		this.scheduled = false;
		if ((this.updateHandler != null) && (this.updateTask != null)) {
			this.updateHandler.removeCallbacks(this.updateTask);
		} 
		this.lastRecordId = -1;
		this.lastIndex = -1;
		this.currentIndex = -1;
		ECarMapActivity.getInstance().setPlayState(PlayState.STOP);
		if (trackPoints != null) {
			trackPoints.clear();
		}
		if (historyPoints != null) {
			historyPoints.clear();
		}
		this.pendingPoints = null;
		this.historyPoints = null;
	} 
	
	public final void release() {
		this.lastIndex = -1;
		this.currentIndex = -1;
		if (trackPoints != null) {
			trackPoints.clear();
		}
		if (this.historyPoints != null) {
			this.historyPoints.clear();
		}
		this.pendingPoints = null;
		this.historyPoints = null;
		if ((this.updateHandler != null) && (this.updateTask != null)) {
			this.updateHandler.removeCallbacks(this.updateTask);
		}
		// After release both are null, so scheduleUpdate must not be called on this tracker again.
		this.updateHandler = null;
		this.updateTask = null; 
		this.lastRecordId = -1;
		logHistory("histroy clear");
	} 

	/**
	 * Writes the message to the app logger under the ECarMain tag.
	 */
	static void logHistory(String info) {
		ECarApp.instance.getLogger().log(LogTag.ECarMain, info);
	}
}
