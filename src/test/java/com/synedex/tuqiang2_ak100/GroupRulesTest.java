/*
 * Tests ECarGroupActivity's static online and offline filters, DeviceStatusComparator's order, and
 * registerDeviceOncePerDay directly, without the AppDriver rule. Devices are built by reflection
 * with only deviceId, state and validated set, and groups are filled by hand. Results are compared
 * as strings of the form groupId=[ids]. The registration test starts its own TrackingServer and
 * points the app at it through the ecar.server system property; both are undone in finally.
 */
package com.synedex.tuqiang2_ak100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.synedex.tuqiang2_ak100.net.Device;
import com.synedex.tuqiang2_ak100.net.DeviceGroup;
import com.synedex.tuqiang2_ak100.net.DeviceInfo;
import com.synedex.tuqiang2_ak100.server.TrackingServer;
import com.synedex.tuqiang2_ak100.utils.DeviceState;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device list's online/offline filters and state order, and the once-a-day registration. */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {

	/**
	 * Device's constructor taking DeviceInfo is not public, so it is opened by reflection and
	 * given null; the fields the tests need are then set directly.
	 */
	private static Device device(int id, DeviceState state, boolean valid) throws Exception {
		Constructor<Device> c = Device.class.getDeclaredConstructor(DeviceInfo.class);
		c.setAccessible(true);
		Device d = c.newInstance((DeviceInfo) null);
		d.deviceId = id;
		d.state = state;
		d.validated = valid;
		return d;
	}

	/**
	 * Renders groups in list order, for example [0=[1, 2], 10=[3, 4]].
	 */
	private static String ids(List groups) {
		List<String> out = new ArrayList<String>();
		for (Object g : groups) {
			List<Integer> ids = new ArrayList<Integer>();
			for (Object d : ((DeviceGroup) g).devices)
				ids.add(((Device) d).deviceId);
			out.add(((DeviceGroup) g).groupId + "=" + ids);
		}
		return out.toString();
	}

	@Test
	public void onlineIsMovingOrStoppedAndEveryGroupIsKept() throws Exception {
		LinkedList groups = new LinkedList();
		DeviceGroup a = new DeviceGroup(0, "default"), b = new DeviceGroup(10, "Delivery");
		a.devices.add(device(1, DeviceState.DEVICE_OFFLINE, true));
		a.devices.add(device(2, DeviceState.DEVICE_MOVEMENT, true));
		b.devices.add(device(3, DeviceState.DEVICE_STOP, false));
		b.devices.add(device(4, DeviceState.DEVICE_NOTONLINE, true));
		groups.add(a);
		groups.add(b);
		// Online means moving or stopped, whatever validated says: device 3 is invalid and still
		// online. Offline means offline or not online. Both filters keep every group.
		assertEquals("[0=[2], 10=[3]]", ids(ECarGroupActivity.filterOnlineGroups(groups)));
		assertEquals("[0=[1], 10=[4]]", ids(ECarGroupActivity.filterOfflineGroups(groups)));
		// the filters copy: the shown list keeps all devices
		assertEquals("[0=[1, 2], 10=[3, 4]]", ids(groups));
		// A null list gives null back, not an empty list.
		assertNull(ECarGroupActivity.filterOnlineGroups(null));
		assertNull(ECarGroupActivity.filterOfflineGroups(null));
	}

	@Test
	public void devicesSortMovingStoppedOfflineNotOnlineAndInvalidLast() throws Exception {
		List<Device> list = new ArrayList<Device>();
		list.add(device(1, DeviceState.DEVICE_MOVEMENT, false));
		list.add(device(2, DeviceState.DEVICE_NOTONLINE, true));
		list.add(device(3, DeviceState.DEVICE_OFFLINE, true));
		list.add(device(4, DeviceState.DEVICE_STOP, true));
		list.add(device(5, DeviceState.DEVICE_MOVEMENT, true));
		Collections.sort(list, new DeviceStatusComparator(null));
		List<Integer> order = new ArrayList<Integer>();
		for (Device d : list)
			order.add(d.deviceId);
		// The order is: valid moving 5, then stopped 4, then offline 3, then not online 2. Invalid
		// device 1 comes last even though it is moving.
		assertEquals("[5, 4, 3, 2, 1]", order.toString());
	}

	@Test
	public void registrationRunsOnceADayAndOnlyWithANetwork() throws Exception {
		// Port 0 lets the system pick a free port, which getPort then reports.
		TrackingServer server = TrackingServer.start(0);
		System.setProperty("ecar.server", "127.0.0.1:" + server.getPort());
		try {
			ECarGroupActivity group = Robolectric.buildActivity(ECarGroupActivity.class).get();
			// The activity is built but not created, so its preferences are set by hand to the
			// SysParam file.
			group.preferences = group.getSharedPreferences("SysParam", Context.MODE_PRIVATE);
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			group.registerDeviceOncePerDay();
			// The call only creates the task; starting it is left to the test.
			assertNotNull(group.registerTask);
			// the list has loaded: the registration is sent, and its answer keeps today's date
			group.registerTask.start();
			// The main looper is idled for up to 15 seconds, until RegisterDate holds today in
			// yyyy-MM-dd form.
			long end = System.currentTimeMillis() + 15000;
			while (!today.equals(group.preferences.getString("RegisterDate", "")) && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(5);
			}
			assertEquals(today, group.preferences.getString("RegisterDate", ""));
			// The task is cleared so the next check shows whether a new one is made; with today's
			// date stored, none is.
			group.registerTask = null;
			group.registerDeviceOncePerDay();
			assertNull(group.registerTask);

			// another day, but no network: nothing now, so a later call tries again
			SharedPreferences.Editor editor = group.preferences.edit();
			// An old date would allow another registration, but with no network no task is made
			// and the stored date is left as it was.
			editor.putString("RegisterDate", "2000-01-01").commit();
			ConnectivityManager cm = (ConnectivityManager) group.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(null);
			group.registerDeviceOncePerDay();
			assertNull(group.registerTask);
			assertTrue(group.preferences.getString("RegisterDate", "").startsWith("2000"));
		} finally {
			// The server is stopped and the property cleared so later tests in the same JVM are
			// not pointed at a closed port.
			server.stop();
			System.clearProperty("ecar.server");
		}
	}
}
