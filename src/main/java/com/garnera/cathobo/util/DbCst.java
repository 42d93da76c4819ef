/*
 * Names of the SQLite database file, its two tables and their columns, kept in one place so table
 * creation and queries use the same strings.
 */
package com.garnera.cathobo.util;

public class DbCst {

    public static final String DB_NAME = "garnera.db";
    public static final String TB_NAME_TOPIC_NODE = "topic_node";
    public static final String TB_NAME_HOME_NODE = "home_node";

    public static final String NODE_ID = "node_id";
    public static final String APPKEY = "appkey";
    /**
     * Unlike the neighbouring names, these two are not final, so they are not compile-time
     * constants and are read at runtime.
     */
    public static String CREATE_TIME = "createTime";
    public static String MODIFY_TIME = "modifyTime";
    public static final String THUMB = "thumb";
    public static final String IMG = "img";
    public static final String TITLE = "title";
    public static final String DESC = "desc";
    public static final String NODE_IMGS = "node_imgs";
    public static final String PRICE = "price";
    public static final String SI = "si";
    public static final String URL = "url";
    public static final String DETAIL_URL = "detail_url";
    public static final String SN = "sn";
    public static final String NUM_IID = "num_iid";
}
