package com.garrobex.on.android.sdk;

public final class R {
    public static final class attr {
        public static final int buttonBarButtonStyleAOL = 0x7f010087;
        public static final int buttonBarStyleAOL = 0x7f010086;
    }
    public static final class bool {
        public static final int isTablet = 0x7f0d0006;
    }
    public static final class color {
        public static final int black_overlay = 0x7f070004;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f0200e9;
        public static final int minimize = 0x7f020110;
        public static final int next = 0x7f020132;
        public static final int pause = 0x7f020139;
        public static final int play = 0x7f02013b;
        public static final int previous = 0x7f020140;
        public static final int stop = 0x7f020155;
    }
    public static final class id {
        public static final int ControllerBottom = 0x7f080098;
        public static final int ControllerTop = 0x7f080095;
        public static final int Duration = 0x7f08009c;
        public static final int FullscreenContainer = 0x7f0800bb;
        public static final int Icon = 0x7f080096;
        public static final int Minimize = 0x7f0800a0;
        public static final int Next = 0x7f08009f;
        public static final int Pause = 0x7f08009e;
        public static final int Position = 0x7f08009a;
        public static final int Previous = 0x7f08009d;
        public static final int SeekBar = 0x7f080099;
        public static final int Separator = 0x7f08009b;
        public static final int Title = 0x7f080097;
        public static final int adHolder = 0x7f0800ac;
        public static final int videoBase = 0x7f0800aa;
        public static final int videoView = 0x7f0800ab;
    }
    public static final class layout {
        public static final int fragment = 0x7f030024;
        public static final int fullscreen_player = 0x7f03002b;
        public static final int media_controller = 0x7f030031;
    }
    public static final class string {
        public static final int app_name = 0x7f090000;
        public static final int no_network_connectivity = 0x7f09002d;
        public static final int premature_activity_termination = 0x7f09002e;
        public static final int toast_ad_playing = 0x7f09002f;
        public static final int toast_ad_playing_0sec = 0x7f090030;
        public static final int toast_ad_playing_1sec = 0x7f090031;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0002;
        public static final int AppTheme = 0x7f0a0003;
        public static final int ButtonBar = 0x7f0a008b;
        public static final int ButtonBarButton = 0x7f0a008c;
        public static final int ControlPadding = 0x7f0a008d;
        public static final int DurationStyle = 0x7f0a008e;
        public static final int FullscreenTheme = 0x7f0a008f;
        public static final int IconStyle = 0x7f0a0090;
        public static final int PositionStyle = 0x7f0a0091;
        public static final int SeparatorStyle = 0x7f0a0092;
        public static final int TitleStyle = 0x7f0a0093;
        public static final int VideoTime = 0x7f0a0094;
        public static final int FullscreenActionBarStyle = 0x7f0a0095;
    }
    public static final class styleable {
        public static final int[] ButtonBarContainerTheme = {
                0x7f010086, 0x7f010087
        };
        public static final int ButtonBarContainerTheme_buttonBarButtonStyleAOL = 1;
        public static final int ButtonBarContainerTheme_buttonBarStyleAOL = 0;
    }
}
