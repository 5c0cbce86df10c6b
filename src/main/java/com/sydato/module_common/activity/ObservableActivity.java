/*
 * Lets other objects receive this activity's results through activityObservable before the
 * platform's own handling.
 */
package com.sydato.module_common.activity;

import android.app.Activity;
import android.content.Intent;

import com.sydato.module_common.ActivityDelegate;

public class ObservableActivity extends Activity {
    public final ActivityDelegate activityObservable = new ActivityDelegate();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs only when no observer returned true, so a consumed result stops here.
        if (!activityObservable.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
