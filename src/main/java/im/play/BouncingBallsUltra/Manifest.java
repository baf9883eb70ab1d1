package im.play.BouncingBallsUltra;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Same permission string as the other Manifest class; keep both in step.
         */
        public static final String C2D_MESSAGE="im.play.BouncingBallsUltra.permission.C2D_MESSAGE";
    }
}
