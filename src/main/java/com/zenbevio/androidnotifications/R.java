package com.zenbevio.androidnotifications;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int game_icon = 2131099738;
        public static final int icon_daily = 2131099840;
        public static final int icon_druid = 2131099841;
        public static final int icon_quest = 2131099842;
        public static final int icon_steampunk = 2131099843;
        public static final int icon_treasurehunt = 2131099844;
        public static final int icon_wizard = 2131099845;
        public static final int icon_wlb = 2131099846;
        public static final int small_icon = 2131100106;

        private drawable() {
        }
    }
}
