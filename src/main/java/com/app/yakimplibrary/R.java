package com.app.yakimplibrary;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static final int ic_launcher =0x7f0d0000;

        private mipmap() {
        }
    }
}
