// Stand-in for the Flurry analytics SDK, whose served versions no longer have init(Context, String).
// Analytics are not rebuilt: it reaches no server and only logs that it was started with the key.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    /**
     * Unlike the Flurry SDK, this only logs the key and starts or sends nothing.
     */
    public static void init(Context context, String apiKey) {
        Log.i("FlurryAgent", "started with key " + apiKey);
    }
}
