/*
 * Receives the account lookup's answer for ECarGroupActivity. A result copies the four account
 * values into the activity's fields. Either outcome stops the activity's userInfoTask and clears
 * it, so a later lookup starts with no task.
 */
package com.synedex.tuqiang2_ak100;

import com.synedex.tuqiang2_ak100.net.UserInfoListener;

/**
 * 用户信息请求的回调函数。
 * 
 */
final class UserInfoCallback implements UserInfoListener {

	private ECarGroupActivity activity;

	UserInfoCallback(ECarGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		// Failure stops and clears the task like success does, but leaves the
		// account fields unchanged.
		if(activity.userInfoTask != null){
			activity.userInfoTask.stop();
			ECarGroupActivity.clearUserInfoTask(activity);
		}
	}

	@Override
	public void onResult(int accountId, int customId, String name, String customType) {
		// The account fields are stored before the task is cleared.
		activity.accountId = accountId;
		activity.customId = customId;
		activity.accountName = name;
		activity.customType = customType;

		// The null check means an answer arriving after the task is cleared only changes the
		// fields.
		if(activity.userInfoTask != null){
			activity.userInfoTask.stop();
			ECarGroupActivity.clearUserInfoTask(activity);
		}
	}
}
