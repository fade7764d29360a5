/*
 * Shows device positions on a Baidu MapView through several overlays and a popup bubble; ECarMain,
 * the monitoring callbacks and the group page drive it through the static instance. Positions
 * arrive as DeviceTrackPoint lists and are converted by ECarMain.convertCoordinate into pairs with
 * the longitude at index 0 and the latitude at index 1, then stored as microdegree GeoPoints.
 * Markers map back to trackList entries through markerTracks, and focusIndex, focusDeviceId and
 * the bubble together keep one device focused across refreshes. Redraws, bubble refreshes and
 * zooms are sent to handlers rather than done inline.
 */
package com.synedex.tuqiang2_ak100;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.synedex.tuqiang2_ak100.map.LocationOverlay;
import com.synedex.tuqiang2_ak100.map.MarkerItem;
import com.synedex.tuqiang2_ak100.map.MarkerOverlay;
import com.synedex.tuqiang2_ak100.map.SingerLinearlayout;
import com.synedex.tuqiang2_ak100.map.TrackOverlay;
import com.synedex.tuqiang2_ak100.net.Device;
import com.synedex.tuqiang2_ak100.utils.DeviceState;
import com.synedex.tuqiang2_ak100.utils.DeviceTrackPoint;
import com.synedex.tuqiang2_ak100.utils.GpsStatus;
import com.synedex.tuqiang2_ak100.utils.LogTag;
import com.synedex.tuqiang2_ak100.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

/**
 * The MAP page inside ECarMain: every device as a marker (all-vehicle monitoring), one device with
 * its heading and track (tracking), or a history query played back, plus the phone's own position.
 * ECarMain starts it again each time the page is shown, so it takes its data from ECarMain and the
 * group page when it is created.
 */
