/*
 * Hosts the app's main screen as an activity group. It embeds one child activity page (group list,
 * map or playback date setting) in a frame container, and sets up the shared title bar and bottom
 * toolbar for that page. Title-button and back-key presses are routed between pages here. It also
 * owns the tracking controller and chooses the monitoring mode it runs in (all devices, one device
 * or history), pushing that mode into the map page whenever that page has an instance. A static
 * instance set in the constructor lets other classes reach it, and onCreate must run before the
 * other methods because it builds the page registry, icons, receiver and window manager they rely
 * on.
 */
package com.synedex.tuqiang2_ak100;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.synedex.tuqiang2_ak100.map.CoordinateOffset;
import com.synedex.tuqiang2_ak100.net.PositionQuery;
import com.synedex.tuqiang2_ak100.utils.DeviceTrackPoint;
import com.synedex.tuqiang2_ak100.utils.Geocoder;
import com.synedex.tuqiang2_ak100.utils.GpsListener;
import com.synedex.tuqiang2_ak100.utils.GpsManager;
import com.synedex.tuqiang2_ak100.utils.LogActivity;
import com.synedex.tuqiang2_ak100.utils.LogTag;
import com.synedex.tuqiang2_ak100.utils.TrackControl;
import com.synedex.tuqiang2_ak100.view.TitleBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ECarMain extends ActivityGroup implements OnClickListener
{
	// //////////////////////////////////////////////////////////////////////////////////////////
	static ECarMain instance = null;
	// //////////////////////////////////////////////////////////////////////////////////////////
	private boolean mapMode = true;
	private String mapType = null;
	private int customId;
	/**
	 * Holds at most one address lookup; queryPosition and stopPositionQuery stop the running one
	 * before replacing or dropping it.
	 */
	PositionQuery positionQuery = null;
	/**
	 * Null until the first start call; onCreate makes that call with all-device mode, and
	 * switchMode and the start methods overwrite it afterwards.
	 */
	private MonitorMode monitorMode = null;
	private FrameLayout pageContainer = null;
	/**
	 * Set only by showPage; the click, back-key and menu handlers read it to decide what to do.
	 */
	private PageMode currentPage = null;

	/**
	 * Nulled in onDestroy after stopMonitoring, so getTrackControl returns null once the activity
	 * is destroyed.
	 */
	TrackControl trackControl = null;
	/**
	 * When true, onDestroy ends the whole process after normal teardown.
	 */
	private boolean exitOnDestroy = false;

	private ECarScreenReceiver screenReceiver = null;

	private SharedPreferences preferences;
	private Drawable[] iconDrawables = null;

	/**
	 * showPage and startAllMonitor use these by index: 0 is the group page's left icon, 1 the
	 * right-button icon, 2 the left icon on the map and playback pages.
	 */
	private int[] iconResIds = new int[] { R.drawable.titlelbar_map, R.drawable.title_reload, R.drawable.title_back };

	// 底部menu菜单
	private LinearLayout toolbarLayout = null;
	/**
	 * Kept from onCreateOptionsMenu so updateMenuVisibility can toggle it later; it stays null
	 * until the options menu is first created.
	 */
	private Menu menu = null;
	// //////////////////////////////////////////////////////////////////////////////////////////
	private GpsManager gpsManager = null;

	/* 坐标偏移 */
	float adjustDistance = 0;
	/**
	 * Created in onCreate and nulled in onDestroy; convertCoordinate reads it.
	 */
	CoordinateOffset coordinateOffset = null;
	/**** popupWindow ********/
	PopupWindow popupWindow = null;
	ListView popupListView = null;
	List popupItems = null;
	PopupMenuAdapter popupAdapter = null;
	View popupView = null;
	WindowManager windowManager = null;
	/**
	 * popupWidth and popupHeight are measured once, when the popup is first built, and reused to
	 * place it each time it is shown.
	 */
	int popupWidth;
	int popupHeight = 0;
	/**** end popupWindow ********/

	// //////////////////////////////////////////////////////////////////////////////////////////
	public ECarMain()
	{
		// Each new instance replaces the static one, so getInstance returns the most recently
		// constructed activity.
		instance = this;
		// The initial capacity is the ordinal of MAX_REGISTER_COUNT. The field initializers
		// further down run before this body, but pageClasses has no initializer, so this
		// assignment stands.
		pageClasses = new HashMap<String, Class>(PageMode.MAX_REGISTER_COUNT.ordinal());
	}

	/**
	 * The value is stored as a string. A missing key, or text such as "abc" that fails to parse,
	 * yields defaultValue instead of throwing.
	 */
	private static int getIntPreference(SharedPreferences preferences, String key, int defaultValue)
	{
		String text = preferences.getString(key, null);
		if (text != null)
		{
			try
			{
				return Integer.parseInt(text);
			}
			catch (NumberFormatException e)
			{
			}
		}

		return defaultValue;
	}

	public static ECarMain getInstance()
	{
		return instance;
	}

	public static Boolean isNetworkAvailable()
	{
		if (!ECarApp.instance.getDataManager().isConnected())
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * The address reaches the group detail screen only when that screen has an instance; otherwise
	 * the result is dropped.
	 */
	public static void updateDetailAddress(DeviceTrackPoint location)
	{
		if (ECarGroupDetailActivity.getInstance() != null)
		{
			ECarGroupDetailActivity.getInstance().updateAddress(location.getAddress(), location.getDeviceId());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.e("ECarMain", "EcarMain Create");
		setContentView(R.layout.main_group);
		// Loads one drawable per resource id, so the indices of iconDrawables match those of
		// iconResIds.
		int count = iconResIds.length;
		iconDrawables = new Drawable[count];
		for (int i = 0; i < count; i++)
		{
			iconDrawables[i] = getResources().getDrawable(iconResIds[i]);
		}
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras holding CustomID; getExtras returns null
		// otherwise, and this line would throw.
		customId = bundle.getInt("CustomID");
		logInfo(" new TrackControl() ");
		trackControl = new TrackControl();

		coordinateOffset = new CoordinateOffset();

		// 配置文件
		this.preferences = getSharedPreferences("SysParam", Context.MODE_PRIVATE);

		// 地图模式
		mapMode = this.preferences.getBoolean("MapMode", mapMode);

		currentPage = PageMode.GROUP;
		// 组菜单
		pageContainer = (FrameLayout) findViewById(R.id.main_container);
		// Pages must be registered before showPage, which returns false for a mode it cannot find
		// here.
		pageClasses.put(PageMode.GROUP.toString(), ECarGroupActivity.class);
		pageClasses.put(PageMode.MAP.toString(), ECarMapActivity.class);
		pageClasses.put(PageMode.PLAYBACK.toString(), PlaybackDateActivity.class);// 播放菜单
		// Showing the group page also sets the title bar text, the icons and this activity as the
		// button listener.
		showPage(PageMode.GROUP);

		// 底部栏
		toolbarLayout = (LinearLayout) findViewById(R.id.toolbar);
		LinearLayout linearview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.toolbar_main, null);
		LinearLayout linearlayout = (LinearLayout) linearview.findViewById(R.id.toolbarmain);
		linearlayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		RelativeLayout carTrackingLayout = (RelativeLayout) linearview.findViewById(R.id.toolbar_car_tracking);
		carTrackingLayout.setOnClickListener(toolbarListener);
		RelativeLayout carhistorylayout = (RelativeLayout) linearview.findViewById(R.id.toolbar_car_history);
		carhistorylayout.setOnClickListener(toolbarListener);
		RelativeLayout carDetailsLayout = (RelativeLayout) linearview.findViewById(R.id.toolbar_car_details);
		carDetailsLayout.setOnClickListener(toolbarListener);
		RelativeLayout carmorelayout = (RelativeLayout) linearview.findViewById(R.id.toolbar_car_more);
		carmorelayout.setOnClickListener(toolbarListener);
		// Replaces whatever the toolbar container held with the inflated bottom bar; all four
		// items share toolbarListener.
		toolbarLayout.removeAllViews();
		toolbarLayout.addView(linearview);
		// 屏幕点亮、关闭的广播接收器
		screenReceiver = new ECarScreenReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Unregistered in onDestroy. The receiver pauses trackControl when the screen turns off
		// and resumes it when the screen turns on.
		registerReceiver(screenReceiver, filter);

		// Starts all-device monitoring for the customer id with the fixed map type and the
		// preferred interval (15 when unset).
		instance.startAllMonitor(instance.customId, getMapType(), getPrefTimeInterval());

		// showPopupWindow needs this for the screen width, so the popup cannot be shown before
		// onCreate reaches this line.
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}

	/** 底部工具栏监听器 */
	private OnClickListener toolbarListener = new ToolbarClickListener(this);
	// 显示的界面HashMap
	private HashMap<String, Class> pageClasses;
	/**
	 * Runnable that postDelayedThread posts on handler with a 300 ms delay.
	 */
	Thread delayedThread = new MainDelayedMessageThread(this);
	Handler handler = new MainMessageHandler(this);
	/**
	 * Handed to GpsManager.startListening by startGps.
	 */
	private GpsListener gpsListener = new MainLocationCallback(this);

	/** 在按钮上方、屏幕右侧显示“更多”弹出菜单 */
	void showPopupWindow(View view)
	{
		// The view, list, adapter and window are built once and cached; clearPopupWindow nulls
		// popupWindow so the next call rebuilds them.
		if (popupWindow == null)
		{
			popupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drop_popupwindow, null);
			popupView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// Measured before it is shown so its width and height can be used for placement below.
			popupView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWidth = popupView.getMeasuredWidth();
			popupHeight = popupView.getMeasuredHeight();
			popupListView = (ListView) popupView.findViewById(R.id.lv_popup_name);
			String[] moreTypes = getResources().getStringArray(R.array.more_type);
			popupItems = new ArrayList<String>();
			for (int i = 0; i < moreTypes.length; i++)
			{
				popupItems.add(moreTypes[i]);
			}
			popupAdapter = new PopupMenuAdapter(this, popupItems);
			popupListView.setAdapter(popupAdapter);
			popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		// Right-aligns the popup to the screen edge. For y, an anchor top of 1700 and a popup
		// height of 400 give (1700 - 400) / 1.16 = 1120.7, truncated to 1120.
		int x = windowManager.getDefaultDisplay().getWidth() - popupWidth;
		int y = (int) ((anchorRect.top - popupHeight) / 1.16);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
		popupListView.setOnItemClickListener(new MainMenuItemClickListener(this));
	}

	void clearPopupWindow()
	{
		popupWindow = null;
	}

	void resetAdjustDistance()
	{
		adjustDistance = 0;
	}

	void postDelayedThread()
	{
		handler.postDelayed(delayedThread, 300L);
	}

	void clearPositionQuery()
	{
		positionQuery = null;
	}

	static void logInfo(String msg)
	{
		ECarApp.instance.getLogger().info(LogTag.ECarMain, msg);
	}

	static void logMessage(String msg)
	{
		ECarApp.instance.getLogger().debug(LogTag.ECarMain, msg);
	}

	/** 读取SD卡上的CoomixSetting文件，内容为DEBUG=ON时开启调试 */
	private static boolean isDebugEnabled()
	{
		// Looks for a settings file at the root of external storage and reads at most its first
		// 1024 characters; a read error is printed and leaves content null, which gives false.
		String configFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File configFile = new File(configFilePath + File.separator + "CoomixSetting");
		InputStreamReader inputStreamReader;
		char buffer[];
		int count;
		String content = null;
		if (configFile.exists())
		{
			// 读取
			try
			{
				inputStreamReader = new InputStreamReader(new FileInputStream(configFile));
				buffer = new char[1024];
				count = inputStreamReader.read(buffer);
				if (count > 0)
				{
					content = new String(buffer, 0, count);
				}
				inputStreamReader.close();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			// The text must be at least 8 characters long with '=' at index 5. "DEBUG=ON" passes.
			// "DEBUG=ON\n" also passes, since the value is trimmed. "DEBUG = ON" fails, because
			// its '=' sits at index 6.
			if (content != null && content.length() >= 8 && content.indexOf('=') == 5)
			{
				String key = content.substring(0, 5);
				String value = content.substring(content.indexOf('=') + 1, content.length());
				if (key.trim().equals("DEBUG") && value.trim().equals("ON"))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The running lookup is stopped first, so only the latest query delivers an address, through
	 * AddressLookupCallback, for the given location.
	 */
	public final void queryPosition(double lon, double lat, String id, DeviceTrackPoint location)
	{
		if (positionQuery != null)
		{
			positionQuery.stop();
			positionQuery = null;
		}
		positionQuery = new PositionQuery(lon, lat, id, new AddressLookupCallback(this, location));
		if (positionQuery != null)
		{
			positionQuery.start();
		}
	}

	/** 启动监控 */
	public final void startSingleMonitor(int deviceId, String mapType, int intervalTime)
	{
		logInfo("intervalTime=" + intervalTime);
		monitorMode = MonitorMode.SingleMonitorMode;
		// 判断地图界面是否实例化
		if (ECarMapActivity.getInstance() != null)
		{
			// A zero or negative interval sets the map's precision circle state to 0.
			if (intervalTime <= 0)
			{
				ECarMapActivity.getInstance().setPrecisionCircleState(0);
			}
			ECarMapActivity.getInstance().setDeviceId(deviceId);
			ECarMapActivity.getInstance().setMode(MonitorMode.SingleMonitorMode);
		}
		updateMenuVisibility(MonitorMode.SingleMonitorMode);
		// The previous timer and request are cancelled before the new monitor starts, so only the
		// SingleMonitorCallback set up below receives updates.
		stopMonitoring();
		if (trackControl != null)
		{
			trackControl.startMonitor(deviceId, mapType, intervalTime, new SingleMonitorCallback(this));
		}
	}

	/**
	 * Loads the track between startTime and endTime and puts the map into history mode with
	 * playback starting; results go to HistoryLoadLoggingCallback.
	 */
	public final void startHistoryMonitor(int deviceId, String mapType, long startTime, long endTime)
	{
		stopMonitoring();
		monitorMode = MonitorMode.HistoryMonitorMode;
		// 判断地图界面是否实例化
		if (ECarMapActivity.getInstance() != null)
		{
			ECarMapActivity.getInstance().setMode(MonitorMode.HistoryMonitorMode);
			ECarMapActivity.getInstance().setPlayState(PlayState.STATR);// 播放状态改为开始播放
			ECarMapActivity.getInstance().setDeviceId(deviceId);
		}
		updateMenuVisibility(MonitorMode.HistoryMonitorMode);
		stopMonitoring();
		if (trackControl != null)
		{
			trackControl.loadHistory(deviceId, mapType, startTime, endTime, new HistoryLoadLoggingCallback(this));
		}
	}

	/** 重新加载历史轨迹 */
	public final void restartHistoryMonitor(int deviceId, String mapType, long startTime, long endTime)
	{
		// Does nothing when the map page has no instance. Otherwise it reloads history through
		// HistoryRefreshCallback without touching the map's mode or play state.
		if (ECarMapActivity.getInstance() != null)
		{
			monitorMode = MonitorMode.HistoryMonitorMode;
			stopMonitoring();
			if (trackControl != null)
			{
				trackControl.loadHistory(deviceId, mapType, startTime, endTime, new HistoryRefreshCallback(this));
			}
		}
	}

	/** 启动全车监控 */
	public final void startAllMonitor(int deviceId, String mapType, int intervalTime)
	{
		Log.i("ECarMain", "mapType=" + mapType);
		monitorMode = MonitorMode.AllMonitorMode;
		// 判断地图界面是否实例化
		if (ECarMapActivity.getInstance() != null)
		{
			if (intervalTime <= 0)
			{
				ECarMapActivity.getInstance().setPrecisionCircleState(0);
			}
			// The title bar's right button gets the reload-position icon only when the map page
			// exists.
			TitleBar.getInstance().setRightButtonDrawable(iconDrawables[1]);
			ECarMapActivity.getInstance().setMode(MonitorMode.AllMonitorMode);
		}
		updateMenuVisibility(MonitorMode.AllMonitorMode);
		stopMonitoring();
		if (trackControl != null)
		{
			trackControl.startMonitor(deviceId, mapType, intervalTime, new AllMonitorCallback(this));
		}
	}

	/**
	 * 切换监控模式
	 * 
	 * @param mode
	 */
	public final void switchMode(MonitorMode mode)
	{
		// A mode not listed below is stored as passed. Every listed case calls ECarMapActivity, so
		// its instance must exist. For example, Single goes to All and the map is restored to All,
		// while All goes to StopAll and the map stops.
		MonitorMode newMode = mode;
		switch (mode)
		{
		case SingleMonitorMode:// 1、Single->All
			newMode = MonitorMode.AllMonitorMode;
			ECarMapActivity.getInstance().restoreMode(MonitorMode.AllMonitorMode);
			break;
		case HistoryMonitorMode:// 2、History->All
			newMode = MonitorMode.AllMonitorMode;
			ECarMapActivity.getInstance().restoreMode(MonitorMode.AllMonitorMode);
			break;
		case AllMonitorMode:// 3、All->Stop
			newMode = MonitorMode.StopAllMonitorMode;
			ECarMapActivity.getInstance().stopMonitoring();
			break;
		case StopSingleMonitory:// 4、SingleStop->All
			newMode = MonitorMode.AllMonitorMode;
			ECarMapActivity.getInstance().restoreMode(MonitorMode.AllMonitorMode);
			break;
		case StopAllMonitorMode:// 5、AllStop->All
			newMode = MonitorMode.AllMonitorMode;
			ECarMapActivity.getInstance().restoreMode(MonitorMode.AllMonitorMode);
			break;
		}
		monitorMode = newMode;
	}

	public final void lookupAddress(DeviceTrackPoint point)
	{
		Geocoder coder = new Geocoder();
		// Coordinates go to the geocoder latitude first; the point itself travels with
		// AddressFallbackCallback.
		coder.queryAddress(point.getLatitude(), point.getLongitude(), new AddressFallbackCallback(this, point));
	}

	public final double[] convertCoordinate(double latitude, double longitude)
	{
		// (0, 0) is treated as no position and returned unchanged. Either way the array holds
		// longitude first, then latitude.
		if (latitude != 0 || longitude != 0)
		{
			if (this.coordinateOffset != null)
			{
				this.coordinateOffset.queryOffset(longitude, latitude);
			}
			return this.coordinateOffset.removeOffset(longitude, latitude);
		}
		else
		{
			return new double[] { longitude, latitude };
		}
	}

	public final void setMapMode(boolean mode)
	{
		mapMode = mode;
	}

	public final boolean isMapMode()
	{
		return mapMode;
	}

	/** 停止位置查询 */
	public final void stopPositionQuery()
	{
		if (positionQuery != null)
		{
			positionQuery.stop();
			positionQuery = null;
		}
	}
	
	public final void setMonitorMode(MonitorMode mode)
	{
		this.monitorMode = mode;
	}

	/**
	 * 开启页面
	 * 
	 * @param mode
	 *            页面
	 * */
	public final boolean showPage(PageMode mode)
	{
		// 启动组件
		Class clazz = pageClasses.get(mode.toString());
		// Returns false, leaving the container untouched, for a mode absent from pageClasses.
		if (clazz == null)
			return false;
		pageContainer.removeAllViews();
		// 启动
		Intent intent = new Intent(this, clazz);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The child activity is started with the page name as its id and FLAG_ACTIVITY_CLEAR_TOP,
		// and its decor view becomes the container's only child.
		Window window = getLocalActivityManager().startActivity(mode.toString(), intent);
		View view = window.getDecorView();
		pageContainer.addView(view);
		currentPage = mode;
		// The bottom toolbar is visible only on the group page. The map and playback pages put the
		// back icon on the left, and playback also hides the right button.
		switch (currentPage)
		{
		case PLAYBACK:
			TitleBar.getInstance().setRightButtonVisible(false);
			TitleBar.getInstance().setTitle(getResources().getString(R.string.playback_time_setting));
			TitleBar.getInstance().setOnButtonClickListener(this);
			TitleBar.getInstance().setLeftButtonDrawable(iconDrawables[2]);
			if (toolbarLayout != null)
			{
				toolbarLayout.setVisibility(View.GONE);
			}
			break;
		case GROUP:
			TitleBar.getInstance().setTitle(getResources().getString(R.string.group_car_state));
			TitleBar.getInstance().setLeftButtonDrawable(iconDrawables[0]);
			TitleBar.getInstance().setRightButtonDrawable(iconDrawables[1]);
			TitleBar.getInstance().setRightButtonVisible(true);
			TitleBar.getInstance().setOnButtonClickListener(this);
			if (toolbarLayout != null)
			{
				toolbarLayout.setVisibility(View.VISIBLE);
			}
			break;
		case MAP:
			TitleBar.getInstance().setRightButtonVisible(true);
			TitleBar.getInstance().setTitle(getResources().getString(R.string.ecar_map_title_all_device));// 全车监控
			TitleBar.getInstance().setOnButtonClickListener(this);
			TitleBar.getInstance().setLeftButtonDrawable(iconDrawables[2]);
			TitleBar.getInstance().setRightButtonDrawable(iconDrawables[1]);
			Log.e("ECarMain", "---DeviceMode=" + monitorMode);
			if (toolbarLayout != null)
			{
				toolbarLayout.setVisibility(View.GONE);
			}
			break;
		}
		return true;
	}

	public final TrackControl getTrackControl()
	{
		return trackControl;
	}

	/**
	 * Returns -1 if GPS was already started and -2 if the device has no GPS hardware; otherwise it
	 * returns startListening's result. A disabled GPS only shows a toast, and listening still
	 * starts.
	 */
	public final int startGps()
	{
		if (gpsManager != null)
		{
			return -1;
		}

		// 初始化GPS
		gpsManager = new GpsManager(this);
		if (!gpsManager.hasGpsDevice())
		{
			ToastHelper.showToast(this, getResources().getString(R.string.main_notexist_gpsdevice), Toast.LENGTH_SHORT);
			return -2;
		}

		// 提示开启GPS
		if (!gpsManager.isGpsEnabled())
		{
			ToastHelper.showToast(this, getResources().getString(R.string.main_gps_notenabled), Toast.LENGTH_SHORT);
		}

		// 启动GPS监听
		return gpsManager.startListening(gpsListener);
	}

	/**
	 * Stops listening before releasing; afterwards startGps can create a fresh manager.
	 */
	public final void stopGps()
	{
		if (gpsManager != null)
		{
			gpsManager.stopListening();
			gpsManager.release();
			gpsManager = null;
		}
	}

	public final String getMapType()
	{
		// The map type is a fixed satellite string, stored in mapType and returned.
		mapType = "G_SATELLITE_MAP";
		return mapType;
	}

	/**
	 * Stops the timer, cancels the in-flight request, then resets; each start method calls this
	 * before starting new work.
	 */
	public final void stopMonitoring()
	{
		logMessage("stop monitor");
		if (trackControl != null)
		{
			trackControl.stopTimer();
			trackControl.cancelRequest();
			trackControl.reset();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 1:// group to login
			// Request code 1 returning result 2 opens the login screen and finishes this one.
			if (2 == resultCode)
			{
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				this.finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case 1:
			// The dialog is shown while being built and returned already visible; the positive
			// button goes to MainWirelessSettingsListener.
			return new AlertDialog.Builder(this).setTitle(R.string.no_network).setMessage(R.string.network_setting_confirm)
					.setPositiveButton(R.string.pub_setting, new MainWirelessSettingsListener(this)).setNegativeButton(android.R.string.cancel, new MainCancelDialogListener(this))
					.show();
		}

		return super.onCreateDialog(id);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Group goes to map only when the group list is non-empty. Map goes back to group after
		// reverting single or history monitoring to all-device mode. Playback goes back to group.
		case R.id.bt_title_left:// 地图、组菜单切换
			if (currentPage == PageMode.GROUP)
			{
				LinkedList list = ECarGroupActivity.getGroupList();
				if (list != null && list.size() != 0)
				{
					showPage(PageMode.MAP);
				}
				else
				{
					ToastHelper.showToast(this, getResources().getString(R.string.information_empty), Toast.LENGTH_SHORT);
				}
			}
			else if (currentPage == PageMode.MAP)
			{ // 切换到组界面时，单车或历史监控变成全车模式
				if (monitorMode != null)
				{
					switch (monitorMode)
					{
					case SingleMonitorMode:
						switchMode(monitorMode);
						break;
					case HistoryMonitorMode:
						switchMode(monitorMode);
						break;
					}
				}

				if (ECarGroupActivity.getInstance() != null)
				{
					ECarGroupActivity.getInstance().refreshAdapter();
				}
				showPage(PageMode.GROUP);
			}
			else if (currentPage == PageMode.PLAYBACK)
			{
				showPage(PageMode.GROUP);
			}
			break;
		case R.id.bt_title_right:// 手动刷新
			// 首先检测网络连接
			if (!isNetworkAvailable())
			{
				// Dialog id 1 is the no-network prompt built in onCreateDialog.
				this.showDialog(1);
				return;
			}
			Log.e("dubeg", currentPage + "===============");
			if (currentPage == PageMode.MAP)
			{ // 地图界面，刷新
				if (ECarMapActivity.getInstance() != null)
				{
					// 判断当前地图的模式
					if (null != monitorMode)
					{
						// History mode toggles playback. Single and all-device modes refresh
						// monitoring, and the map also refreshes when no mode is set.
						switch (monitorMode)
						{
						case HistoryMonitorMode:
							// 播放控制
						{
							ECarMapActivity.getInstance().togglePlayback();
						}
						break;
						// 单车、全车模式
						default:
						{
							ECarMapActivity.getInstance().refreshMonitor();
						}
						}
					}
					else
					{// 重新监控
						ECarMapActivity.getInstance().refreshMonitor();
					}
				}

			}
			else if (currentPage == PageMode.GROUP)
			{
				if (ECarGroupActivity.getInstance() != null)
				{
					ECarGroupActivity.getInstance().reloadData();
				}
			}

			break;
		default:
		}
	}

	private final int version = 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Saved for updateMenuVisibility; items are adjusted only while the map page is current.
		this.menu = menu;

		switch (this.currentPage)
		{
		case MAP:
			if (PageMode.MAP == currentPage)
			{ // 地图界面
				// 首先读取配置
				if (this.preferences == null)
				{
					this.preferences = getSharedPreferences("SysParam", Context.MODE_PRIVATE);
				}
				if (ECarMapActivity.getInstance() != null)
				{
					updateMenuVisibility(this.monitorMode);
				}
			}

			// 调试模式下加上Log信息预览功能
			if (isDebugEnabled())
			{
				// The item id is the string resource id, which onOptionsItemSelected matches to
				// open LogActivity.
				menu.addSubMenu(1, R.string.main_menu_log, 1, R.string.main_menu_log).setIcon(android.R.drawable.ic_menu_edit);
			}
			break;
		}

		return super.onCreateOptionsMenu(menu);
	}

	private void updateMenuVisibility(MonitorMode mode)
	{
		// Only group 0 is toggled; before the options menu exists, this does nothing. For example,
		// AllMonitorMode shows the group, while single and history modes hide it.
		int groupId = 0;
		if (menu != null)
		{
			switch (mode)
			{
			case SingleMonitorMode:
			case HistoryMonitorMode:
				menu.setGroupVisible(groupId, false);
				return;
			case AllMonitorMode:
				menu.setGroupVisible(groupId, true);
				return;
			case StopAllMonitorMode:
				menu.setGroupVisible(groupId, true);
				menu.setGroupVisible(groupId, false);
				return;
			default:
				menu.setGroupVisible(groupId, false);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		switch (item.getItemId())
		{
		case R.string.main_menu_log:
			Intent logIntent = new Intent(this, LogActivity.class);
			startActivity(logIntent);
			break;
		default:
			break;
		}
		// Every item is reported as handled, whatever its id.
		return true;
	}

	public final int getPrefTimeInterval()
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to 15 when the key is missing or not numeric; getTrackTimeInterval defaults to
		// 10 in the same way.
		return getIntPreference(settings, "pref_time_Interval", 15);
	}

	public final int getTrackTimeInterval()
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		return getIntPreference(settings, "track_time_Interval", 10);
	}

	@Override
	protected void onDestroy()
	{
		logMessage("ECarMain onDestroy");
		this.coordinateOffset = null;

		if (screenReceiver != null)
		{
			// Matches the registration made in onCreate.
			unregisterReceiver(screenReceiver);
		}

		if (ECarApp.instance.getStartTime() != new Date())
		{
			ECarApp.instance.setStartTime(new Date());
		}

		if (popupAdapter != null)
		{
			popupAdapter = null;
		}

		if (this.handler != null)
		{
			handler = null;
		}

		if (this.delayedThread != null)
		{
			delayedThread = null;
		}
		
		// Must run before trackControl is nulled below, since stopMonitoring acts only on a
		// non-null controller.
		this.stopMonitoring();
		this.stopGps();

		this.trackControl = null;
		iconDrawables = null;
		super.onDestroy();
		if (exitOnDestroy)
		{
			System.exit(0);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Back on key down is always consumed. The group page finishes the activity, while the map
		// and playback pages return to the group page the same way the left title button does.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (event.getKeyCode())
			{
			case KeyEvent.KEYCODE_BACK:
				if (PageMode.GROUP == currentPage)
				{
					finish();
				}
				else if (PageMode.MAP == currentPage)
				{
					// 切换到组界面时，单车或历史监控变成全车模式
					if (monitorMode != null)
					{
						switch (monitorMode)
						{
						case SingleMonitorMode:
							switchMode(monitorMode);
							break;
						case HistoryMonitorMode:
							switchMode(monitorMode);
							break;
						}
					}

					if (ECarGroupActivity.getInstance() != null)
					{
						ECarGroupActivity.getInstance().refreshAdapter();
					}
					showPage(PageMode.GROUP);
				}
				else if (PageMode.PLAYBACK == currentPage)
				{
					showPage(PageMode.GROUP);
				}
				return true;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public final int getCustomId()
	{
		return customId;
	}

	public final void showNoDeviceInfo()
	{
		// With a map page, only history mode warns and hides the loading indicator; without one,
		// the generic no-device toast is shown.
		if (ECarMapActivity.getInstance() != null)
		{
			if (this.monitorMode == MonitorMode.HistoryMonitorMode)
			{
				String histroyStr = getResources().getString(R.string.ecar_device_inf_history_isnull);
				ToastHelper.showToast(this, histroyStr, Toast.LENGTH_SHORT);
				ECarMapActivity.getInstance().setLoadingVisible(View.INVISIBLE);
			}
		}
		else
		{
			String infoStr = getResources().getString(R.string.ecar_device_inf_isnull);
			ToastHelper.showToast(this, infoStr, Toast.LENGTH_SHORT);
		}
	}

	public final MonitorMode getMonitorMode()
	{
		return this.monitorMode;
	}

	public final boolean isCurrentPage(PageMode mode)
	{
		return mode == currentPage;
	}
}
