/*
 * Sorts Device objects so that validated devices come first, ordered by state: moving, stopped,
 * offline, then not online; unvalidated devices and other states come last.
 */
package com.synedex.tuqiang2_ak100;

import com.synedex.tuqiang2_ak100.net.Device;
import com.synedex.tuqiang2_ak100.utils.DeviceState;

import java.util.Comparator;

public final class DeviceStatusComparator implements Comparator {
	private ECarGroupActivity groupActivity;

	public DeviceStatusComparator(ECarGroupActivity group) {
		groupActivity = group;
	}

	/**
	 * Ranks are 5 for moving, 4 for stopped, 3 for offline and 2 for not online, while an
	 * unvalidated device or any other state gets 0.
	 */
	private static int getStatusOrder(Device device) {
		int status = 0;
		if (device.validated) {
			switch (device.state) {
			case DEVICE_OFFLINE:
				status = 3;
				break;
			case DEVICE_NOTONLINE:
				status = 2;
				break;
			case DEVICE_MOVEMENT:
				status = 5;
				break;
			case DEVICE_STOP:
				status = 4;
				break;
			}
		}
		return status;
	}

	@Override
	public final int compare(Object left, Object right) {
		Device leftDevice = (Device) left;
		Device rightDevice = (Device) right;
		int leftStatus = getStatusOrder(leftDevice);
		int rightStatus = getStatusOrder(rightDevice);
		// Sorts by descending rank: a moving left device (5) against a stopped right one (4) gives
		// -1, so the moving device sorts first, and equal ranks give 0.
		return rightStatus > leftStatus ? 1 : rightStatus == leftStatus ? 0
				: -1;
	}
}
