/*
 * Ends SplashActivity by handing its customId, which LoginCallback.onResult sets, back to the
 * caller with RESULT_OK.
 */
package com.synedex.tuqiang2_ak100;

import android.app.Activity;
import android.content.Intent;

final class SplashResultReturner implements Runnable {
    private SplashActivity activity;

    SplashResultReturner(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.putExtra("mCustomID", this.activity.customId);
        // The id travels under the extra key "mCustomID".
        this.activity.setResult(Activity.RESULT_OK, intent);
        // setResult comes first, since a result set after finish is not delivered.
        this.activity.finish();
    }
}
