/*
 * Groups the app's constants into nested static classes by topic. The topics are message codes,
 * platform names, network labels, delays, limits, notification ids, page addresses, splash file
 * patterns, HTTP settings, storage paths, files, logging, shortcut broadcasts and stored keys. The
 * preferred-APN URI and the two Pattern fields are built when their nested class is first loaded.
 * Path constants build on each other: DIR.ROOT feeds DIR.DATA, DIR.DATA feeds its subfolders, and
 * DIR.TEMP feeds the FILE entries.
 */
package com.garnera.cathobo.util;

import android.net.Uri;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 应用程序内部使用的常量类 常量如果有类别则尽量按类内嵌定义
 */
public final class BaseCONST {
    /**
     * Private, so no instance can be created from outside; only the static members are meant for
     * use.
     */
    private BaseCONST() {
    }

    /*************************************
     * COM
     *************************************/
    public static class COM {
        public static final String NAME = "Rongo";
    }

    /*************************************
     * 通用操作
     *************************************/
    public static class OP {
        /**
         * Integer codes in the 0x100 range. Each name in OP has its own value, so the codes can be
         * told apart in a switch, and they stay below the NOTIFICATION ids, which start at 0x160.
         */
        public static final int ERR_OME = 0x100;
        public static final int ERR_NOSD = 0x101;
        public static final int ERR_NET = 0x102;
        public static final int ERR_IO = 0x103;
        public static final int ERR_SYS = 0x104;
        public static final int ERR_OUT_OF_STORE = 0x105;

        public static final int FAIL = 0x110;// 失败
        public static final int SUCC = 0x111;// 操作成功
        public static final int BACK = 0x113;// 回退
        public static final int CANCEL = 0x112;// 取消
        public static final int HELP = 0x114;// 帮助
        public static final int LOGOUT = 0x115;// 退出　
        public static final int SLOW = 0x116;// 网速太慢
        public static final int ALERT = 0x117;// 警告
        public static final int NAVIGATION = 0x118;// 导航
        public static final int SPLASH_GONE = 0x119;

        public static final int GUIDE_DONE = 0x120;
        public static final int BACK_HOME = 0x130;// 回到首页
        public static final int NAVIGATE = 0x133;// 导航
        public static final int HIDE_NAV = 0x131;// 隐藏导航
        public static final int POP_NAV = 0x132;// 弹出导航
        public static final int NO_UPDATE = 0x134;// 无更新
        public static final int REQUIRE_UPDATE = 0x135;// 需要更新
        public static final int REQUIRE_UPDATE_FORCE = 0x138;// 强制更新

        public static final int COMMENT_REPEAT = 0x137;
        public static final int NO_JOKES = 0x136; //没笑话

        /**
         * 0x143 to 0x151 run on in hex except that 0x149 is followed by 0x150, so 0x14A to 0x14F
         * are not assigned.
         */
        public static final int EVENT_GET_PRE_ARTICLE_FINISH = 0x143; //预加载文章完成
        public static final int EVENT_GET_PRE_COMIC_FINISH = 0x144; //预加载漫画完成
        public static final int EVENT_GET_PRE_ALL_FINISH = 0x145; //预加载完成
        public static final int EVENT_GET_JUDGE_JOKE_SUCC = 0x146; //评点提交成功
        public static final int EVENT_GET_JUDGE_JOKE_FAIL = 0x147; //评点提交失败
        public static final int EVENT_GET_JUDGE_JOKE_NO_MORE = 0x148; //评点提交没有更多
        public static final int EVENT_INPUT_IN = 0x149; //输入法进入
        public static final int EVENT_INPUT_OUT = 0x150; //输入法退出
        public static final int EVENT_INPUT_DONE = 0x151; //输入法完成

    }

    /*************************************
     * 系统接口信息
     *************************************/
    public static class API {
        /**
         * Content URI of the preferred APN row in the telephony provider, parsed once when API is
         * first loaded.
         */
        public static Uri URI_PREFERAPN = Uri.parse("content://telephony/carriers/preferapn");
        /**
         * MIME type the package installer accepts for APK files.
         */
        public static final String INSTALL_CMD = "application/vnd.android.package-archive";
        /**
         * Fully qualified platform class names kept as strings, for places that refer to these
         * classes by name.
         */
        public static final String PACKAGE_PARSER = "android.content.pm.PackageParser";
        public static final String ASSET_MANAGER = "android.content.res.AssetManager";
        /**
         * Name of the wallpaper service interface that live wallpaper services declare.
         */
        public static final String LIVEWALLPAPER_SIGN = "android.service.wallpaper.WallpaperService";
    }

