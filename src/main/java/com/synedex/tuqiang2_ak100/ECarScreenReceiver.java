/*
 * Pauses ECarMain's tracking controller when the screen turns off and resumes it when the screen
 * turns on.
 */
package com.synedex.tuqiang2_ak100;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synedex.tuqiang2_ak100.utils.LogTag;

public class ECarScreenReceiver extends BroadcastReceiver {

	private static void logAction(String msg)
	{
		ECarApp.instance.getLogger().info(LogTag.ECarService, msg);
	}	

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
	
		if(action.equals(Intent.ACTION_SCREEN_ON))
		{
			logAction("ACTION_SCREEN_ON");
			// Expects ECarMain and its controller to exist, since ECarMain registers this receiver
			// in onCreate and removes it in onDestroy.
			ECarMain.getInstance().getTrackControl().resume();
		}
		else if(action.equals(Intent.ACTION_SCREEN_OFF))
		{
			logAction("ACTION_SCREEN_OFF");
			ECarMain.getInstance().getTrackControl().pause();
		}

	}

}
