package com.synedex.tuqiang2_ak100;

import com.synedex.tuqiang2_ak100.net.TrackListener;
import com.synedex.tuqiang2_ak100.utils.DeviceTrackPoint;

/**
 * 主回调
 */
final class MainCallback implements TrackListener {
	private ECarMain main;

	MainCallback(ECarMain main) {
		this.main = main;
	}
    
	@Override
	public final void onError() {
		if (ECarMapActivity.getInstance() != null) {
			ECarMapActivity.getInstance().showErrorDialog();
		}
	}

	@Override
	public final void onTick(int second) {
		if (second > 0) {
			if (ECarMapActivity.getInstance() != null) {
				ECarMapActivity.getInstance().setTimerText(second);
			}
		} else {
			this.main.onTimeout();
		}
	}

	@Override
	public final void onRecord(DeviceTrackPoint record) {
		if (ECarGroupActivity.getInstance() != null) {
			ECarGroupActivity.updateDeviceStatus(record.getDeviceId(),
					record.getStatus());
			ECarGroupActivity.getInstance().refreshAdapter();
		} 
		if (ECarMapActivity.getInstance() != null) {
			ECarMapActivity.getInstance().startSingleMode(record);
		}
	}
 
	@Override
	public final void onCancel() {
		 
		if (this.main.monitorTask != null) {
			this.main.monitorTask.stop();
		}
	}
}
