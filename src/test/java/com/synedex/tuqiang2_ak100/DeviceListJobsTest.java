/*
 * Checks the grouped device list, in three parts: its online and offline filters with the selected
 * row's look and the refresh with its loading dialog; the more menu's About and Account pages with
 * logging out; and the back key on the main screen. app.rows() turns the list into one string.
 * Each group shows its name and a count in brackets. Each device shows its name, its plate or the
 * no-plate text, and its state label, followed by a comma. Expected strings are built from the
 * app's own string resources, so the tests hold in any locale.
 */
package com.synedex.tuqiang2_ak100;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.synedex.tuqiang2_ak100.AppDriver.click;
import static com.synedex.tuqiang2_ak100.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The device list, the more menu, and back on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListJobsTest {
	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void deviceList() throws Exception {
		ECarMain main = app.main();
		ECarGroupActivity page = ECarGroupActivity.getInstance();
		String truck = "Truck 01 B-TR101 " + app.s(R.string.car_movement) + ",";
		String van = "Van 02 " + app.s(R.string.no_car_num) + " " + app.s(R.string.car_static) + ",";
		String car3 = "Car 03 C-SV103 " + app.s(R.string.car_invalid) + ",";
		String car4 = "Car 04 D-XX104 " + app.s(R.string.car_notonline) + ",";
		// Groups come in the order default, Delivery, Service; each count equals the number of
		// devices listed under it.
		String all = app.s(R.string.default_group) + " [1] : " + car4 + "\nDelivery [2] : " + truck + " " + van
				+ "\nService [1] : " + car3 + "\n";
		assertEquals(all, app.rows());

		// The online filter keeps every group but only its moving and static devices, so emptied
		// groups still show with [0] and are not dropped.
		click(page, R.id.li_online_device);
		assertEquals(app.s(R.string.default_group) + " [0] :\nDelivery [2] : " + truck + " " + van + "\nService [0] :\n",
				app.rows());
		click(page, R.id.li_offline_device);
		assertEquals(app.s(R.string.default_group) + " [1] : " + car4 + "\nDelivery [0] :\nService [1] : " + car3 + "\n",
				app.rows());
		click(page, R.id.li_whole_device);
		assertEquals(all, app.rows());

		AppDriver.tap("Van 02");
		ExpandableListView list = page.getExpandableListView();
		// Child 1 of group 1 is Van 02, the second device under Delivery. After it is tapped, its
		// row's background is the very drawable object at iconDrawables[3], checked by identity.
		View row = list.getExpandableListAdapter().getChildView(1, 1, false, null, list);
		assertSame(page.iconDrawables[3], row.getBackground());

		// A refresh shows the loading dialog at once. The test waits until the list is the same as
		// before and the dialog has closed.
		click(main, R.id.bt_title_right);
		Dialog loading = AppDriver.dialog();
		assertTrue(loading.isShowing());
		assertEquals(all, app.until(app::rows, r -> r.equals(all) && !loading.isShowing()));
		assertFalse(loading.isShowing());

		// the list comes, the states' query fails: the loading dialog closes all the same
		click(main, R.id.bt_title_right);
		Dialog again = AppDriver.dialog();
		// The two second pause lets the list arrive before the server stops; mapTask becoming null
		// shows the states query has ended.
		Thread.sleep(2000);
		app.server.stop();
		assertTrue(app.until(() -> page.mapTask == null && !again.isShowing()));
	}

	@Test
	public void moreMenu() {
		ECarMain main = app.main();
		click(main, R.id.toolbar_car_more);
		PopupWindow menu = main.popupWindow;
		assertTrue(menu.isShowing());
		ListView items = (ListView) menu.getContentView().findViewById(R.id.lv_popup_name);
		// The first two menu entries are Account and then About, read from the popup's adapter.
		for (int i = 0; i < 2; i++) {
			View item = items.getAdapter().getView(i, null, items);
			assertEquals(i == 0 ? "Account" : "About", ((TextView) item.findViewById(R.id.tv_group_name)).getText().toString());
		}
		items.performItemClick(null, 1, 1);
		Activity about = app.follow();
		assertEquals(" V1.0", text(about, R.id.about_version));
		assertEquals(" 2013-07-02", text(about, R.id.about_releasedate));
		// After a short run the popup has closed behind the About page.
		app.run(400);
		assertFalse(menu.isShowing());

		click(main, R.id.toolbar_car_more);
		items = (ListView) main.popupWindow.getContentView().findViewById(R.id.lv_popup_name);
		items.performItemClick(null, 0, 0);
		Activity account = app.follow();
		assertEquals("Demo Logistics", text(account, R.id.user_name));
		assertEquals("1001", text(account, R.id.tv_account));
		assertEquals(app.s(R.string.type_enduser), text(account, R.id.user_type));
		// The logout button finishes the account page. Its result reaches the main screen, which
		// then finishes and opens the login with auto-login unchecked.
		click(account, R.id.bt_account_login);
		assertTrue(account.isFinishing());
		app.result(account, main);
		assertTrue(main.isFinishing());
		Activity login = app.follow();
		assertEquals(LoginActivity.class, login.getClass());
		assertFalse(((CheckBox) login.findViewById(R.id.cb_autologin)).isChecked());
	}

	@Test
	public void backOnMainScreen() {
		ECarMain main = app.main();
		View toolbar = main.findViewById(R.id.toolbar);
		// The left title button switches to the all-device map view and hides the toolbar; back
		// restores the group title and the toolbar.
		click(main, R.id.bt_title_left);
		assertEquals(app.s(R.string.ecar_map_title_all_device), text(main, R.id.tv_title));
		assertEquals(View.GONE, toolbar.getVisibility());
		AppDriver.back(main);
		assertEquals(app.s(R.string.group_car_state), text(main, R.id.tv_title));
		assertEquals(View.VISIBLE, toolbar.getVisibility());

		app.listed();
		AppDriver.tap("Truck 01");
		click(main, R.id.toolbar_car_history);
		assertEquals(app.s(R.string.playback_time_setting), text(main, R.id.tv_title));
		// Back from the playback time setting returns to the group view without finishing the main
		// screen; only a further back finishes it.
		AppDriver.back(main);
		assertEquals(app.s(R.string.group_car_state), text(main, R.id.tv_title));
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		assertFalse(main.isFinishing());

		AppDriver.back(main);
		assertTrue(main.isFinishing());
	}
}
