/*
 * Holds the app's custom permission names as string constants, grouped in a nested permission
 * class.
 */
package com.telvafen.scene;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.telvafen.scene.permission.JPUSH_MESSAGE";

        public static final String MIPUSH_RECEIVE = "com.telvafen.scene.permission.MIPUSH_RECEIVE";
    }
}