    /*************************************
     * 网络信息
     *************************************/
    public static class NETWORK {
        /**
         * Connection-type labels as plain strings; the WAP entries name carrier-specific access
         * point types.
         */
        public static final String DISABLED = "DISABLED";// 未启用
        public static final String OTHER = "OTHER";// 其余(TD/PHS/无效)

        public static final String WIFI = "WIFI";// 局域网
        public static final String MOBILE = "MOBILE";// 移动网络

        public static final String CMWAP = "CMWAP";// 中国移动
        public static final String CTWAP = "CTWAP";// 中国电信
        public static final String UNIWAP = "UNIWAP";// 中国联通
    }

    /*************************************
     * 时间常量 (秒)
     *************************************/
    public static class TASK {
        /**
         * All values are in seconds, and the tasks multiply by 1000 for Thread.sleep, so
         * SPLASH_SYNC_SECOND 5 becomes a 5000 ms wait.
         */
        public static final int SHORTCUT_SETUP_SECOND = 1;
        public static final int SPLASH_SECOND = 1;
        public static final int SPLASH_SYNC_SECOND = 5;
        public static final int ONEKEY_ONLINE_INIT_SECOND = 6;
        public static final int LOG_REPORT_SECOND = 4;
        public static final int CONF_REPORT_SECOND = 2;
        public static final int CLEAR_DIRS_SECOND = 3;
        public static final int LOAD_SLOW_SECOND = 10;
    }

    /*************************************
     * 图片常量
     *************************************/
    public static class BITMAP {
        /**
         * 2048 × 2048 = 4,194,304 pixels, well within int range.
         */
        public static final int MAX_BITMAP_PIXELS = 2048 * 2048;// 图片最大保留像素
    }

    /*************************************
     * 通知常量
     *************************************/
    public static class NOTIFICATION {
        /**
         * Notification ids distinct from one another; posting with an id that is already shown
         * replaces that notification.
         */
        public static final int UPDATE_NOTIFY_ID = 0x160;
        public static final int DOWNLOAD_NOTIFY_ID = 0x161;
        public static final int PUSH_NOTIFY_ID = 0x162;
        /**
         * A long, so multiplying it up to milliseconds (1 day = 86,400,000 ms) stays in long
         * arithmetic.
         */
        public static final long UPDATE_INTERVAL_DAY = 1;
    }

    /*************************************
     * 地址常量
     *************************************/
    public static class URL {
        public static final String BLANK = "about:blank";// 空白页
        /**
         * Base for pages packaged in the APK's assets folder; HELP and ERROR append a slash and a
         * file name to it.
         */
        public static final String LOCAL_HOST = "file:///android_asset";
        public static final String HELP = LOCAL_HOST + "/help.html"; // 帮助页
        public static final String ERROR = LOCAL_HOST + "/error.html";// 错误页

    }

    /*************************************
     * 启动图常量
     *************************************/
    public static class SPLASH {
        /**
         * Full-name check: splash, then a date written as four, two and two digits joined by
         * dashes, then -v, one or more digits and the jpg ending; the anchors make the whole name
         * match.
         */
        public static final String SPLASH_REGEX_FULL = "^splash\\d{4}-\\d{2}-\\d{2}-v\\d+.jpg$";
        /**
         * Matches -v and the version digits just before the jpg ending; the lookahead is not
         * consumed, so replacing the match with an empty string removes the version and keeps the
         * extension.
         */
        public static final String SPLASH_REGEX_V = "-v\\d+(?=.jpg)";
        /**
         * find() returns only the version digits, because earlier digit runs fail the lookahead;
         * for a name ending in -v12.jpg the match is 12.
         */
        public static final Pattern SPLASH_PATTERN_V = Pattern.compile("\\d+(?=.jpg)");
    }

    /*************************************
     * HTTP服务常量
     *************************************/
    public static class HTTP {
        public static final String COOKIE_KEY = "cookie=";
        /**
         * Regex for String.split on a colon or a comma, so #t3:a,b splits into #t3, a and b.
         */
        public static final String CMD_SPLIT = ":|,";
        /**
         * Matches #t and digits, optionally followed by a colon and comma-separated words made of
         * word characters, dots or the | sign, and it must end where the next # starts or the text
         * ends; in #t3:a,b#t4, find() yields #t3:a,b and then #t4.
         */
        public static final Pattern CMD_PATTERN = Pattern.compile("#t\\d+(:[\\w|.]+(,[\\w|.]+)*)?(?=#|$)");

