package goko.ws2.common;

public final class R {
    public static final class drawable {
        public static final int ic_get_app_black_24dp  = 2131230867;
    }
}
