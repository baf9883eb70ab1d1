package com.zaltator;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name for cloud-to-device messages; it must match the declared permission
         * string exactly.
         */
        public static final String C2D_MESSAGE="im.play.BouncingBallsUltra.permission.C2D_MESSAGE";
    }
}
