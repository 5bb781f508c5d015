// Stand-in for the InMobi SDK's entry point (com.inmobi.commons).
package com.inmobi.commons;

import android.content.Context;
import android.util.Log;

public class InMobi {
	public static void initialize(Context context, String appId) {
		Log.d("InMobi", "initialize appId=" + appId);
	}
}
