/*
 * Holds the server's base address, the relative paths of its user API endpoints, and several key
 * names for stored user data. The endpoint paths start without a slash while BASE_URL ends with
 * one, so BASE_URL + SIGNIN joins with a single separator.
 */
package com.garnera.cathobo.util;

public class APIUtils {
    public static final String BASE_URL = "https://api.app-vendor.example/";//接口地址

    public static final String SIGNUP = "api/user/signup";//注册
    public static final String VALIDATE = "api/user/validate";//验证码验证
    public static final String SIGNIN = "api/user/signin";//登录
    public static final String SIGNOUT = "api/user/signout";//登出
    public static final String FOLLOW_LIST = "api/user/follow/list";//关注列表
    public static final String FANS_LIST = "api/user/fans/list";//粉丝列表
    /**
     * These two lack the api/user prefix, so they resolve directly under the base address.
     */
    public static final String GARNERA_CHECK = "garnera_check";//接入校验
    public static final String GARNERA_VERIFY = "garnera_verify";//接入是否完成
    public static final String SENDSMS = "api/user/sendsms";//发送短信
    public static final String DETAIL = "api/user/detail";//个人中心显示
    public static final String INFO_UPDATE = "api/user/update";//个人资料修改
    public static final String FOLLOW_ACTION = "api/user/follow/action";//关注操作
    /**
     * USER_RES and COOKIE share the value res, so anything stored under one key is read back under
     * the other.
     */
    public static final String USER_RES = "res";
    public static final String PWD_RESET = "api/user/pwd/reset";//重置密码
    public static final String PWD_EDIT = "api/user/pwd/edit";//修改密码
    public static final String AGREEMENT = "api/user/info/agreement";//用户协议
    public static final String TOKEN = "api/qiniu/token";//获取上传图片TOKEN
    public static final String MESSAGE_STATISTICS = "api/user/message/statistics";//获取消息信息统计信息

    public static final String USER_NAME = "name";//当前用户名
    public static final String COOKIE = "res";//cookie
    public static final String USERLOGINSTATUS = "userLoginStatus";//登录状态
    public static final String USER = "user";//保存用户信息
}
