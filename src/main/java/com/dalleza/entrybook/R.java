package com.dalleza.entrybook;

public final class R {
    
    private R() {}
    
    public static final class color {
        private color() {}
        
        public static int colorAccent = 2131034153;
        public static int colorPrimary = 2131034154;
        public static int colorPrimaryDark = 2131034155;
    }
    
    public static final class id {
        private id() {}
        
        public static int progressBar = 2131230830;
        public static int webView = 2131230896;
    }
    
    public static final class layout {
        private layout() {}
        
        public static int activity_main = 2131427356;
    }
    
    public static final class mipmap {
        private mipmap() {}
        
        public static int icon = 2131492864;
    }
    
    public static final class string {
        private string() {}
        
        public static int app_name = 2131558428;
        public static int critical_update = 2131558429;
        public static int exit = 2131558430;
        public static int later = 2131558431;
        public static int mandatory_update_message = 2131558432;
        public static int update_available = 2131558435;
        public static int update_message = 2131558436;
        public static int update_now = 2131558437;
    }
    
    public static final class style {
        private style() {}
        
        public static int AppTheme = 2131623941;
        public static int AppTheme_NoActionBar = 2131623942;
        public static int AppTheme_NoActionBar_FullScreen = 2131623943;
    }
    
    public static final class xml {
        private xml() {}
        
        public static int file_paths = 2131755008;
        public static int network_security_config = 2131755009;
    }
}
