/*
 * Holds, as a nested constant, this package's custom JPush message permission name.
 */
package com.jalrito.contacts;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.jalrito.contacts.permission.JPUSH_MESSAGE";
    }
}