        /**
         * In milliseconds: 15,000 for socket reads and 10,000 for connecting; BUFFER_SIZE is in
         * bytes.
         */
        public static final int SO_TIMEOUT = 15 * 1000;
        public static final int CONNECT_TIMEOUT = 10 * 1000;
        public static final int BUFFER_SIZE = 8192;
    }

    /*************************************
     * 目录常量
     *************************************/
    public static class DIR {
        /**
         * With the Android separator /, ROOT is / followed by COM.NAME, DATA adds /.data, and
         * SPLASH adds /splash to that; the leading dot hides .data in Unix-style listings.
         */
        public static final String ROOT = File.separator + COM.NAME;
        public static final String DATA = ROOT + File.separator + ".data";

        public static final String BACKUP = ROOT + File.separator + "backup";
        public static final String SAVE = ROOT + File.separator + "save";

        public static final String SPLASH = DATA + File.separator + "splash";
        public static final String CACHE = DATA + File.separator + "cache";
        public static final String TEMP = DATA + File.separator + "temp";
        public static final String ICON = DATA + File.separator + "icon";
        public static final String IMG = DATA + File.separator + "image";
        public static final String TOPIC = DATA + File.separator + "topic";
    }

    /*************************************
     * 文件常量
     *************************************/
    public static class FILE {
        /**
         * The log, the error log and the shared image all sit directly under DIR.TEMP.
         */
        public static final String LOG = DIR.TEMP + File.separator + "rongoman.log";
        public static final String LOG_ERR = DIR.TEMP + File.separator + "rongoman.err";
        public static final String SHARE = DIR.TEMP + File.separator + "share.jpg";
        public static final String JPG_EXTENSION = ".jpg";
        public static final String TEMP_EXTENSION = ".tmp";
        public static final String APK_EXTENSION = ".apk";
        /**
         * 4 × 1024 = 4096 bytes, half of HTTP.BUFFER_SIZE.
         */
        public static final int BUFFER_SIZE = 4 * 1024;
    }

    /*************************************
     * 日志常量
     *************************************/
    public static class LOGGER {
        /**
         * The log tag is the same string as COM.NAME.
         */
        public static final String TAG = COM.NAME;
        /**
         * 1024 × 1024 = 1,048,576, the upper limit for log length.
         */
        public static final long LOG_MAX_LENGTH = 1024 * 1024;// 日志最大允许长度
    }

    /*************************************
     * 快捷常量
     *************************************/
    public static class SHORTCUT {
        /**
         * Broadcast actions for launchers that accept shortcut install and uninstall requests;
         * duplicate is the extra that says whether a second shortcut with the same name may be
         * created.
         */
        public static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
        public static final String ACTION_DEL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
        public static final String SHORTCUT_DUPLICATE = "duplicate";
    }

    /*************************************
     * Key常量
     *************************************/
    public static class KEY {
        /**
         * Each key string equals its own field name, so the stored key can be read straight from
         * the code.
         */
        public static final String USER_PASSWORD = "USER_PASSWORD";// 密码
        public static final String USER_EMAIL = "USER_EMAIL";// 邮箱
        public static final String USER_ICON = "USER_ICON";// 头像
        public static final String USER_ID = "USER_ID";// ID
        public static final String USER_NAME = "USER_NAME";// 昵称
        public static final String USER_SEESION_ID = "USER_SEESION_ID";// SEESION_ID

        public static final String VERSION_CODE = "VERSION_CODE";// 当前版本号
        public static final String NIGHT_MODE = "NIGHT_MODE";// 夜间模式

        /**
         * Stores the version code for which BaseShortcutSetupTask last sent its shortcut
         * broadcasts, an int rather than a yes/no flag.
         */
        public static final String SETUP_SHORTCUT = "SETUP_SHORTCUT";// 当前版本的快捷方式是否已建立
        public static final String LAST_NOTIFY_TIME = "LAST_NOTIFY_TIME";// 上次通知时间
        public static final String IS_AUTO_LOGIN = "IS_AUTO_LOGIN";// 是否自动登陆
        public static final String USER_REMEMBER_PWD = "USER_REMEMBER_PWD";// 是否记住密码

        public static final String SHOW_GUIDE = "SHOW_GUIDE";// 显示引导
        public static final String DISABLE_DIAGNOSIS = "DISABLE_DIAGNOSIS";// 禁止诊断
        public static final String LOG_REPORTED = "LOG_REPORTED";// 日志已被上报
        public static final String LOG_REPORTING = "LOG_REPORTING";// 日志准备上报
        public static final String FOLDER_CLEARED = "FOLDER_CLEARED";// 目录已被清除
    }

}
