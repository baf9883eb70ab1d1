/*
 * Holds one permission-name string as a constant inside a nested static class.
 */
package com.adcolony.unityplugin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "im.play.BouncingBallsUltra.permission.C2D_MESSAGE";
    }
}
