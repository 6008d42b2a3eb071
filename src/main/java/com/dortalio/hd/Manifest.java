/*
 * Groups three custom permission name strings as constants under a nested permission class.
 */
package com.dortalio.hd;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.hyphenate.chatuidemo.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.hyphenate.chatuidemo.permission.MIPUSH_RECEIVE";
        public static final String JPUSH_MESSAGE = "com.dortalio.hd.permission.JPUSH_MESSAGE";
    }
}
