package com.alderen;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The app's way into the Firebase database.
 */
public class AppController {

    public static DatabaseReference getFBDatabaseReference() {
        return FirebaseDatabase.getInstance().getReference();
    }
}
