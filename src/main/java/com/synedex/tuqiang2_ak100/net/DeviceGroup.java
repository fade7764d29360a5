/*
 * One group by id and name; devices starts as an empty raw LinkedList that callers fill and read
 * directly.
 */
package com.synedex.tuqiang2_ak100.net;

import java.util.LinkedList;

/**
 * One device group of the account and the Device entries it holds.
 */
public final class DeviceGroup {
	public int groupId;
	public String groupName;
	public LinkedList devices = new LinkedList();

	public DeviceGroup(int groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}
}
