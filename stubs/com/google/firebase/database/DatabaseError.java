// Stand-in for Firebase's DatabaseError (see FirebaseDatabase). The in-memory tree never cancels a
// listener, so nothing raises one; it exists for the listeners' onCancelled.
package com.google.firebase.database;

public class DatabaseError {

    public RuntimeException toException() {
        return new RuntimeException("The database cancelled the listener");
    }
}
