// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm): register gives a new
// registration token when the device has a network, and throws IOException otherwise.
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;
import java.io.IOException;
import java.util.UUID;
import standin.Device;

public class GoogleCloudMessaging {
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		Log.d("GCM", "register " + String.join(",", senderIds));
		if (!Device.online(context))
			throw new IOException("SERVICE_NOT_AVAILABLE");
		return "APA91" + UUID.randomUUID().toString().replace("-", "");
	}
}
