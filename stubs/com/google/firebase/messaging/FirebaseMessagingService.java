// Stand-in for Firebase Cloud Messaging's service base class: the library is served only as an
// AAR and needs Google Play services on a device, and the messaging server is not rebuilt. The
// messaging host creates the declared service and calls onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }
}
