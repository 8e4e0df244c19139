package com.github.lorrilin.maskededittext;

public final class R {
    private R() {}
    public static final class attr {
        private attr() {}
        public static final int mask=0x7f0301a5;
        public static final int placeholder=0x7f0301d2;
    }
    public static final class string {
        private string() {}
        public static final int app_name=0x7f0f0028;
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] MaskedEditText={
            0x7f0301a5, 0x7f0301d2
        };
        public static final int MaskedEditText_mask=0;
        public static final int MaskedEditText_placeholder=1;
    }
}
