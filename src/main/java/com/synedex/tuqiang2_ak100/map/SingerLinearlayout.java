/*
 * Inflates the map's button bar, a location switch and a my-location button, and links them to
 * GPS, the map activity and a saved preference. Building the bar reads the saved switch, applies
 * it and turns centring off. show applies the switch again, while hide marks the bar stopped so
 * that isLocationOn and isLocationTracking report false. Clicking the switch flips it, starts or
 * stops GPS and resets centring. Clicking my-location toggles centring on the current position,
 * except in AllMonitorMode, where it always asks for centring.
 */
package com.synedex.tuqiang2_ak100.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.synedex.tuqiang2_ak100.ECarApp;
import com.synedex.tuqiang2_ak100.ECarMain;
import com.synedex.tuqiang2_ak100.ECarMapActivity;
import com.synedex.tuqiang2_ak100.MonitorMode;
import com.synedex.tuqiang2_ak100.PageMode;
import com.synedex.tuqiang2_ak100.R;
import com.synedex.tuqiang2_ak100.ToastHelper;

public class SingerLinearlayout extends LinearLayout implements View.OnClickListener {

	/**
	 * The most recently constructed bar; null until one is built.
	 */
	private static SingerLinearlayout instance = null;

	private View view = null;

	private Context context = null;

	//地图上的按钮
	private final int[] buttonIds = {
			R.id.map_bt_location_on_off,
			R.id.map_bt_my_location,};

	/**
	 * Parallel to buttonIds: index 0 is the switch and index 1 is the my-location button.
	 */
	private Button[] buttons = null;
	private SharedPreferences prefs = null; //保存位置切换开关

	//按钮图
	private final int[] drawableIds = new int[]{
			R.drawable.btn_switch_off,
			R.drawable.btn_switch_on,
			R.drawable.btn_my_location,
			R.drawable.btn_car_location};
	/**
	 * Parallel to drawableIds: 0 is the switch off, 1 the switch on, 2 the idle my-location image,
	 * and 3 the image shown while centring is on.
	 */
	private Drawable[] drawables = null;

	private boolean locationOn = false; //位置切换开关是否打开
	private boolean myLocationOn = false; //手机所在位置按钮是否使能
	/**
	 * Set by show and cleared by hide; while it is false, both location queries return false.
	 */
	private boolean running = false; 

	public SingerLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		instance = this;

		view = LayoutInflater.from(this.context).inflate(R.layout.ecar_map_singer_layoug, this, true);

