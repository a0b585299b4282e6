package gartetra.hdl.com.logcatdialog;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static final int shape_input = 2131034119;
    }
    public static final class layout {
        private layout() {}
        public static final int logcat_dialog = 2131230722;
        public static final int ok_edittext = 2131230723;
    }
    public static final class id {
        private id() {}
        public static final int et_content = 2131099665;
        public static final int iv_close = 2131099669;
        public static final int iv_down = 2131099670;
        public static final int iv_ok = 2131099673;
        public static final int iv_search = 2131099674;
        public static final int ll_title = 2131099676;
        public static final int rb_all = 2131099682;
        public static final int rb_error = 2131099683;
        public static final int rb_system_out = 2131099684;
        public static final int rb_warming = 2131099685;
        public static final int rg_grade = 2131099686;
        public static final int tv_consol = 2131099807;
        public static final int tv_title = 2131099808;
    }
    public static final class mipmap {
        private mipmap() {}
        public static final int close = 2131296257;
        public static final int down = 2131296258;
        public static final int ok = 2131296259;
        public static final int search = 2131296260;
    }
    public static final class style {
        private style() {}
        public static final int dialog = 2131427335;
    }
}
