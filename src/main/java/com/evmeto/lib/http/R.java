package com.evmeto.lib.http;

public final class R {

    /**
     * <p><strong>@string</strong> definitions.
     */
    public static final class string{
        public static final int app_name = 2131230790;
    }
}
