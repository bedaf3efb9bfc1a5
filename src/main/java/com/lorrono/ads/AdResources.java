/*
 * Holds fixed integer resource identifiers, grouped by kind, for views, layouts, drawables and
 * animations. The values are constants rather than looked up by name, so they point at the
 * intended resources only while they match the identifiers in the app's resource table.
 */
package com.lorrono.ads;

public final class AdResources {

    public static final class Id {
        public static final int ll_title=0x7f0d00bf;
        public static final int btn_close=0x7f0d00c0;
        public static final int tv_title=0x7f0d00c1;
        public static final int webview=0x7f0d00c2;
        public static final int iv_splash_ad=0x7f0d01bb;
        public static final int btn_skip=0x7f0d01bc;
        public static final int fl_splash_logo=0x7f0d01bd;
    }

    public static final class Layout {
        public static final int activity_webpage = 0x7f030026;
        public static final int view_splash_type1 = 0x7f03007b;
        public static final int view_splash_type2 = 0x7f03007c;
    }
    
    public static final class drawable {
		public static final int btn_nav_back_nor = 2130837633;
		public static final int btn_skip_bg = 2130837661;
	}
    
    public static final class anim {
		public static final int activity_splash_in = 2130968588;
		public static final int activity_splash_out = 2130968589;
	}
    
    
}
