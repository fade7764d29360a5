package com.synedex.tuqiang2_ak100;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows one reused custom toast, so quick repeated calls replace its text instead of stacking
 * toasts.
 */
public final class ToastHelper {
    private static Toast toast = null;
    private static TextView tv_info_n = null;

    public static void showToast(Context context, String sToastString, int timeLong) {
        // Only the first call's duration is used, and the toast is made on the application context
        // so that it keeps no activity. Later calls change only the text, so their timeLong is
        // ignored.
        if (toast == null) {
            context = context.getApplicationContext();
            toast = new Toast(context);
            toast.setDuration(timeLong);
            View vToastView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_info, null);
            tv_info_n = (TextView) vToastView.findViewById(R.id.tv_info_explain);
            tv_info_n.setText(sToastString);
            toast.setView(vToastView);
        } else {
            tv_info_n.setText(sToastString);
        }
        toast.show();
    }
}
