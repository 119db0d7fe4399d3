package com.google.firebase.database;

/** Stand-in for a Realtime Database error; the in-memory database never cancels a read. */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    /** The message. */
    public String b() {
        return message;
    }
}