		initViews();
		bindClickListeners();
	}

	public static SingerLinearlayout getInstance() {
		return instance;
	}

	private void initViews() {

		prefs = context.getSharedPreferences("SysParam", Context.MODE_PRIVATE);//保存参数
		locationOn = prefs.getBoolean("location_on_off_key", false);

		buttons = new Button[buttonIds.length];
		for (int i=0; i< buttons.length; i++) {
			buttons[i] = (Button)view.findViewById(buttonIds[i]);
			buttons[i].setOnClickListener(this);
		}
		drawables = new Drawable[drawableIds.length];
		for (int i=0; i< drawables.length; i++) {
			drawables[i] = context.getResources().getDrawable(drawableIds[i]);
		}

		applyLocationState(locationOn);
		// myLocationOn is still false here, so the map is asked to stop centring.
		updateMyLocationButton(myLocationOn);
	}

	private void applyLocationState(boolean isOn) {
		Log.e("debug","location is on!");
		if (ECarMain.getInstance().getMonitorMode() == MonitorMode.AllMonitorMode) {
			buttons[1].setBackgroundDrawable(drawables[2]);
		}

		//提示切换开关
		if (ECarApp.getInstance().isEnabled("" + drawableIds[0])) {
			ECarMain ecarmain = ECarMain.getInstance();
			if (ecarmain != null 
					&& ecarmain.getMonitorMode() == MonitorMode.SingleMonitorMode
					&& ecarmain.isCurrentPage(PageMode.MAP) == true) {
				ToastHelper.showToast(context, context.getResources().getString(R.string.ecar_map_location_switch_onoff), Toast.LENGTH_SHORT);
			}
		}
		//开启状态 多种情况
		if (ECarMain.getInstance() != null) {
			if (isOn) {
				ECarApp.getInstance().isEnabled("2130837545");
				int gpsState = ECarMain.getInstance().startGps();

				// -2 (no GPS device) and -3 (no listening): GPS could not be started.
				if (gpsState < -1) {//启动失败
					ToastHelper.showToast(context, context.getResources().getString(R.string.ecar_open_gps_error), Toast.LENGTH_SHORT);
					// Clearing isOn changes only the buttons drawn below; the locationOn field
					// keeps its value.
					isOn = false;
				}
				else {
					if (ECarMapActivity.getInstance() != null){
						ECarMapActivity.getInstance().setPromptVisible(true);
					}
				}
			} else {
				ECarMain.getInstance().stopGps();
				ECarMapActivity.getInstance().resetLocationOverlays();
			}
		}

		switch (ECarMain.getInstance().getMonitorMode()) {
		case AllMonitorMode:
			buttons[1].setBackgroundDrawable(drawables[2]);
			break;
		}
		buttons[0].setBackgroundDrawable(drawables[isOn? 1:0]);
		// The my-location button is visible only while the switch shows on.
		buttons[1].setVisibility(isOn ? VISIBLE : GONE);
	}
	private void updateMyLocationButton(boolean isOn){
		if (ECarMapActivity.getInstance() != null) {
			// The activity's answer replaces the request, so a refused centring leaves the button
			// off.
			myLocationOn = ECarMapActivity.getInstance().centerOnLocation(isOn);
			isOn = myLocationOn;
		}

		MonitorMode mode = ECarMain.getInstance().getMonitorMode();
		switch (mode) {
		// AllMonitorMode always shows the idle image, whatever isOn is.
		case AllMonitorMode:
			buttons[1].setBackgroundDrawable(drawables[2]);
			break;
		default:
			buttons[1].setBackgroundDrawable(drawables[isOn ? 3 : 2]);
			break;
		}
	}

	private void bindClickListeners() {
		for (int i=0; i<buttonIds.length; i++) {
			buttons[i].setOnClickListener(this);
		}
	}

	/**
	 * The map page calls this when it closes, so the page built next restores the switch.
	 */
	public final void saveLocationSwitch() {
		// Loads the same preferences file if it was not loaded before.
		if (prefs == null) {
			prefs = context.getSharedPreferences("SysParam", Context.MODE_PRIVATE);//保存参数
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("location_on_off_key",locationOn);
		// commit writes the change synchronously before it returns.
		editor.commit();
	}

	public final void show() {

		view.setVisibility(View.VISIBLE);
		running = true;
		applyLocationState(locationOn);
		Log.e("dubeg","singer is start!");
	}

	public final void hide() {
		view.setVisibility(GONE);
		running = false;

		if (ECarMapActivity.getInstance() != null) {
			ECarMapActivity.getInstance().setPromptVisible(false);
		}
	}

	final boolean isLocationTracking() {
		// False while the bar is hidden; otherwise true only when both the switch and centring are
		// on.
		return !running ? false : locationOn? myLocationOn : locationOn;
	}

	final boolean isLocationOn() {
		return !running ? false : locationOn;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.map_bt_location_on_off:
			ECarApp.getInstance().ensureFlag("" + drawableIds[0]);

			locationOn = !locationOn;

			applyLocationState(locationOn);

			// Turning the switch on starts with centring off; turning it off returns early,
			// leaving the my-location button hidden by applyLocationState.
			if (locationOn) {
				myLocationOn = false;
			} else {
				return;
			}
			updateMyLocationButton(myLocationOn);
			break;		
		case R.id.map_bt_my_location:
			ECarApp.getInstance().ensureFlag("2130837544");

			MonitorMode mode = ECarMain.getInstance().getMonitorMode();
			// Here centring is requested with true instead of toggling the stored flag.
			if (mode == MonitorMode.AllMonitorMode) {
				updateMyLocationButton(true);
				return;
			}
			myLocationOn = !myLocationOn;
			updateMyLocationButton(myLocationOn);
			break;
		}
	}
}
