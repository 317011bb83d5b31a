package com.jaltedex.monolithcompanion;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int colorPrimary = 0x7f060036;
    public static int iconBackground = 0x7f060072;
    public static int notification_icon_color = 0x7f0603ae;
    public static int splashscreen_background = 0x7f0603be;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 0x7f0800ac;
    public static int node_modules_exporouter_assets_arrow_down = 0x7f0800f4;
    public static int node_modules_exporouter_assets_error = 0x7f0800f5;
    public static int node_modules_exporouter_assets_file = 0x7f0800f6;
    public static int node_modules_exporouter_assets_forward = 0x7f0800f7;
    public static int node_modules_exporouter_assets_pkg = 0x7f0800f8;
    public static int node_modules_exporouter_assets_sitemap = 0x7f0800f9;
    public static int node_modules_exporouter_assets_unmatched = 0x7f0800fa;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f0800fb;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f0800fc;
    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f0800fd;
    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f0800fe;
    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f0800ff;
    public static int notification_icon = 0x7f080107;
    public static int rn_edit_text_material = 0x7f080112;
    public static int splashscreen_logo = 0x7f080114;
    public static int widget_background = 0x7f080118;
    public static int widget_btn_bg = 0x7f080119;
    public static int widget_button_bg = 0x7f08011a;
    public static int widget_ic_app = 0x7f08011b;
    public static int widget_ic_calendar = 0x7f08011c;
    public static int widget_ic_inbox = 0x7f08011d;
    public static int widget_ic_pause = 0x7f08011e;
    public static int widget_ic_play = 0x7f08011f;
    public static int widget_ic_play_dark = 0x7f080120;
    public static int widget_ic_stone = 0x7f080121;
    public static int widget_pulso_bg = 0x7f080122;
  }

  public static final class id {
    private id() {}

    public static int widget_btn_ascuas = 0x7f090243;
    public static int widget_btn_horizonte = 0x7f090244;
    public static int widget_btn_pulso = 0x7f090245;
    public static int widget_empty = 0x7f090246;
    public static int widget_header_title = 0x7f090247;
    public static int widget_icon = 0x7f090248;
    public static int widget_item_btn_iniciar = 0x7f090249;
    public static int widget_item_rock_name = 0x7f09024a;
    public static int widget_item_rock_time = 0x7f09024b;
    public static int widget_item_task = 0x7f09024c;
    public static int widget_item_task_context = 0x7f09024d;
    public static int widget_item_task_title = 0x7f09024e;
    public static int widget_list = 0x7f09024f;
    public static int widget_pulso_counter = 0x7f090250;
    public static int widget_pulso_root = 0x7f090251;
    public static int widget_pulso_subtitle = 0x7f090252;
    public static int widget_pulso_title = 0x7f090253;
    public static int widget_section_title = 0x7f090254;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 0x7f0a0047;
  }

  public static final class layout {
    private layout() {}

    public static int widget_list_item_pulso = 0x7f0c0082;
    public static int widget_list_item_rock = 0x7f0c0083;
    public static int widget_list_item_section = 0x7f0c0084;
    public static int widget_list_item_task = 0x7f0c0085;
    public static int widget_monolith = 0x7f0c0086;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0e0000;
    public static int ic_launcher_foreground = 0x7f0e0001;
    public static int ic_launcher_monochrome = 0x7f0e0002;
    public static int ic_launcher_round = 0x7f0e0003;
  }

  public static final class raw {
    private raw() {}

    public static int keep = 0x7f100001;
    public static int node_modules_expogooglefonts_atkinsonhyperlegible_400regular_atkinsonhyperlegible_400regular = 0x7f100002;
    public static int node_modules_expogooglefonts_atkinsonhyperlegible_400regular_italic_atkinsonhyperlegible_400regular_italic = 0x7f100003;
    public static int node_modules_expogooglefonts_atkinsonhyperlegible_700bold_atkinsonhyperlegible_700bold = 0x7f100004;
    public static int node_modules_expogooglefonts_atkinsonhyperlegible_700bold_italic_atkinsonhyperlegible_700bold_italic = 0x7f100005;
    public static int node_modules_expogooglefonts_jetbrainsmono_100thin_italic_jetbrainsmono_100thin_italic = 0x7f100006;
    public static int node_modules_expogooglefonts_jetbrainsmono_100thin_jetbrainsmono_100thin = 0x7f100007;
    public static int node_modules_expogooglefonts_jetbrainsmono_200extralight_italic_jetbrainsmono_200extralight_italic = 0x7f100008;
    public static int node_modules_expogooglefonts_jetbrainsmono_200extralight_jetbrainsmono_200extralight = 0x7f100009;
    public static int node_modules_expogooglefonts_jetbrainsmono_300light_italic_jetbrainsmono_300light_italic = 0x7f10000a;
    public static int node_modules_expogooglefonts_jetbrainsmono_300light_jetbrainsmono_300light = 0x7f10000b;
    public static int node_modules_expogooglefonts_jetbrainsmono_400regular_italic_jetbrainsmono_400regular_italic = 0x7f10000c;
    public static int node_modules_expogooglefonts_jetbrainsmono_400regular_jetbrainsmono_400regular = 0x7f10000d;
    public static int node_modules_expogooglefonts_jetbrainsmono_500medium_italic_jetbrainsmono_500medium_italic = 0x7f10000e;
    public static int node_modules_expogooglefonts_jetbrainsmono_500medium_jetbrainsmono_500medium = 0x7f10000f;
    public static int node_modules_expogooglefonts_jetbrainsmono_600semibold_italic_jetbrainsmono_600semibold_italic = 0x7f100010;
    public static int node_modules_expogooglefonts_jetbrainsmono_600semibold_jetbrainsmono_600semibold = 0x7f100011;
    public static int node_modules_expogooglefonts_jetbrainsmono_700bold_italic_jetbrainsmono_700bold_italic = 0x7f100012;
    public static int node_modules_expogooglefonts_jetbrainsmono_700bold_jetbrainsmono_700bold = 0x7f100013;
    public static int node_modules_expogooglefonts_jetbrainsmono_800extrabold_italic_jetbrainsmono_800extrabold_italic = 0x7f100014;
    public static int node_modules_expogooglefonts_jetbrainsmono_800extrabold_jetbrainsmono_800extrabold = 0x7f100015;
    public static int node_modules_expogooglefonts_materialsymbols_100thin_materialsymbols_100thin = 0x7f100016;
    public static int node_modules_expogooglefonts_materialsymbols_200extralight_materialsymbols_200extralight = 0x7f100017;
    public static int node_modules_expogooglefonts_materialsymbols_300light_materialsymbols_300light = 0x7f100018;
    public static int node_modules_expogooglefonts_materialsymbols_400regular_materialsymbols_400regular = 0x7f100019;
    public static int node_modules_expogooglefonts_materialsymbols_500medium_materialsymbols_500medium = 0x7f10001a;
    public static int node_modules_expogooglefonts_materialsymbols_600semibold_materialsymbols_600semibold = 0x7f10001b;
    public static int node_modules_expogooglefonts_materialsymbols_700bold_materialsymbols_700bold = 0x7f10001c;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f11001d;
    public static int expo_splash_screen_resize_mode = 0x7f11006c;
    public static int expo_system_ui_user_interface_style = 0x7f11006d;
    public static int react_native_dev_server_ip = 0x7f1100fb;
    public static int widget_description = 0x7f110111;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f12000d;
    public static int Theme_App_SplashScreen = 0x7f120266;
  }

  public static final class xml {
    private xml() {}

    public static int widgetprovider_monolith = 0x7f14000a;
  }
}
