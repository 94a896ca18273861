/*
 * Declares the custom C2D_MESSAGE permission name as a string constant.
 */
package org.cocos2d.ginrummygocom;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="org.cocos2d.ginrummygocom.permission.C2D_MESSAGE";
    }
}
