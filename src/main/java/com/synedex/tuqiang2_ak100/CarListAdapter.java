/*
 * Supplies an expandable list of device groups and their devices, reading all data live from
 * ECarGroupActivity on each call rather than keeping a copy. Group rows show the group name and a
 * bracketed child count. Each child row shows the device's icon, state text, name, car number and
 * selection highlight, chosen from the activity's iconDrawables. In the two monitor modes a map
 * button is shown for devices that can be located. The button's tags carry the id, state and
 * validity read by MonitorModeClickListener.
 */
package com.synedex.tuqiang2_ak100;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synedex.tuqiang2_ak100.net.Device;
import com.synedex.tuqiang2_ak100.net.DeviceGroup;
import com.synedex.tuqiang2_ak100.utils.DeviceState;

public final class CarListAdapter extends BaseExpandableListAdapter {
    /**
     * Source of displayedGroups, iconDrawables, the selected device id and resources; nothing is
     * cached here, so a changed displayedGroups shows on the next redraw.
     */
    final ECarGroupActivity activity;

    public CarListAdapter(ECarGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this expects displayedGroups to be non-null and both positions
        // in range.
        return ((DeviceGroup) this.activity.displayedGroups.get(groupPosition)).devices.get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row keeps the icon, text and visibility of its last use until they are set
        // again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.children_list, null);
        }
        Device deviceInfo = (Device) ((DeviceGroup) this.activity.displayedGroups.get(groupPosition)).devices.get(childPosition);
        ImageView carIcon = (ImageView) convertView.findViewById(R.id.car_icon);
        TextView carState = (TextView) convertView.findViewById(R.id.tv_car_state);
        DeviceState deviceState = deviceInfo.state;
        if (deviceState != null) {
            switch (deviceState) {
                case DEVICE_NOTONLINE:
                    // iconDrawables indices as used here: 0 for stopped or moving, 1 for not
                    // online, offline or invalid, 2 for the map button, 3 for the selected row, 4
                    // for other rows.
                    carIcon.setBackgroundDrawable(this.activity.iconDrawables[1]);
                    carState.setText(this.activity.getResources().getString(R.string.car_notonline));
                    break;
                case DEVICE_STOP:
                    carIcon.setBackgroundDrawable(this.activity.iconDrawables[0]);
                    carState.setText(this.activity.getResources().getString(R.string.car_static));
                    break;
                case DEVICE_MOVEMENT:
                    carIcon.setBackgroundDrawable(this.activity.iconDrawables[0]);
                    carState.setText(this.activity.getResources().getString(R.string.car_movement));
                    break;
                case DEVICE_OFFLINE:
                    carIcon.setBackgroundDrawable(this.activity.iconDrawables[1]);
                    carState.setText(this.activity.getResources().getString(R.string.car_offline));
                    break;
                default:
                    break;
            }
        }
        boolean isValid = deviceInfo.validated;
        // Validity is checked after state and wins: a DEVICE_MOVEMENT device with validated false
        // ends with icon 1 and the car_invalid text.
        if (!isValid) {
            carIcon.setBackgroundDrawable(this.activity.iconDrawables[1]);
            carState.setText(this.activity.getResources().getString(R.string.car_invalid));
        }
        ((TextView) convertView.findViewById(R.id.tv_carName)).setText(deviceInfo.deviceName);
        TextView carNumTextView = (TextView) convertView.findViewById(R.id.tv_carNum);
        String carNumber = deviceInfo.carNum;
        // An empty number and the literal text "null" both show the no_car_num string instead.
        if (carNumber.equals("") || carNumber.equals("null")) {
            carNumTextView.setText(this.activity.getResources().getString(R.string.no_car_num));
        } else {
            carNumTextView.setText(deviceInfo.carNum);
        }
        LinearLayout carMap = (LinearLayout) convertView.findViewById(R.id.rl_carMap);
        // View ids double as tag keys, so one view carries the device id, the state and the
        // validity for the click listener.
        carMap.setTag(R.id.rl_carMap, Integer.valueOf(deviceInfo.deviceId));
        carMap.setTag(R.id.car_icon, deviceState);
        carMap.setTag(R.id.tv_car_state, Boolean.valueOf(isValid));
        // A new listener is attached on every bind, replacing the one left by the row's previous
        // use.
        carMap.setOnClickListener(new MonitorModeClickListener(this));
        ImageView mapIcon = (ImageView) convertView.findViewById(R.id.map_model);
        // Without an ECarMain instance or a monitor mode, carMap's visibility is not set here and
        // stays as inflated or recycled.
        if (!(ECarMain.getInstance() == null || ECarMain.getInstance().getMonitorMode() == null)) {
            switch (ECarMain.getInstance().getMonitorMode()) {
                case AllMonitorMode:
                case StopAllMonitorMode:
                    // Example: in AllMonitorMode a validated DEVICE_OFFLINE device shows the map
                    // button, while an invalid or DEVICE_NOTONLINE device hides it.
                    if (!deviceInfo.validated || deviceInfo.state == DeviceState.DEVICE_NOTONLINE) {
                        carMap.setVisibility(View.GONE);
                        break;
                    } else {
                        mapIcon.setBackgroundDrawable(this.activity.iconDrawables[2]);
                        carMap.setVisibility(View.VISIBLE);
                        break;
                    }
                // Every other mode hides the map button.
                default:
                    carMap.setVisibility(View.GONE);
                    break;
            }
        }
        // The row matching the activity's selected device id gets background 3, every other row
        // background 4.
        if (deviceInfo.deviceId == this.activity.getSelectedDeviceId()) {
            convertView.setBackgroundDrawable(this.activity.iconDrawables[3]);
        } else {
            convertView.setBackgroundDrawable(this.activity.iconDrawables[4]);
        }
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // A null list counts as zero children, the same as getGroupCount.
        if (this.activity.displayedGroups != null) {
            return ((DeviceGroup) this.activity.displayedGroups.get(groupPosition)).devices.size();
        }
        return 0;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return this.activity.displayedGroups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        if (this.activity.displayedGroups != null) {
            return this.activity.displayedGroups.size();
        }
        return 0;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.groups_list, null);
        }
        ((TextView) convertView.findViewById(R.id.parent_group)).setText(((DeviceGroup) this.activity.displayedGroups.get(groupPosition)).groupName);
        ((TextView) convertView.findViewById(R.id.parent_number)).setText("[" + getChildrenCount(groupPosition) + "]");
        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
