/*
 * Shared constants: regular expressions for image markers in text, preference-style keys, server
 * endpoint addresses derived from one host string, operation status codes, batch limits, the
 * package-install MIME type and a log tag. Every field is static final and initialised with a
 * constant expression, so other classes get the values inlined at compile time and must be
 * recompiled when one changes.
 */
package com.garnera.cathobo.util;

import java.util.regex.Pattern;

public final class Cst {

    private Cst() {}

    /**
     * Matches "[image", then an underscore, a space or a literal "|" (inside a class the bar is
     * not alternation), then non-space characters, an optional space and "]". Both "[image_12]"
     * and "[image abc ]" match.
     */
    public final static Pattern PRE_IMG_PATTERN = Pattern.compile("\\[image[_| ]\\S+ ?\\]");
    /**
     * Stricter than PRE_IMG_PATTERN: only underscores then digits. "[image_12]" and "[image__7]"
     * match, "[image 12]" does not.
     */
    public final static Pattern IMG_PATTERN = Pattern.compile("\\[image_+\\d+\\]");

    public static class APP_ID {
        public final static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    }

    public static class KEY {
        public final static String KEY_UUID = "toki_rongo_uuid";
        public final static String APPCHANNEL = "APPCHANNEL";
        public final static String APPKEY = "APPKEY";
        public final static String TEXT_MODE = "TEXT_MODE";
    }

    public static class URL {
        public final static String BLANK = "about:blank";

        public final static String HOST = "https://www.app.example";
        /**
         * Each endpoint is HOST plus a fixed suffix, so changing HOST moves every endpoint that
         * uses it.
         */
        public final static String HOST_API = HOST + "/api";
        public final static String WEIBO_QQ= "http://t.qq.com/exampleuser";
        public final static String WEIBO_SINA = "http://weibo.com/exampleuser";

        public final static String APP = HOST + "/api/app";
        public final static String API_SIGNUP = HOST + "/api/signup";
        public final static String API_SIGNIN = HOST + "/api/signin";
        public final static String API_HOME_MAIN_GET = HOST + "/api/home/main/get";
        public final static String API_HOME_MAIN_SEARCH = HOST + "/api/home/main/search";
        public final static String API_HOME_MAIN_LIKE_GET = HOST + "/api/home/main/like/get";
        public final static String API_HOME_MAIN_LIKE_POST = HOST + "/api/home/main/like/post";
        public final static String API_HOME_MAIN_LIKE_DEL = HOST + "/api/home/main/like/del";
        public final static String API_HOME_REPLY_GET = HOST + "/api/home/reply/get";
        public final static String API_HOME_REPLY_POST = HOST + "/api/home/reply/post";
        public final static String API_HOME_REPLY_DEL = HOST + "/api/home/reply/del";
        public final static String API_HOME_REPLY_PRAISE = HOST + "/api/home/reply/praise";
        public final static String API_TOPIC_MAIN_GET = HOST + "/api/topic/main/get";
        public final static String API_TOPIC_MAIN_LIKE_GET = HOST + "/api/topic/main/like/get";
        public final static String API_TOPIC_MAIN_LIKE_POST = HOST + "/api/topic/main/like/post";
        public final static String API_TOPIC_MAIN_LIKE_DEL = HOST + "/api/topic/main/like/del";
        public final static String API_TOPIC_REPLY_GET = HOST + "/api/topic/reply/get";
        public final static String API_TOPIC_REPLY_POST = HOST + "/api/topic/reply/post";
        public final static String API_TOPIC_REPLY_DEL = HOST + "/api/topic/reply/del";
        public final static String API_TOPIC_REPLY_PRAISE = HOST + "/api/topic/reply/praise";

        /**
         * Holds the same value as LOCAL.MARKET_LINK. Editing one does not change the other.
         */
        public final static String MARKET_LINK = "market://details?id=com.garnera.cathobo";
        public final static String MARKET_HIAPK = "http://m.sc.hiapk.com/himarket?srcCode=YOUR_SRC_CODE&clientType=81002";

        public final static String LINK = "http://ads.app.example/api/link";
        public final static String ITEMS = "http://ads.app.example/api/items";
        public final static String CLICK = "http://ads.app.example/api/click";
    }

    /**
     * 操作状态
     */
    public static class OP {

        /** 操作成功 */
        public static final int SUCC = 0;
        /** 操作失败*/
        public static final int FAIL = 1;
        /** 操作取消*/
        public static final int CANCEL = 2;
    }

    public static class VALUE {
        /**
         * A topic list at the database cap of 50 holds five batches of 10.
         */
        public final static int TOPIC_BATCH_LIMIT = 10;
        public final static int TOPIC_MAX_IN_DB = 50;
    }

    public static class LOCAL {
        public final static String MARKET_LINK = "market://details?id=com.garnera.cathobo";
        /**
         * This is the MIME type of Android package archives, despite the field's name.
         */
        public final static String INSTALL_CMD = "application/vnd.android.package-archive";
    }

    public static class LOG {
        public final static String TAG = "test";
    }
}
