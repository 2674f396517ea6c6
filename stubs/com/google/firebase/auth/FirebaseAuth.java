// Stand-in for Firebase Authentication: the library is served only as an AAR and needs Google
// Play services on a device.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }
}