public class ECarMapActivity extends Activity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at that page, so an
	 * older page being destroyed never wipes a newer one.
	 */
	private static ECarMapActivity instance = null;

	/** 地图 */
	MapView mapView = null;
	MapController mapController = null;
	/**
	 * Used for the pixel conversions in fitMap and offsetPointUp.
	 */
	Projection projection = null;
	/**
	 * The target level: it is set first, and then message 0 is sent to zoomHandler to apply it.
	 */
	int zoomLevel;
	/** 车辆方向图标的旋转 */
	Matrix matrix = new Matrix();
	Bitmap locationBitmap = null;
	Bitmap moveBitmap = null;

	/** 全部车辆的标注，标题为“名称,经度”，说明为纬度 */
	MapMarkerOverlay deviceOverlay = null;
	/**
	 * Index into deviceOverlay and markerTracks, or -1 for none. It is set by marker taps,
	 * refreshFocus, setTrackData and startSingleMode.
	 */
	int focusIndex = -1;
	/** 等待位置数据后再聚焦的设备 */
	private int focusDeviceId = -1;
	/**
	 * The whole last list given to setTrackData, including devices without a position. It is
	 * therefore not indexed like the markers.
	 */
	LinkedList trackList = null;
	/**
	 * The last point given to startSingleMode. In single-device mode the bubble and the detail
	 * button read it instead of trackList.
	 */
	DeviceTrackPoint singleTrackData = null;
	/**
	 * The last non-empty history page. While it is null, an empty page ends the playback in
	 * loadHistoryTrack.
	 */
	LinkedList historyTrackList = null;

	/** 车辆气泡 */
	View popupView = null;
	/** 历史轨迹起点、终点气泡 */
	View historyPopupView = null;
	TextView historyNameText = null;
	TextView historyTimeText = null;

	/**
	 * refreshMap sends message 1, and setTrackData sends message 2 to show the focused bubble
	 * again. onDestroy sets this field to null, so every sender checks for null first.
	 */
	Handler messageHandler = new MapMessageHandler(this);
	/** Runs the refresh and the next history page on the main thread: the net tasks build Handlers. */
	private Handler activityHandler = new ActivityHandler(this);
	/**
	 * A pending message 0 means a zoom is still to be applied; showPopupAt checks for it before
	 * panning.
	 */
	private Handler zoomHandler = new MapZoomHandler(this);

	private BMapManager mapManager = null;
	private MonitorMode mode = null;
	private PlayState playState = PlayState.STOP;
	private HistoryTracker historyTracker = null;
	private int deviceId = -1;
	private int trackIndex = -1;
	/** 单车跟踪已收到第一个点 */
	private boolean singleMonitoring = false;
	/**
	 * When nonzero, the fix's accuracy is passed to the location overlay; when 0, an accuracy of 0
	 * is passed.
	 */
	private int precisionCircleState = 1;
	/**
	 * True only after centerOnLocation(true) while a fix exists. While true, the bubble does not
	 * pan the map.
	 */
	private boolean followLocation = false;
	/**
	 * The last phone fix in microdegrees, or null before the first fix and after
	 * resetLocationOverlays.
	 */
	private GeoPoint locationPoint = null;

	/** Overlay index -> index in trackList */
	private ArrayList<Integer> markerTracks = new ArrayList<Integer>();
	/**
	 * Only one car marker exists at a time; every update removes the old one before adding a new
	 * one.
	 */
	private CarOverlay carOverlay = null;
	private TrackOverlay trackOverlay = null;
	private MarkerOverlay historyMarkers = null;
	private LocationOverlay locationOverlay = null;
	private AlertDialog errorDialog = null;

	private TextView timerText = null;
	private TextView promptText = null;
	private ProgressBar loadingBar = null;
	private TextView popupNameText = null;
	private TextView popupAddressText = null;
	private Drawable onlineMarker = null;
	private Drawable offlineMarker = null;

	/**
	 * The live page, or null before its onCreate and after its onDestroy.
	 */
	public static ECarMapActivity getInstance() {
		return instance;
	}

	static void logDebug(String msg) {
		ECarApp.getInstance().getLogger().debug(LogTag.ECarMain, msg);
	}

	static void logInfo(String msg) {
		ECarApp.getInstance().getLogger().info(LogTag.ECarMain, msg);
	}

	/**
	 * A device marker was tapped (after its focus was set): it becomes the focused device and its
	 * bubble shows its name and address.
	 */
	static void onMarkerTapped(ECarMapActivity activity, int index) {
		// E6 values are microdegrees, so a latitudeE6 of 30250000 is shown at 30.25.
		activity.focusIndex = index;
		GeoPoint point = activity.deviceOverlay.getItem(index).getPoint();
		activity.showPopupAt(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the layout: SingerLinearlayout calls the page while it is inflated.
		instance = this;
		// 地图管理器：没有key，只记录结果
		mapManager = new BMapManager(getApplication());
		mapManager.init("", new BaiduMapListener());
		setContentView(R.layout.ecar_map);

		mapView = (MapView) findViewById(R.id.map_view);
		mapController = mapView.getController();
		projection = mapView.getProjection();
		zoomLevel = mapView.getZoomLevel();
		// Both car bitmaps are decoded once per page.
		locationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_car_heading);
		moveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_car_still);
		onlineMarker = getResources().getDrawable(R.drawable.car_online);
		offlineMarker = getResources().getDrawable(R.drawable.car_offline);

		timerText = (TextView) findViewById(R.id.map_timer);
		timerText.setOnClickListener(new ModeRestoreClickListener(this));
		promptText = (TextView) findViewById(R.id.map_prompt);
		loadingBar = (ProgressBar) findViewById(R.id.map_loading);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with mapView as the parent but not attached, so the XML layout params are kept;
		// showPopupAt reads their width.
		popupView = inflater.inflate(R.layout.ecar_map_popup, mapView, false);
		popupView.setVisibility(View.GONE);
		popupNameText = (TextView) popupView.findViewById(R.id.map_popup_name);
		popupAddressText = (TextView) popupView.findViewById(R.id.map_popup_address);
		popupView.findViewById(R.id.map_popup_tracking).setOnClickListener(new TrackingClickListener(this));
		popupView.findViewById(R.id.map_popup_history).setOnClickListener(new HistoryPlayClickListener(this));
		popupView.findViewById(R.id.map_popup_detail).setOnClickListener(new DeviceDetailClickListener(this));
		// Inflated without a parent, unlike popupView, so no layout params are created from the
		// XML root.
		historyPopupView = inflater.inflate(R.layout.ecar_map_history_popup, null);
		historyPopupView.setVisibility(View.GONE);
		historyNameText = (TextView) historyPopupView.findViewById(R.id.map_history_name);
		historyTimeText = (TextView) historyPopupView.findViewById(R.id.map_history_time);

		// The selected device is read before the mode, so the first render already knows which
		// device single and history modes refer to.
		loadDeviceId();
		mode = ECarMain.getInstance().getMonitorMode();
		// 显示最近一次的全部车辆位置，然后刷新
		if (ECarGroupActivity.getInstance() != null) {
			// mode is already set at this point, so setTrackData adds the markers to the map only
			// in the all-device modes or when mode is null.
			setTrackData(ECarGroupActivity.getInstance().deviceList);
		}
		if (mode == MonitorMode.AllMonitorMode) {
			// Posted rather than run inline, so the refresh starts on the main thread after
			// onCreate returns.
			activityHandler.post(new MapRefreshThread(this));
		}
	}

	/**
	 * instance is cleared last, since stopping the playback reports to the live page.
	 */
	@Override
	protected void onDestroy() {
		logInfo("ECarMapActivity onDestroy");
		((SingerLinearlayout) findViewById(R.id.map_singer)).saveLocationSwitch();
		stopHistory();
		resetLocationOverlays();
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}
		// Any later refreshMap call becomes a no-op.
		messageHandler = null;
		// Drops any pending MapRefreshThread or HistoryThread post, so neither runs after the page
		// is gone.
		activityHandler.removeCallbacksAndMessages(null);
		zoomHandler.removeCallbacksAndMessages(null);
		if (mapManager != null) {
			mapManager.destroy();
			mapManager = null;
		}
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** 重绘地图 */
	private void refreshMap() {
		// After onDestroy the handler is null, and the redraw is skipped.
		if (messageHandler != null) {
			messageHandler.sendEmptyMessage(1);
		}
	}

	private void removeOverlay(Overlay overlay) {
		if (overlay != null) {
			mapView.getOverlays().remove(overlay);
		}
	}

	private static GeoPoint toGeoPoint(double latitude, double longitude) {
		// For example, 30.25 becomes 30250000; the int cast cuts off any fraction of a
		// microdegree.
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	private String getDeviceName(int id) {
		Device device = ECarGroupActivity.findDeviceById(id);
		// Falls back to the id as text, so device 1024 with no known name shows as "1024".
		return device != null && device.deviceName != null ? device.deviceName : String.valueOf(id);
	}

	private void setTitleText(String title) {
		// The title bar is shared by all pages, so it changes only while the map page is the
		// current one.
		if (ECarMain.getInstance().isCurrentPage(PageMode.MAP) && TitleBar.getInstance() != null) {
			TitleBar.getInstance().setTitle(title);
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// 全部车辆

	public final void startAllDeviceTracks(LinkedList list) {
		setLoadingVisible(View.INVISIBLE);
		setTrackData(list);
	}

	public final LinkedList getTrackList() {
		return trackList;
	}

	/**
	 * Rebuilds the device markers from the positions (converted by CoordinateOffset). Devices
	 * without a position get no marker. The focused device keeps its focus and its bubble.
	 */
	public final void setTrackData(LinkedList list) {
		// Read before trackList is replaced, because getDeviceIdAt uses the old list and the old
		// markerTracks.
		int focusId = getDeviceIdAt(focusIndex);
		// A null list also sets trackList to null, so the next real list counts as first data and
		// the map is fitted again.
		boolean firstData = trackList == null;
		trackList = list;
		// The list is stored before this check, so a null list clears trackList but leaves the old
		// markers on the map.
		if (mapView == null || list == null) {
			return;
		}
		removeOverlay(deviceOverlay);
		deviceOverlay = new MapMarkerOverlay(this, onlineMarker);
		deviceOverlay.setOnFocusChangeListener(new CoordinateFocusListener(this));
		// Cleared together with the new overlay, so marker index i and markerTracks index i always
		// stay paired.
		markerTracks.clear();
		// The bounds start at opposite extremes, so the first placed point sets both the minimum
		// and the maximum.
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
		for (int i = 0; i < list.size(); i++) {
			DeviceTrackPoint track = (DeviceTrackPoint) list.get(i);
			// A 0,0 position means no fix, and the device gets no marker. For example, with [A
			// without a fix, B], marker 0 is trackList index 1.
			if (track.getLatitude() == 0 && track.getLongitude() == 0) {
				continue;
			}
			double[] xy = ECarMain.getInstance().convertCoordinate(track.getLatitude(), track.getLongitude());
			GeoPoint point = toGeoPoint(xy[1], xy[0]);
			// the name loses its commas: the longitude is read after the first one
			OverlayItem item = new OverlayItem(point, getDeviceName(track.getDeviceId()).replace(',', ' ')
					+ "," + xy[0], String.valueOf(xy[1]));
			// Only moving and stopped devices count as online; any other state, including null,
			// gets the offline marker.
			boolean online = track.getState() == DeviceState.DEVICE_MOVEMENT
					|| track.getState() == DeviceState.DEVICE_STOP;
			item.setMarker(MapMarkerOverlay.boundDrawable(online ? onlineMarker : offlineMarker));
			deviceOverlay.addItem(item, point);
			markerTracks.add(i);
			minLat = Math.min(minLat, point.getLatitudeE6());
			maxLat = Math.max(maxLat, point.getLatitudeE6());
			minLon = Math.min(minLon, point.getLongitudeE6());
			maxLon = Math.max(maxLon, point.getLongitudeE6());
		}
		// Added at index 0 so the markers draw under the later overlays. In single and history
		// modes the overlay is built but not shown.
		if (mode == null || mode == MonitorMode.AllMonitorMode || mode == MonitorMode.StopAllMonitorMode) {
			mapView.getOverlays().add(0, deviceOverlay);
		}
		// The view is fitted only for the first list and only when at least one marker was placed.
		if (firstData && markerTracks.size() > 0) {
			fitMap(minLat, maxLat, minLon, maxLon);
		}
		// a device chosen before its marker existed, else the one focused before
		int index = findMarkerIndex(focusDeviceId);
		// The bubble is shown for a pending device, or kept when it was already visible.
		boolean show = index >= 0 || popupView.getVisibility() == View.VISIBLE;
		if (index >= 0) {
			// A pending device is consumed once its marker exists, so it is focused only once.
			focusDeviceId = -1;
		} else {
			index = findMarkerIndex(focusId);
		}
		if (index >= 0) {
			focusIndex = index;
			// In single mode startSingleMode shows the bubble itself, so no message is sent.
			if (show && mode != MonitorMode.SingleMonitorMode && messageHandler != null) {
				messageHandler.sendEmptyMessage(2);
			}
		}
		refreshMap();
	}

	/** 居中并缩放到能看到所有车辆 */
	private void fitMap(int minLat, int maxLat, int minLon, int maxLon) {
		// Microdegree magnitudes are at most 180000000, so the sums stay well inside the int
		// range.
		mapController.setCenter(new GeoPoint((minLat + maxLat) / 2, (minLon + maxLon) / 2));
		Point low = projection.toPixels(new GeoPoint(minLat, minLon), null);
		Point high = projection.toPixels(new GeoPoint(maxLat, maxLon), null);
		// The pixel span measured at the current zoom; each zoom step doubles or halves it.
		int span = Math.max(Math.abs(high.x - low.x), Math.abs(high.y - low.y));
		// Two thirds of the shorter screen side; for example, 1080x1920 gives 720.
		int limit = Math.min(getScreenWidth(), getScreenHeight()) * 2 / 3;
		zoomLevel = mapView.getZoomLevel();
		// For example, with span 3000, limit 720 and zoom 12, the span goes 1500, 750, 375 as the
		// zoom goes 11, 10, 9, and stops there because 750 is not within 720. The zoom stays
		// between 3 and 15.
		while (span > limit && zoomLevel > 3) {
			span /= 2;
			zoomLevel--;
		}
		while (span * 2 <= limit && zoomLevel < 15) {
			span *= 2;
			zoomLevel++;
		}
		// The computed level is applied through the handler, not directly.
		zoomHandler.sendEmptyMessage(0);
	}

	private int findMarkerIndex(int id) {
		// This is a linear search over the current markers and returns -1 when the device has no
		// marker.
		for (int i = 0; i < markerTracks.size(); i++) {
			if (getDeviceIdAt(i) == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The device list arrived: the markers take the names it gives.
	 */
	public final void setDeviceGroupList(LinkedList groups) {
		if (trackList != null) {
			// The same list is rebuilt to pick up the new names. firstData is false now, so the
			// map is not fitted again.
			setTrackData(trackList);
		}
	}

	/**
	 * Focuses the marker of the device and shows its bubble; a device without a marker yet is
	 * focused when the next positions arrive.
	 */
	public final void refreshFocus(int id) {
		int index = findMarkerIndex(id);
		if (index >= 0) {
			focusIndex = index;
			deviceOverlay.setFocus(deviceOverlay.getItem(index));
		} else if (trackList == null) {
			focusDeviceId = id;
		}
	}

	public final int getTrackIndexAt(int index) {
		// Returns -1 for any index outside the markers, including a focusIndex of -1.
		return index >= 0 && index < markerTracks.size() ? markerTracks.get(index) : -1;
	}

	/** Returns -1 when no marker has this index. */
	public final int getDeviceIdAt(int index) {
		int i = getTrackIndexAt(index);
		// Also returns -1 when trackList has been replaced by a shorter list.
		return i >= 0 && trackList != null && i < trackList.size()
				? ((DeviceTrackPoint) trackList.get(i)).getDeviceId() : -1;
	}

	private DeviceTrackPoint getFocusedTrack() {
		// In single mode the tracked point is used whatever focusIndex holds.
		if (mode == MonitorMode.SingleMonitorMode) {
			return singleTrackData;
		}
		int i = getTrackIndexAt(focusIndex);
		return i >= 0 && trackList != null && i < trackList.size() ? (DeviceTrackPoint) trackList.get(i) : null;
	}

	/**
	 * Shows the bubble of the focused device at the point, and asks for its address when it has
	 * none; the address shows on the next countdown tick.
	 */
	public final void showPopupAt(double latitude, double longitude, boolean show) {
		DeviceTrackPoint track = getFocusedTrack();
		if (!show || track == null) {
			popupView.setVisibility(View.GONE);
			return;
		}
		GeoPoint point = toGeoPoint(latitude, longitude);
		popupNameText.setText(getDeviceName(track.getDeviceId()));
		updatePopupAddress();
		// The address is asked for only while it is empty. The satellite map type is queried as
		// "BAIDU", and any other type is passed through as it is.
		if (track.getAddress() == null || track.getAddress().length() == 0) {
			String mapType = ECarMain.getInstance().getMapType();
			ECarMain.getInstance().queryPosition(track.getLongitude(), track.getLatitude(),
					mapType.equals("G_SATELLITE_MAP") ? "BAIDU" : mapType, track);
		}
		// Removed first so the bubble is never added to the map twice.
		mapView.removeView(popupView);
		popupView.setVisibility(View.VISIBLE);
		// Anchored bottom-centre 28 dp above the point; at a density of 2.0 that is 56 pixels up.
		mapView.addView(popupView, new MapView.LayoutParams(popupView.getLayoutParams().width,
				MapView.LayoutParams.WRAP_CONTENT, point, 0,
				-(int) (28 * getResources().getDisplayMetrics().density), MapView.LayoutParams.BOTTOM_CENTER));
		// while a zoom is pending the offset would be measured at the old zoom
		if (!followLocation && !zoomHandler.hasMessages(0)) {
			// Panning is skipped while the map follows the phone, so the two do not fight over the
			// centre.
			mapController.animateTo(offsetPointUp(point));
		}
	}

	private void updatePopupAddress() {
		DeviceTrackPoint track = getFocusedTrack();
		if (track != null) {
			String address = track.getAddress();
			// While the address is empty, the loading text is shown instead.
			popupAddressText.setText(address != null && address.length() > 0 ? address
					: getString(R.string.map_address_loading));
		}
	}

	/** 气泡已隐藏：从地图上移除 */
	public final void hidePopupState() {
		// Only removes the view; the caller handles its visibility.
		mapView.removeView(popupView);
	}

	public final void setTimerText(int seconds) {
		if (timerText != null) {
			timerText.setText(getString(R.string.map_timer, seconds));
		}
		// Every countdown tick also refreshes the bubble's address, which is how a late address
		// reaches the screen.
		if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
			updatePopupAddress();
		}
	}

	/**
	 * Restarts the monitoring of the current mode; history playback is not restarted.
	 */
	public final void refreshMonitor() {
		ECarMain main = ECarMain.getInstance();
		// Nothing restarts before ECarMain exists and a mode is set.
		if (main == null || main.getMonitorMode() == null) {
			return;
		}
		switch (main.getMonitorMode()) {
		case AllMonitorMode:
		case StopAllMonitorMode:
			// The loading bar stays until startAllDeviceTracks or startSingleMode hides it.
			setLoadingVisible(View.VISIBLE);
			main.startAllMonitor(main.getCustomId(), main.getMapType(), main.getPrefTimeInterval());
			break;
		case SingleMonitorMode:
		case StopSingleMonitory:
			setLoadingVisible(View.VISIBLE);
			// Uses the device selected on this page, not a device stored on ECarMain.
			main.startSingleMonitor(deviceId, main.getMapType(), main.getTrackTimeInterval());
			break;
		default:
			break;
		}
	}

	/** 停止刷新（全车监控 -> 停止） */
	public final void stopMonitoring() {
		ECarMain.getInstance().stopMonitoring();
		setLoadingVisible(View.INVISIBLE);
		// The countdown text is replaced by the stopped message until the next tick writes it
		// again.
		timerText.setText(R.string.map_monitor_stopped);
	}

	/** 恢复到给定的监控模式 */
	public final void restoreMode(MonitorMode mode) {
		// Only ECarMain's mode changes here; this page's own mode field changes through setMode.
		ECarMain.getInstance().setMonitorMode(mode);
		refreshMonitor();
	}

	/**
	 * Shows what the monitoring mode draws: the device markers, one device's track, or a new
	 * history playback.
	 */
	public final void setMode(MonitorMode mode) {
		// Stored even before the map exists, so a later setTrackData still knows whether to show
		// the markers.
		this.mode = mode;
		if (mapView == null) {
			return;
		}
		// The bubble survives only a switch to AllMonitorMode, not one to StopAllMonitorMode.
		if (mode != MonitorMode.AllMonitorMode) {
			popupView.setVisibility(View.GONE);
		}
		// Always removed, and added back only for AllMonitorMode, so it is never listed twice.
		removeOverlay(deviceOverlay);
		// Any mode change ends the playback; history mode starts a new one below.
		stopHistory();
		// Single mode keeps the car and the track line, so tracking goes on across the switch.
		if (mode != MonitorMode.SingleMonitorMode) {
			removeOverlay(carOverlay);
			removeOverlay(trackOverlay);
			carOverlay = null;
			trackOverlay = null;
			singleMonitoring = false;
		}
		timerText.setVisibility(mode == MonitorMode.HistoryMonitorMode ? View.GONE : View.VISIBLE);
		switch (mode) {
		case AllMonitorMode:
			if (deviceOverlay != null) {
				mapView.getOverlays().add(0, deviceOverlay);
			}
			setTitleText(getString(R.string.ecar_map_title_all_device));
			break;
		case SingleMonitorMode:
			setTitleText(getDeviceName(deviceId));
			break;
		case HistoryMonitorMode:
			setTitleText(getDeviceName(deviceId));
			// The history table is cleared before the new tracker, so pages from an earlier query
			// are never played.
			ECarApp.getInstance().getDatabase().clearHistory();
			historyTracker = new HistoryTracker(this, mapView);
			// The loading bar stays until loadHistoryTrack receives the first page.
			setLoadingVisible(View.VISIBLE);
			break;
		default:
			break;
		}
		refreshMap();
	}

	public final void showErrorDialog() {
		setLoadingVisible(View.INVISIBLE);
		// Built once and reused; the isShowing check keeps it from being shown twice.
		if (errorDialog == null) {
			// an embedded page shows its dialogs through the group's window
			errorDialog = new AlertDialog.Builder(getParent() != null ? getParent() : this)
					.setTitle(R.string.pub_error).setMessage(R.string.get_location_failure)
					.setPositiveButton(R.string.pub_sure, new DismissClickListener(this)).create();
		}
		if (!errorDialog.isShowing()) {
			errorDialog.show();
		}
	}

	public final void onNetworkDisconnected() {
		setLoadingVisible(View.INVISIBLE);
		timerText.setText(R.string.no_network);
	}

	public final void setLoadingVisible(int visibility) {
		if (loadingBar != null) {
			loadingBar.setVisibility(visibility);
		}
	}

	/** 0 关闭手机位置的精度圆 */
	public final void setPrecisionCircleState(int state) {
		precisionCircleState = state;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// 单车跟踪

	/**
	 * Draws the tracked device with its heading at its new position, extends its track and follows
	 * it (unless the map follows the phone).
	 */
	public final void startSingleMode(DeviceTrackPoint point) {
		// The loading bar is hidden even when the point is ignored.
		setLoadingVisible(View.INVISIBLE);
		if (mapView == null || point == null) {
			return;
		}
		singleTrackData = point;
		double[] xy = ECarMain.getInstance().convertCoordinate(point.getLatitude(), point.getLongitude());
		GeoPoint geoPoint = toGeoPoint(xy[1], xy[0]);
		if (!singleMonitoring) {
			// 新的跟踪：新的轨迹，放大
			singleMonitoring = true;
			// Starts an empty line: a 0,0 position adds no point.
			addTrackPoint(true, 0, 0);
			mapController.setCenter(geoPoint);
			// Tracking always starts at zoom 15, applied through the handler.
			zoomLevel = 15;
			zoomHandler.sendEmptyMessage(0);
		}
		// trackOverlay is never null here: setMode nulls it only together with singleMonitoring,
		// so the block above has recreated it.
		trackOverlay.addPoint(geoPoint);
		removeOverlay(carOverlay);
		carOverlay = new CarOverlay(this, geoPoint, point.getCourse());
		mapView.getOverlays().add(carOverlay);
		// Becomes -1 when the device has no marker; getFocusedTrack ignores it in single mode.
		focusIndex = findMarkerIndex(point.getDeviceId());
		showPopupAt(xy[1], xy[0], true);
		refreshMap();
	}

	public final void setDeviceId(int id) {
		deviceId = id;
	}

	public final int getSelectedDeviceId() {
		return deviceId;
	}

	/**
	 * Selects the device, here and on the group page.
	 */
	public final void selectDevice(int id) {
		deviceId = id;
		Device device = ECarGroupActivity.findDeviceById(id);
		// The group page is updated only when the device is found in the cached groups.
		if (ECarGroupActivity.getInstance() != null && device != null) {
			ECarGroupActivity.getInstance().setSelectedDeviceId(id);
			ECarGroupActivity.getInstance().setOnline(device.validated);
			ECarGroupActivity.getInstance().setDeviceStatus(device.state);
		}
	}

	/** 取组界面选中的设备 */
	public final void loadDeviceId() {
		if (ECarGroupActivity.getInstance() != null) {
			deviceId = ECarGroupActivity.getInstance().getSelectedDeviceId();
		}
	}

	public final void setTrackIndex(int index) {
		trackIndex = index;
	}

	/** 下一个跟踪点开始新的轨迹 */
	public final void clearMonitorFlag() {
		singleMonitoring = false;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// 历史轨迹回放

	/**
	 * Stores a page of history points in the history table for the tracker to play, and asks for
	 * the next page while there is more.
	 */
	public final void loadHistoryTrack(LinkedList points, boolean more) {
		setLoadingVisible(View.INVISIBLE);
		// Pages that arrive after the playback has stopped are dropped.
		if (historyTracker == null) {
			return;
		}
		boolean hasPoints = points != null && points.size() > 0;
		// For example, pages [p1..p50] with more, then an empty page: the first is stored and the
		// next is asked for; the empty one reaches the tracker with more set to false, which ends
		// the query.
		if (hasPoints) {
			ECarApp.getInstance().getDatabase().insertHistory(points);
			historyTrackList = points;
		} else if (historyTrackList == null) {
			setPlayState(PlayState.STOP);
			return;
		}
		historyTracker.setHistory(points, more && hasPoints);
		if (more && hasPoints) {
			// Posted so the next page is requested from the main thread, where the network tasks
			// create their Handlers.
			activityHandler.post(new HistoryThread(this));
		}
	}

	/** start: a new track line (a 0,0 point is no position) */
	public final void addTrackPoint(boolean start, double latitude, double longitude) {
		// A new line is also started when none exists yet.
		if (start || trackOverlay == null) {
			removeOverlay(trackOverlay);
			trackOverlay = new TrackOverlay();
			mapView.getOverlays().add(0, trackOverlay);
		}
		if (latitude != 0 || longitude != 0) {
			trackOverlay.addPoint(toGeoPoint(latitude, longitude));
		}
	}

	/** 起点、终点标注 */
	public final void addHistoryMarker(boolean start, HistoryRecord record, GeoPoint point) {
		// Created once per playback and removed by stopHistory.
		if (historyMarkers == null) {
			historyMarkers = new MarkerOverlay();
			historyMarkers.setOnFocusChangeListener(new MapBubbleFocusListener(this));
			mapView.getOverlays().add(historyMarkers);
		}
		MarkerItem item = new MarkerItem(point, getDeviceName(deviceId),
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(record.dateTime)));
		item.setMarker(MarkerOverlay.alignBottom(getResources().getDrawable(
				start ? R.drawable.map_history_start : R.drawable.map_history_end)));
		historyMarkers.addItem(item);
		refreshMap();
	}

	/** 回放中的车辆位置 */
	public final void updateDeviceMarker(HistoryRecord record, double latitude, double longitude) {
		removeOverlay(carOverlay);
		// The playback marker is given a course of -1.
		carOverlay = new CarOverlay(this, toGeoPoint(latitude, longitude), -1);
		mapView.getOverlays().add(carOverlay);
		refreshMap();
	}

	/**
	 * The right title button shows pause while playing and play otherwise.
	 */
	public final void setPlayState(PlayState state) {
		// Stored even when the title button is not updated, so togglePlayback always sees the real
		// state.
		playState = state;
		ECarMain main = ECarMain.getInstance();
		if (main != null && main.getMonitorMode() == MonitorMode.HistoryMonitorMode
				&& main.isCurrentPage(PageMode.MAP) && TitleBar.getInstance() != null) {
			TitleBar.getInstance().setRightButtonDrawable(getResources().getDrawable(
					state == PlayState.STATR ? R.drawable.map_pause : R.drawable.map_play));
		}
	}

	/**
	 * Pauses or resumes the playback; after the end it plays the query again.
	 */
	public final void togglePlayback() {
		// A pause is recorded only when the tracker accepts it.
		if (playState == PlayState.STATR) {
			if (historyTracker != null && historyTracker.pause()) {
				setPlayState(PlayState.PAUSE);
			}
		} else if (playState == PlayState.PAUSE) {
			if (historyTracker != null) {
				historyTracker.scheduleUpdate(200);
				setPlayState(PlayState.STATR);
			}
		} else if (PlaybackDateActivity.getInstance() != null) {
			ECarMain.getInstance().startHistoryMonitor(deviceId, ECarMain.getInstance().getMapType(),
					PlaybackDateActivity.getInstance().getStartMillis(),
					PlaybackDateActivity.getInstance().getEndMillis());
		}
	}

	private void stopHistory() {
		if (historyTracker != null) {
			// Stopped before it is released, and then dropped so that no later page reaches it.
			historyTracker.stop();
			historyTracker.release();
			historyTracker = null;
		}
		// Cleared so that an empty first page of the next query stops the playback.
		historyTrackList = null;
		if (historyMarkers != null) {
			removeOverlay(historyMarkers);
			historyMarkers = null;
		}
		if (historyPopupView != null) {
			historyPopupView.setVisibility(View.GONE);
		}
	}

	/** 向上偏移四分之一屏，让点上方的气泡可见 */
	public final GeoPoint offsetPointUp(GeoPoint point) {
		Point pixel = projection.toPixels(point, null);
		// For example, on a map 800 pixels high the point moves 200 pixels up.
		return projection.fromPixels(pixel.x, pixel.y - mapView.getHeight() / 4);
	}

	public final int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public final int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// 手机位置

	/**
	 * The fix comes already corrected by ECarMain's CoordinateOffset.
	 */
	public final void onLocationChanged(Location location) {
		if (location == null || mapView == null) {
			return;
		}
		// The fix is used as given, with no second conversion.
		locationPoint = toGeoPoint(location.getLatitude(), location.getLongitude());
		// The overlay is created on the first fix only and is dropped by resetLocationOverlays.
		if (locationOverlay == null) {
			locationOverlay = new LocationOverlay(mapView, projection, this);
			mapView.getOverlays().add(locationOverlay);
		}
		locationOverlay.setLocation(locationPoint, precisionCircleState != 0 ? location.getAccuracy() : 0);
		setPromptVisible(false);
		// In all-device mode the map never follows the phone, so the markers stay in view.
		if (followLocation && mode != MonitorMode.AllMonitorMode) {
			mapController.animateTo(locationPoint);
		}
		refreshMap();
	}

	public final void onGpsStatusChanged(GpsStatus status) {
		setPromptVisible(status == GpsStatus.SEARCHING);
	}

	/**
	 * Centres on the phone; returns whether the map now follows it (never before a first fix).
	 */
	public final boolean centerOnLocation(boolean on) {
		// Stays false while there is no fix, even when following was asked for.
		followLocation = on && locationPoint != null;
		if (followLocation) {
			mapController.animateTo(locationPoint);
		}
		return followLocation;
	}

	/** 等待定位提示 */
	public final void setPromptVisible(boolean visible) {
		if (promptText != null) {
			promptText.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/** 位置开关关闭：去掉手机位置 */
	public final void resetLocationOverlays() {
		followLocation = false;
		locationPoint = null;
		setPromptVisible(false);
		if (locationOverlay != null) {
			removeOverlay(locationOverlay);
			locationOverlay.release();
			locationOverlay = null;
			// A redraw is needed only when an overlay was actually removed.
			refreshMap();
		}
	}
}
