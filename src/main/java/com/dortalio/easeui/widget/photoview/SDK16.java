package com.dortalio.easeui.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

// View.postOnAnimation is only available from API 16
@TargetApi(16)
class SDK16 {

    /**
     * Reach this only on API 16 or later, since older platforms lack View.postOnAnimation.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
