package goko.app;

/**
 * Dummy class to access the Manifest constants
 */
@SuppressWarnings("unused")
public final class Manifest {
    public static final class permission {
        /**
         * Kept as a literal so code can name this permission without the generated Manifest class.
         */
        public static final String C2D_MESSAGE = "goko.tvs.permission.C2D_MESSAGE";
    }
}
