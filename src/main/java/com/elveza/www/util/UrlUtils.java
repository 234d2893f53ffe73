/*
 * Builds the request addresses and request bodies that the app sends to its server, as plain
 * strings or maps. GET builders take a base address from ConstantValue, add "&param=" and join
 * key=value pairs with TAG. POST builders return bare pairs joined by a raw '^'. Builders for
 * requests that carry files return a Map with the body under "param", the files under "data" and,
 * in most of them, a "uid" entry. Every method is static and TAG is the only field.
 * escapeSeparator and encodeValue are the shared helpers, and only the two ad builders read stored
 * values from SharedPreferences.
 */
package com.elveza.www.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.www.common.ConstantValue;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 类说明： <br>
 * 拼接GET请求地址与POST请求参数 <br>
 * GET参数之间以 %5E 分隔，POST参数之间以 ^ 分隔 <br>
 */
public class UrlUtils {

    /**
     * Separator between GET pairs: %5E is the percent-encoded form of '^', so once the query is
     * percent-decoded it reads as the same '^' delimiter that the POST bodies use in raw form.
     */
    private static final String TAG = "%5E";

    /**
     * URL-encodes a value as UTF-8 form data. Spaces become '+', '^' becomes %5E and non-ASCII
     * text becomes its percent-encoded UTF-8 bytes, so "a b^c" gives "a+b%5Ec". Null comes back as
     * null, and StringBuffer.append then writes it as the text "null". The catch branch returns
     * the raw value, but every Java platform must support UTF-8, so it is not expected to run.
     */
    private static String encodeValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 将参数信息以Map对象的形式传入，配置成后台要求的POST参数格式
     *
     * @param hashMap
     * @return
     */
    public static String getPostParams(Map<String, Object> hashMap) {
        // Joins key=value pairs with '^' in the map's own iteration order, which for a HashMap is
        // not the insertion order. The counter i only tells the first pair apart from the rest.
        // Example: a->1 and b->"x^y", iterated a then b, give "a=1^b=x＾y". An empty map gives "",
        // and a null map throws NullPointerException at keySet.
        StringBuffer postParams = new StringBuffer();
        Set<String> keys = hashMap.keySet();
        int i = 0;
        Object value = null;


        for (String key : keys) {
            // A null value is added as the text "null", because String.valueOf writes that for
            // null.
            value = hashMap.get(key);

            //第一个参数
            if (i == 0) {
                postParams.append(key + "=").append(escapeSeparator(value));
            } else {
                // Each later pair carries its '^' in front, so the result never starts or ends
                // with a separator. Only the value is escaped; the key is appended as given.
                postParams.append("^" + key + "=").append(escapeSeparator(value));
            }
            i++;
        }
        return postParams.toString();
    }

    /**
     * 用户写的文字里的 '^' 换成全角的 '＾'：'^' 是参数之间的分隔符，原样放进去会被服务器拆成别的字段
     */
    private static String escapeSeparator(Object text) {
        // String.valueOf turns any object into text first, so 5 gives "5" and null gives "null".
        // Then every '^' is replaced, so "1^2" becomes "1＾2". The full-width character is a
        // different code point, so it no longer matches the delimiter.
        return String.valueOf(text).replace("^", "＾");
    }

    /**
     * 将参数信息以Map对象的形式传入，拼接到请求地址后面
     *
     * @param url
     * @param hashMap
     * @return
     */
    public static String getGetParams(String url, Map<String, Object> hashMap) {
        // Uses the same first-pair rule as getPostParams, but joins pairs with TAG and neither
        // escapes nor encodes keys or values. Order again follows the map's iteration. Example:
        // url "u?a=1" with b->2 and c->3 gives "u?a=1&param=b=2%5Ec=3".
        StringBuffer postParams = new StringBuffer();
        // "&param=" goes straight after the url, so the url must already hold a '?' query part. An
        // empty map still leaves the trailing "&param=".
        postParams.append(url).append("&param=");
        Set<String> keys = hashMap.keySet();
        int i = 0;
        Object value = null;
        for (String key : keys) {
            value = hashMap.get(key);

            //第一个参数
            if (i == 0) {
                postParams.append(key + "=").append(value);
            } else {
                postParams.append(TAG + key + "=").append(value);
            }
            i++;
        }
        return postParams.toString();
    }


    /**
     * 初始化论坛帖子列表Url
     *
     * @param fid 论坛板块id
     * @param start 请求开始下标
     * @param len 一次获取的条数
     * @param extend 排序方式
     * @return
     */
    public static String initFourmPostListUrl(String fid, int start, int len, String extend) {

        StringBuffer url = new StringBuffer();

        // The pairs go in the order fid, start, len, extend, joined by TAG. For example fid=2,
        // start=0, len=20 gives "...&param=fid=2%5Estart=0%5Elen=20%5Eextend=<extend>".
        url.append(ConstantValue.BBSTHREADSLIST_URL + "&")
                .append("param").append("=")
                .append("fid").append("=").append(fid).append(TAG)
                .append("start").append("=").append(start).append(TAG)
                .append("len").append("=").append(len).append(TAG)
                .append("extend").append("=").append(extend);

        return url.toString();
    }

    /**
     * 帖子详情
     *
     * @param tid 帖子id
     * @param authorid 用户id
     * @param start 开始下标
     * @param len 帖子最大回复条数（用于分页）
     * @param fontSize 帖子正文字体大小
     * @param anchor 锚点
     * @param uid 用户id
     * @param myWidth 图片显示宽度
     * @return 返回请求地址
     */
    public static String getPostDetailUrl(String tid, String authorid, int start, int len, int fontSize, String anchor, String uid, int myWidth){

        // Eight pairs in the fixed order tid, authorid, start, len, fontSize, anchor, uid,
        // myWidth, joined by TAG. Ints print in decimal and a null String prints as "null".
        // Example: "5", "0", 0, 10, 16, "", "3", 720 gives
        // "...&param=tid=5%5Eauthorid=0%5Estart=0%5Elen=10%5EfontSize=16%5Eanchor=%5Euid=3%5EmyWidth=720".
        StringBuffer url = new StringBuffer();
        url.append(ConstantValue.POSTDETAIL_URL)
                .append("&").append("param").append("=")
                .append("tid").append("=").append(tid).append(TAG)
                .append("authorid").append("=").append(authorid).append(TAG)
                .append("start").append("=").append(start).append(TAG)
                .append("len").append("=").append(len).append(TAG)
                .append("fontSize").append("=").append(fontSize).append(TAG)
                .append("anchor").append("=").append(anchor).append(TAG)
                .append("uid").append("=").append(uid).append(TAG)
                .append("myWidth").append("=").append(myWidth);

        return url.toString();
    }

    /**
     * 初始化登录参数<br>
     * <br>
     *
     * @param userName<br>
     * @param passwd				<br>
     * @param token
     * @return
     */
    public static String initLoginParams(String userName, String passwd, String token) {

        // Builds a POST body, not an address: three pairs joined by a raw '^'. For example "u",
        // "p", "t" give "userName=u^passwd=p^token=t".
        StringBuffer loginParams = new StringBuffer();
        loginParams
                .append("userName").append("=").append(userName).append("^")
                .append("passwd").append("=").append(passwd).append("^token=").append(token);

        return loginParams.toString();
    }

    /**<br>
     * 回复帖子<br>
     * <br>
     * @param uid 用户uid
     * @param fid 论坛版块id
     * @param tid 帖子id
     * @param content 回复内容
     * @param pagesize 分页大小
     * @param authorid 作者id
     * @param data 附件，为空时不提交
     * @return 请求参数
     */
    public static Map<String, Object> initReplyPostParam (long uid, String fid, String tid, String content, String pagesize, String authorid, Map<String, Object> data) {

        // "uid" holds the numeric id as decimal text and "param" holds the '^'-joined body. "data"
        // is added only when the attachment map is non-null and non-empty, so an absent "data" key
        // means no attachments. The null check runs first, so a null map never reaches isEmpty.
        Map<String, Object> map = new HashMap<String, Object>();
        StringBuffer replyParams = new StringBuffer();
        // Body order is fid, tid, content, pagesize, authorid. Only content goes through
        // escapeSeparator, so content "a^b" is sent as "content=a＾b" while the id values are
        // appended as given.
        replyParams
                .append("fid").append("=").append(fid).append("^")
                .append("tid").append("=").append(tid).append("^")
                .append("content").append("=").append(escapeSeparator(content)).append("^").append("pagesize").append("=").append(pagesize)
                .append("^").append("authorid").append("=").append(authorid);

        map.put("uid", String.valueOf(uid));
        map.put("param", replyParams.toString());
        if (data != null && !data.isEmpty()) {
            map.put("data", data);
        }

        return map;
    }

    /**<br>
     * 回复活动<br>
     * <br>
     *
     * @return 请求参数
     */
    public static Map<String, Object> initEventsReplyPostParam (long uid, String eventsId, String fid, String tid,
                                                                String content, String pagesize, String authorid, Map<String, Object> data) {

        // Uses the same map shape and the same optional "data" rule as initReplyPostParam. The
        // body adds eventsId under the key aid between fid and tid, giving the order fid, aid,
        // tid, content, pagesize, authorid.
        Map<String, Object> map = new HashMap<String, Object>();
        StringBuffer replyParams = new StringBuffer();
        replyParams
                .append("fid").append("=").append(fid).append("^")
                .append("aid").append("=").append(eventsId).append("^")
                .append("tid").append("=").append(tid).append("^")
                .append("content").append("=").append(escapeSeparator(content)).append("^").
                append("pagesize").append("=").append(pagesize)
                .append("^").append("authorid").append("=").append(authorid);

        map.put("uid", String.valueOf(uid));
        map.put("param", replyParams.toString());
        if (data != null && !data.isEmpty()) {
            map.put("data", data);
        }
        return map;
    }

    /**
     * 根据关键字搜索相关的帖子
     *
     * @param keyWord 关键字
     * @param page 第几页
     * @return 地址拼凑
     */
    public static String initSearchUrl(String keyWord, String page) {

        // The keyword goes through encodeValue so spaces and non-ASCII text survive in the query;
        // page is appended as given. Example: keyWord "a b" and page "1" give
        // "...&param=keyword=a+b%5Epage=1".
        StringBuffer url = new StringBuffer();

        url.append(ConstantValue.SEARCH_URL)
                .append("&").append("param").append("=")
                .append("keyword").append("=").append(encodeValue(keyWord)).append(TAG)
                .append("page").append("=").append(page);

        return url.toString();
    }

    /**
     * 根据圈子的名字查询圈子
     *
     * @param keyWord
     * @param page
     * @return url地址
     */
    public static String initSearchCircleUrl(String keyWord, String page) {

        // Same shape as initSearchUrl, but it targets SEARCH_CIRCLE and puts the encoded term
        // under the key name.
        StringBuffer url = new StringBuffer();
        url.append(ConstantValue.SEARCH_CIRCLE)
                .append("&").append("param").append("=").append("name").append("=")
                .append(encodeValue(keyWord)).append(TAG).append("page").append("=").append(page);
        return url.toString();
    }

    /**
     * 根据精品板块的名字查询圈子
     *
     * @param keyWord
     * @param page
     * @return url地址
     */
    public static String initSearchOneCircleUrl(String keyWord, String page) {

        // Identical to initSearchCircleUrl except for the base address SEARCH_ONE_CIRCLE.
        StringBuffer url = new StringBuffer();
        url.append(ConstantValue.SEARCH_ONE_CIRCLE)
                .append("&").append("param").append("=").append("name").append("=")
                .append(encodeValue(keyWord)).append(TAG).append("page").append("=").append(page);
        return url.toString();
    }

    /**
     * 初始化用户注册参数<br>
     * <br>
     *
     * @param username 用户昵称
     * @param passwd 用户密码
     * @param email 用户邮箱
     * @param token
     * @return 注册参数
     */
    public static String initRegistParam(String username, String passwd, String email, String token) {

        // POST body with four pairs in the order userName, passwd, email, token, joined by '^'.
        // The username argument is sent under the key userName.
        StringBuffer registParam = new StringBuffer();
        registParam
                .append("userName").append("=").append(username).append("^" + "passwd").append("=").append(passwd)
                .append("^" + "email").append("=").append(email).append("^" + "token=").append(token);

        return registParam.toString();
    }

    /**<br>
     * 手机用户注册参数<br>
     * <br>
     *
     * @param phone 手机号
     * @param secoder 验证码
     * @param userName 用户名
     * @param passwd 用户设置的密码
     * @param token
     * @return 注册参数
     */
    public static String initMobileRegistParam(String phone, String secoder, String userName, String passwd, String token) {
        // POST body phone, secoder, userName, passwd joined by '^'. For example "1", "2", "u", "p"
        // give "phone=1^secoder=2^userName=u^passwd=p".
        StringBuffer registParam = new StringBuffer();
        registParam.append("phone").append("=").append(phone).append("^" + "secoder").append("=").append(secoder)
                .append("^"+"userName").append("=").append(userName).append("^" + "passwd").append("=").append(passwd);
        return registParam.toString();
    }
    /**<br>
     * 新手机用户注册参数<br>
     * <br>
     *
     * @return
     */
    public static Map<String, Object> initNewUserRegistParam(String phone, String secoder, String userName,
                                        String passwd, String sex, String cityID, Map<String, Object> data, String token){

        // Map for a request that can carry files. "param" holds the '^'-joined body and "data" is
        // stored as given, even when it is null or empty, which differs from the reply builders.
        // No "uid" entry is set here.
        Map<String, Object> map = new HashMap<String, Object>();
        StringBuffer registParam = new StringBuffer();
        // Body order is phone, secoder, userName, passwd, city, gender. cityID is sent under city
        // and sex under gender, and the body order differs from the argument order, where sex
        // comes before cityID.
        registParam.append("phone").append("=").append(phone).append("^" + "secoder").append("=").append(secoder)
                .append("^" + "userName").append("=").append(userName).append("^" + "passwd").append("=").append(passwd)
                .append("^" + "city").append("=").append(cityID).append("^"+"gender").append("=").append(sex);

        map.put("param", registParam.toString());
        map.put("data", data);

        return map;
    }

    /**
     * 手机验证码验证<br>
     * <br>
     *
     * @param phone 用户的手机号码
     * @param secoder 验证码
     * @return 带验证的参数
     */
    public static String initMobileVerifParam(String phone, String secoder, String token) {

        // Two-pair POST body: phone, then secoder, joined by '^'.
        StringBuffer registParam = new StringBuffer();
        registParam.append("phone").append("=").append(phone)
        .append("^" + "secoder").append("=").append(secoder);

        return registParam.toString();
    }

    public static String initMobileParam(String phone, String token){

        // Single-pair body "phone=<phone>", so no separator appears.
        StringBuffer registParam = new StringBuffer();
        registParam.append("phone").append("=").append(phone);

        return registParam.toString();
    }

    /**<br>
     * 手机绑定<br>
     * <br>
     *
     * @param phone 用户的手机号码
     * @param secoder 验证码
     * @return 带验证的参数
     */
    public static String initPhoneBindParam(String phone, String secoder, String uid, String token){

        // POST body in the order phone, secoder, uid, joined by '^'.
        StringBuffer registParam = new StringBuffer();
        registParam.append("phone").append("=").append(phone)
        .append("^"+"secoder").append("=").append(secoder)
        .append("^"+"uid").append("=").append(uid);

        return registParam.toString();
    }

    /**<br>
     * 通过手机重置密码<br>
     * <br>
     *
     * @return
     */
    public static String initResetPWByPhoneParam(String phone, String uid, String passwd){

        // POST body in the order phone, uid, passwd, matching the argument order.
        StringBuffer registParam = new StringBuffer();
        registParam.append("phone").append("=").append(phone)
                .append("^"+"uid").append("=").append(uid).append("^" + "passwd").append("=").append(passwd);

        return registParam.toString();
    }

    /**
     * 用户登出<br>
     * <br>
     *
     * @param token
     * @return 请求地址
     */
    public static String initLogoutUrl(String token) {

        // GET address whose param part holds one pair, "...&param=token=<token>", so no TAG is
        // needed.
        StringBuffer buffer = new StringBuffer();
        buffer.append(ConstantValue.SETLOGOUT_URL)
                .append("&").append("param").append("=")
                .append("token").append("=").append(token);

        return buffer.toString();
    }

    /**
     * 找回密码<br>
     * <br>
     *
     */
    public static String initFindPasswordBack(String email, String token){

        // POST body "email=<email>^token=<token>".
        StringBuffer buffer = new StringBuffer();
        buffer.append("email").append("=").append(email).append("^").append("token").append("=").append(token);

        return buffer.toString();
    }

    /**
     * 发布帖子
     *
     * @param fid
     *            帖子版块id
     * @param subject
     *            帖子标题
     * @param content
     *            帖子正文
     * @param data
     *            附件图片文件流
     * @param uid
     *            用戶uid
     */
    public static Map<String, Object> initPublishPostParam (String fid, String subject, String content, Map<String, InputStream> data, long uid){
        // The map always gets all three keys, "param", "data" and "uid", and "data" is stored even
        // when it is null. uid is turned into decimal text, so 42 gives "42".
        Map<String, Object> map = new HashMap<String, Object>();
        StringBuffer publishPostParam = new StringBuffer();
        // Both subject and content go through escapeSeparator; fid does not. Example: subject
        // "Q^A" is sent as "subject=Q＾A".
        publishPostParam
                .append("fid").append("=").append(fid).append("^")
                .append("subject").append("=").append(escapeSeparator(subject))
                .append("^" + "content").append("=").append(escapeSeparator(content));
        map.put("param", publishPostParam.toString());
        map.put("data", data);
        map.put("uid", String.valueOf(uid));
        return map;
    }

    /**<br>
     * 发布活动<br>
     * <br>
     *
     * @return
     */
    public static Map<String, Object> initEventsPublishPostParam (String aid, String fid, String subject, String content, Map<String, InputStream> data, long uid){

        // Same map shape as initPublishPostParam. The body adds the activity id under the key aId
        // between fid and subject.
        Map<String, Object> map = new HashMap<String, Object>();
        StringBuffer publishPostParam = new StringBuffer();
        publishPostParam
                .append("fid").append("=").append(fid).append("^")
                .append("aId").append("=").append(aid).append("^")
                .append("subject").append("=").append(escapeSeparator(subject))
                .append("^" + "content").append("=").append(escapeSeparator(content));

        map.put("param", publishPostParam.toString());
        map.put("data", data);
        map.put("uid", String.valueOf(uid));

        return map;
    }

    /**
     * 获取推荐主题列表
     *
     * @param moduleId
     *            分类id
     * @param start
     *            开始项
     * @param len
     *            条目数
     * @return url地址
     */
    public static String initDigestListUrl(int moduleId, int start, int len){

        // Three integer pairs moduleId, start, len, joined by TAG. For example 3, 0, 20 gives
        // "...&param=moduleId=3%5Estart=0%5Elen=20".
        StringBuffer sb = new StringBuffer();
        sb.append(ConstantValue.DIGESTLIST_URL)
                .append("&").append("param").append("=")
                .append("moduleId").append("=").append(moduleId).append(TAG)
                .append("start").append("=").append(start).append(TAG)
                .append("len").append("=").append(len);
        return sb.toString();
    }

    /**
     * 获取热点文章列表
     *
     * @param classId
     *            分类id
     * @param start
     *            开始下标
     * @param len
     *            分页大小
     * @return String
     */
    public static String initArticleListUrl(String classId, int start, int len) {

        // Same layout as initDigestListUrl, but the first pair is the String classId and the base
        // address is ARTICLELIST_URL.
        StringBuffer sb = new StringBuffer();
        sb.append(ConstantValue.ARTICLELIST_URL)
                .append("&").append("param").append("=")
                .append("classId").append("=").append(classId).append(TAG)
                .append("start").append("=").append(start).append(TAG)
                .append("len").append("=").append(len);
        return sb.toString();
    }

    /**
     * 用户信息<br>
     * <br>
     *
     * @param uid 用戶id
     * @return 返回拼凑好的请求字符串
     */
    public static String initGetUserInfo(String uid) {
        StringBuffer sb = new StringBuffer();

        // A single uid pair after "&param=".
        sb.append(ConstantValue.USERINFO_URL)
                .append("&").append("param").append("=")
                .append("uid").append("=").append(uid);

        return sb.toString();
    }

    /**
     * 论坛动态<br>
     *
     * @param uid 用戶id
     * @param start 开始下标
     * @param len 条目数
     * @return 返回拼凑好的请求字符串
     */
    public static String initMyAction(String uid, int start, int len) {
        // initMyThreads, initFavoriteThreadsUrl, initGetCommentList and initGetAtList share this
        // uid, start, len layout; only the base address differs. Example: uid "9", start 20, len
        // 10 give "...&param=uid=9%5Estart=20%5Elen=10".
        StringBuffer sb = new StringBuffer();

        sb.append(ConstantValue.OWNDYNAMIC_URL)
                .append("&").append("param").append("=")
                .append("uid").append("=").append(uid).append(TAG)
                .append("start").append("=").append(start).append(TAG)
                .append("len").append("=").append(len);

        return sb.toString();
    }

    /**
     * 我的主题<br>
     *
     * @param uid 用戶id
     * @param start 开始下标
     * @param len 条目数
     * @return 返回拼凑好的请求字符串
     */
    public static String initMyThreads(String uid, int start, int len) {
        StringBuffer sb = new StringBuffer();

        sb.append(ConstantValue.MYTHREADS_URL)
                .append("&").append("param").append("=")
                .append("uid").append("=").append(uid).append(TAG)
                .append("start").append("=").append(start).append(TAG)
                .append("len").append("=").append(len);

        return sb.toString();
    }

    /**
     * 添加收藏帖子<br>
     *
     * @param uid 用戶id
     * @param tid 帖子id
     * @param fid 版块id
     */
    public static String initAddFavoriteThread(String uid, String tid, String fid) {
        StringBuffer sb = new StringBuffer();

        // Three pairs uid, tid, fid joined by TAG, in the same order as the arguments.
        sb.append(ConstantValue.ADDFAVORITETHREAD_URL)
                .append("&").append("param").append("=")
                .append("uid").append("=").append(uid).append(TAG)
                .append("tid").append("=").append(tid).append(TAG)
                .append("fid").append("=").append(fid);

        return sb.toString();
    }
    /**
     * 获取收藏帖子列表<br>
     *
     * @param uid 用戶id
     * @param start 开始下标
     * @param len 最大长度
     * @return 拼凑好的请求字符串
     */

    public static String initFavoriteThreadsUrl(String uid,int start,int len) {
        StringBuffer sb = new StringBuffer();
        sb.append(ConstantValue.GETFAVORITETHREADS_URL)
                .append("&").append("param").append("=")
                .append("uid").append("=").append(uid).append(TAG)
                .append("start").append("=").append(start).append(TAG)
                .append("len").append("=").append(len);

        return sb.toString();
    }

    /**
     * 删除收藏帖子<br>
     *
     * @param uid 用戶id
     * @param tid 帖子id
     */
    public static String initDelFavoriteThreads(String uid, String tid) {
        StringBuffer sb = new StringBuffer();

        // Two pairs, uid then tid, with no paging values.
        sb.append(ConstantValue.DELFAVORITETHREADS_URL)
                .append("&").append("param").append("=")
                .append("uid").append("=").append(uid).append(TAG)
                .append("tid").append("=").append(tid);

        return sb.toString();
    }

    /**
     * 获取图集<br>
     *
     * @param tid 帖子id
     * @param fid 版块id
     */
    public static String initGroupPictureUrl(String tid, String fid) {
        StringBuffer sb = new StringBuffer();

        // Two pairs, tid then fid, joined by TAG.
        sb.append(ConstantValue.GROUPPICTURE_URL)
                .append("&").append("param").append("=")
                .append("tid").append("=").append(tid).append(TAG)
                .append("fid").append("=").append(fid);


        return sb.toString();
    }

    /**
     * 获取文章详情
     *
     * @param articleId 文章id
     * @param fontSize 正文字体大小
     * @return String
     */
    public static String initArticleDetailUrl(String articleId,int fontSize) {

        StringBuffer sb = new StringBuffer();
        // articleId first, then the int fontSize in decimal. For example "8" and 16 give
        // "...&param=articleId=8%5EfontSize=16".
        sb.append(ConstantValue.ARTICLEDETAIL_URL).append("&")
                .append("param").append("=").append("articleId").append("=")
                .append(articleId).append(TAG).append("fontSize").append("=").append(fontSize);

        return sb.toString();
    }

    /**
     *  是否有新提醒<br>
     *  <br>
     *
     *  @param uid 用户id
     *  @param lastViewTime 上次查看时间
     *  @return
     */
    public static String initIsNewRemindUrl(String uid, String lastViewTime) {

        StringBuffer sb = new StringBuffer();
        // uid then lastViewTime, both appended as the caller's text without encoding, so the
        // server gets lastViewTime in whatever format the caller passes.
        sb.append(ConstantValue.ISNEWREMIND_URL).append("&").append("param").append("=")
                .append("uid").append("=").append(uid).append(TAG)
                .append("lastViewTime").append("=").append(lastViewTime);

        return sb.toString();
    }

    /**
     *  获取评论列表
     *
     *  @param uid 用戶uid
     *  @param start 开始项
     *  @param len 条目数
     *  @return
     */
    public static String initGetCommentList(String uid, int start, int len){

        StringBuffer sb = new StringBuffer();
        // Same uid, start, len layout as initMyAction, sent to GETCOMMENTLIST_URL.
        sb.append(ConstantValue.GETCOMMENTLIST_URL).append("&").append("param").append("=").append("uid").append("=").append(uid)
                .append(TAG).append("start").append("=").append(start).append(TAG).append("len").append("=").append(len);

        return sb.toString();
    }

    /**
     *  获取@列表
     *
     *  @param uid 用戶uid
     *  @param start 开始项
     *  @param len 条目数
     *  @return
     */
    public static String initGetAtList(String uid, int start, int len){

        StringBuffer sb = new StringBuffer();
        sb.append(ConstantValue.GETATLIST_URL).append("&").append("param").append("=").append("uid").append("=").append(uid)
                .append(TAG).append("start").append("=").append(start).append(TAG).append("len").append("=").append(len);
        return sb.toString();
    }

    /**
     *  获取关注列表
     *
     *  @param uid 用戶id
     *  @param followerUid 关注人uid
     *  @param start 开始项
     *  @param len 条目数
     *  @return
     */
    public static String initGetFollowingList(String uid, String followerUid, int start, int len){

        StringBuffer sb = new StringBuffer();
        // Four pairs uid, followerUid, start, len. initGetFollowerList builds the same layout
        // against GETFOLLOWERLIST_URL.
        sb.append(ConstantValue.GETFOLLOWINGLIST_URL).append("&").append("param").append("=").append("uid").append("=").append(uid)
                .append(TAG).append("followerUid").append("=").append(followerUid).append(TAG).append("start").append("=").append(start)
                .append(TAG).append("len").append("=").append(len);

        return sb.toString();
    }

    /**
     *  判断是否已经关注
     *
     *  @param uid 我的uid
     *  @param otherUid 他人的uid
     *  @return
     */
    public static String initIsFollowing(String uid, String otherUid){

        StringBuffer sb = new StringBuffer();
        // Two pairs, uid then otherUid, joined by TAG.
        sb.append(ConstantValue.ISFOLLOWING_URL).append("&").append("param").append("=").append("uid").append("=").append(uid)
                .append(TAG).append("otherUid").append("=").append(otherUid);

        return sb.toString();
    }

    /**
     *  获取粉丝列表
     *
     *  @param uid 用戶uid
     *  @param followerUid 对方uid
     *  @param start 开始项
     *  @param len 条目数
     *  @return
     */
    public static String initGetFollowerList(String uid, String followerUid, int start, int len){

        StringBuffer sb = new StringBuffer();
        sb.append(ConstantValue.GETFOLLOWERLIST_URL).append("&").append("param").append("=").append("uid").append("=").append(uid)
                .append(TAG).append("followerUid").append("=").append(followerUid).append(TAG).append("start").append("=").append(start)
                .append(TAG).append("len").append("=").append(len);

        return sb.toString();
    }

    /**
     *  关注用户
     *
     *  @param uid 用戶uid
     *  @param otherUid 相关人uid
     *  @return
     */
    public static String initAddFollowing(String uid, String otherUid){

        StringBuffer sb = new StringBuffer();
        // POST body "uid=<uid>^otherUid=<otherUid>". initDelFollowing builds the identical string,
        // so which action takes place depends only on where the caller sends it.
        sb.append("uid").append("=").append(uid).append("^").append("otherUid").append("=").append(otherUid);

        return sb.toString();
    }

    /**
     *  取消关注用户
     *
     *  @param uid 用戶uid
     *  @param otherUid 相关人uid
     *  @return
     */
    public static String initDelFollowing(String uid, String otherUid){

        StringBuffer sb = new StringBuffer();
        sb.append("uid").append("=").append(uid).append("^").append("otherUid").append("=").append(otherUid);

        return sb.toString();
    }

    /**
     *  QQ判断用户名是否已经注册<br>
     *  <br>
     *
     *  @return
     */
    public static String initCheckUserNameToQQ(String username, String access_token, String openid){

        StringBuffer sb = new StringBuffer();
        // GET address with username, access_token and openid joined by TAG.
        sb.append(ConstantValue.CHECKUSERNAME_URL).append("&").append("param").append("=").append("username").append("=")
                .append(username).append(TAG).append("access_token").append("=").append(access_token).append(TAG).append("openid").append("=")
                .append(openid);

        return sb.toString();

    }

    /**
     *  Sina判断用户名是否已经注册<br>
     *  <br>
     *
     *  @return
     */
    public static String initCheckUserNameToSina(String username, String access_token, String oAuthId){

        StringBuffer sb = new StringBuffer();
        // Uses the same base address CHECKUSERNAME_URL as initCheckUserNameToQQ; only the third
        // key differs, oAuthId instead of openid.
        sb.append(ConstantValue.CHECKUSERNAME_URL).append("&").append("param").append("=").append("username").append("=")
                .append(username).append(TAG).append("access_token").append("=").append(access_token).append(TAG).append("oAuthId").append("=")
                .append(oAuthId);

        return sb.toString();

    }

    /**
     *  WeiXin判断用户名是否已经注册<br>
     *  <br>
     *
     *  @return
     */
    public static String initCheckUserNameToWeiXin(String username, String access_token, String openid){

        StringBuffer sb = new StringBuffer();
        // Sends the same three keys as initCheckUserNameToQQ, but against CHECKWECHATUSERNAME_URL.
        sb.append(ConstantValue.CHECKWECHATUSERNAME_URL).append("&").append("param").append("=").append("username").append("=")
                .append(username).append(TAG).append("access_token").append("=").append(access_token).append(TAG).append("openid").append("=")
                .append(openid);

        return sb.toString();

    }

    /**
     *  绑定QQ
     *  <br>
     *  @return
     */
    public static String initBindQQ(String username, String access_token, String openid){

        StringBuffer sb = new StringBuffer();
        // POST body of username, access_token and openid joined by '^'. initBindWeiXin builds the
        // identical string from the same keys, while initBindSina uses oAuthId as its third key.
        sb.append("username").append("=").append(username).append("^").append("access_token")
        .append("=").append(access_token).append("^").append("openid").append("=").append(openid);

        return sb.toString();

    }

    /**
     *  绑定Sina
     *  <br>
     *  @return
     */
    public static String initBindSina(String username, String access_token, String oAuthId){

        StringBuffer sb = new StringBuffer();
        sb.append("username").append("=").append(username).append("^").append("access_token")
        .append("=").append(access_token).append("^").append("oAuthId").append("=").append(oAuthId);

        return sb.toString();

    }

    /**
     *  绑定WeiXin
     *  <br>
     *  @return
     */
    public static String initBindWeiXin(String username, String access_token, String openid){

        StringBuffer sb = new StringBuffer();
        sb.append("username").append("=").append(username).append("^").append("access_token")
        .append("=").append(access_token).append("^").append("openid").append("=").append(openid);

        return sb.toString();

    }

    /**
     *  视频url
     *  <br>
     *  @param videoId 视频Id
     *  @return 返回url
     */
    public static String initVideo(String videoId){

        StringBuffer sb = new StringBuffer();
        // "videoId=" is written as one literal. The result is "...&param=videoId=<id>".
        sb.append(ConstantValue.VIDEO_URL).append("&")
                .append("param").append("=").append("videoId=")
                .append(videoId);

        return sb.toString();
    }

    /**
     *  意见反馈
     *  <br>
     *
     *  @param uid 用户Id
     *  @param userName 用户昵称
     *  @param message 反馈信息
     * @param client
     *  @return
     */
    public static String initFeedBackUrl(long uid, String userName, String message, String client){

        // Builds a '^'-joined body, not an address, with the pairs userName, uid, message, client
        // in that order. The long uid prints in decimal, so 7 gives "uid=7".
        StringBuffer sb = new StringBuffer();
        sb.append("userName").append("=").append(userName)
                .append("^").append("uid").append("=").append(uid)
                .append("^").append("message").append("=").append(message)
                .append("^").append("client").append("=").append(client);

        return sb.toString();
    }

    /**
     *  检查更新
     *  <br>
     *
     *	@return
     */
    public static String initCheckVersion() {
        StringBuffer sb = new StringBuffer();
        // The only input is ConstantValue.VERSION_CODE, so each call returns the same address,
        // "...&param=version=<VERSION_CODE>".
        sb.append(ConstantValue.NEWVERSION_URL)
                .append("&").append("param").append("=").append("version")
                .append("=").append(ConstantValue.VERSION_CODE);
        return sb.toString();
    }
    /**
     * 启动广告页
     * @param startSize 圖片尺寸
     * @return
     */
    public static String initAdvUrl(String startSize) {
        // Passes the finished address to LogUtils.w before returning it. Unlike most builders
        // here, startAdSize is a plain query pair and is not wrapped in param.
        LogUtils.w("广告："+ConstantValue.SETUPADS_URL+"&startAdSize="+startSize);
        return ConstantValue.SETUPADS_URL+"&startAdSize="+startSize;
    }

    /**
     * 帖子列表页Banner广告图
     * @param pictureSize 圖片尺寸
     * @return
     */
    public static String initPostsListAdvUrl(String pictureSize) {
        // The size is put directly after "&param=", so the query reads
        // "param=picture_size=<size>".
        return ConstantValue.ADV_POSTS_URL+"&param=picture_size="+pictureSize;
    }

    /**
     * 文章列表页Banner广告图
     * @param pictureSize 圖片尺寸
     * @return
     */
    public static String initArticleListAdvUrl(String pictureSize) {
        // Same "param=picture_size=" layout as initPostsListAdvUrl, against ADV_ARTICLE_URL.
        return ConstantValue.ADV_ARTICLE_URL+"&param=picture_size="+pictureSize;
    }

    /**
     * 发起统计接口
     * @param state 状态
     * @return
     */
    public static String initZolState(int state) {
        // A plain "state=<n>" query pair with no param wrapper. For example 1 gives "...&state=1".
        StringBuffer sb = new StringBuffer();
        sb.append(ConstantValue.STATE_URL).append("&")
                .append("state=").append(state);
        return sb.toString();
    }

    /**
     * 请求安装统计
     * @param stat 状态
     * @return
     */
    public static String initZolInstall(int stat) {
        // A plain "stat=<n>" query pair with no param wrapper, built the same way as in
        // initZolState.
        StringBuffer sb = new StringBuffer();
        sb.append(ConstantValue.INSTALL_URL).append("&")
                .append("stat=").append(stat);
        return sb.toString();
    }

    /**
     * 板块推荐
     * @param start 起始位置
     * @param end 获取的长度
     * @param uniqueId 推送标示符
     * @return
     */
    public static String initForumGroupRemmend(int start, int end, String uniqueId) {
        // The separator is written as the literal "%5E", the same text as TAG. The argument end is
        // sent under the key len, so start 0 and end 10 give
        // "...&param=start=0%5Elen=10%5EuniqueId=<id>".
        StringBuffer sb = new StringBuffer();
        sb.append(ConstantValue.FORUM_GROUP_REMMEND).append("&")
                .append("param").append("=")
                .append("start").append("=").append(start).append("%5E")
                .append("len").append("=").append(end).append("%5E")
                .append("uniqueId").append("=").append(uniqueId);
        return sb.toString();
    }

    //获取板块
    public static String initForumGroupCustom() {
        // Returns FORUMGROUP_URL unchanged; no param part is added.
        StringBuffer sb = new StringBuffer();
        sb.append(ConstantValue.FORUMGROUP_URL);
        return sb.toString();
    }

    /**
     *  板块 其它板块列表
     * @param fid 论坛板块id
     * @param start 请求开始下标
     * @param len 一次获取的条数
     * @param extend 排序方式
     * @return
     */
    public static String initForumGroupOthers(String fid, int start, int len, String extend) {
        // Same fid, start, len, extend layout as initFourmPostListUrl, against
        // FORUM_GROUP_OTHERS_POSTS.
        StringBuffer url = new StringBuffer();
        url.append(ConstantValue.FORUM_GROUP_OTHERS_POSTS).append("&")
                .append("param").append("=")
                .append("fid").append("=").append(fid).append(TAG)
                .append("start").append("=").append(start).append(TAG)
                .append("len").append("=").append(len).append(TAG)
                .append("extend").append("=").append(extend);
        return url.toString();
    }

    /**
     *  有贴吧活动列表
     * @param aId 活动ID
     * @param startIndex 开始
     * @param len 长度
     * @param status 状态
     * @return
     */
    public static String initPostEventsHasForumDetails(String aId, int startIndex, int len, String status) {
        StringBuffer url = new StringBuffer();
        // Pair order is aId, status, start, len, so status comes before the paging pairs even
        // though it is the last argument. startIndex is sent under the key start.
        url.append(ConstantValue.HAS_FORUM_POSTS_EVENTS_URL).append("&param=")
                .append("aId").append("=").append(aId).append(TAG)
                .append("status").append("=").append(status).append(TAG)
                .append("start").append("=").append(startIndex).append(TAG)
                .append("len").append("=").append(len);
        return url.toString();
    }


    /**
     *  无贴吧发布活动
     * @param aid 活动ID
     * @param myWidth 屏幕宽度
     * @return
     */
    public static String initPostEventsNOForumDetailsUrl(String aid, int myWidth) {
        // With a width, the param part holds aId then myWidth. The one-argument overload sends aId
        // alone to the same base address.
        StringBuffer sb = new StringBuffer();
        sb.append(ConstantValue.NO_FORUM_POSTS_EVENTS_URL).append("&")
                .append("param").append("=")
                .append("aId").append("=").append(aid).append(TAG)
                .append("myWidth").append("=").append(myWidth);
        return sb.toString();
    }

    /**
     *  无贴吧发布活动（不带显示宽度）
     * @param aid 活动ID
     * @return
     */
    public static String initPostEventsNOForumDetailsUrl(String aid) {
        // Same base address as the two-argument overload, carrying only the aId pair.
        StringBuffer sb = new StringBuffer();
        sb.append(ConstantValue.NO_FORUM_POSTS_EVENTS_URL).append("&")
                .append("param").append("=")
                .append("aId").append("=").append(aid);
        return sb.toString();
    }

    /**
     * 图片列表
     * @param board_id 图片分类id
     * @param start 开始项
     * @param len 条目数
     * @return
     */
    public static String initPictureListUrl(String board_id, int start, int len) {
        StringBuffer sb = new StringBuffer();
        // Three pairs board_id, start, len, joined by TAG.
        sb.append(ConstantValue.PICTURELIST_URL).append("&")
                .append("param").append("=")
                .append("board_id").append("=").append(board_id).append(TAG)
                .append("start").append("=").append(start).append(TAG)
                .append("len").append("=").append(len);
        return sb.toString();
    }

    /**
     * 图集详情
     * @param board_id 图集id
     * @return
     */
    public static String initPictureDetailUrl(String board_id) {
        StringBuffer sb = new StringBuffer();
        // Single board_id pair after "&param=".
        sb.append(ConstantValue.PICTUREDETAIL_URL).append("&")
                .append("param").append("=")
                .append("board_id").append("=").append(board_id);
        return sb.toString();
    }

    /**
     *  发布活动列表
     * @param start 开始项
     * @param len 条目数
     * @return
     */
    public static String initEventListUrl(int start,int len) {
        StringBuffer url = new StringBuffer();
        // Only the paging pairs, start then len. For example 0 and 20 give
        // "...&param=start=0%5Elen=20".
        url.append(ConstantValue.EVENT_LIST_URL).append("&")
                .append("param").append("=")
                .append("start").append("=").append(start).append(TAG)
                .append("len").append("=").append(len);
        return url.toString();
    }

    /**
     * 请求普通快捷广告
     * @param context Context对象
     * @return
     */
    public static String initForumGroupAdmob(Context context) {
        StringBuffer url = new StringBuffer();
        // With no Context, or no preferences, the bare ad url is returned with no "&param=" part
        // at all.
        if (context != null) {
            // initForumArticleAdmob reads the same preferences file, opened in private mode, and
            // the same keys.
            SharedPreferences spf = context.getSharedPreferences("55BBS",
                    Context.MODE_PRIVATE);
            if (spf != null) {
                // Stored keys are renamed on the way out: userId is sent as uid, app_token as
                // android_token and addrStr as address.
                long userId = spf.getLong("userId", 0);
                String token = spf.getString("app_token", "");
                String province = spf.getString("province", "");
                String address = spf.getString("addrStr", "");
                String longitude = spf.getString("longitude", "");
                String latitude = spf.getString("latitude", "");

                // The order is android_token, province, uid, address, longitude, latitude, joined
                // by TAG. A fresh install gives
                // "...&param=android_token=%5Eprovince=%5Euid=0%5Eaddress=%5Elongitude=%5Elatitude=".
                url.append(ConstantValue.GROUP_GOOGLEADMOB_URL).append("&")
                        .append("param").append("=")
                        .append("android_token").append("=").append(token).append(TAG)
                        .append("province").append("=").append(province).append(TAG)
                        .append("uid").append("=").append(userId).append(TAG)
                        .append("address").append("=").append(address).append(TAG)
                        .append("longitude").append("=").append(longitude).append(TAG)
                        .append("latitude").append("=").append(latitude);
            }else {
                url.append(ConstantValue.GROUP_GOOGLEADMOB_URL);
            }

        }else {
            url.append(ConstantValue.GROUP_GOOGLEADMOB_URL);
        }
        return url.toString();
    }

    /**
     * 请求普通文章广告
     * @param context Context对象
     * @return
     */
    public static String initForumArticleAdmob(Context context) {
        // Uses the same null fallbacks, preferences file, keys and pair order as
        // initForumGroupAdmob; only the base address constant differs.
        StringBuffer url = new StringBuffer();
        if (context != null) {
            SharedPreferences spf = context.getSharedPreferences("55BBS",
                    Context.MODE_PRIVATE);
            if (spf != null) {
                long userId = spf.getLong("userId", 0);
                String token = spf.getString("app_token", "");
                String province = spf.getString("province", "");
                String address = spf.getString("addrStr", "");
                String longitude = spf.getString("longitude", "");
                String latitude = spf.getString("latitude", "");

                url.append(ConstantValue.ARTICLE_GOOGLEADMOB_URL).append("&")
                        .append("param").append("=")
                        .append("android_token").append("=").append(token).append(TAG)
                        .append("province").append("=").append(province).append(TAG)
                        .append("uid").append("=").append(userId).append(TAG)
                        .append("address").append("=").append(address).append(TAG)
                        .append("longitude").append("=").append(longitude).append(TAG)
                        .append("latitude").append("=").append(latitude);
            }else {
                url.append(ConstantValue.ARTICLE_GOOGLEADMOB_URL);
            }

        }else {
            url.append(ConstantValue.ARTICLE_GOOGLEADMOB_URL);
        }
        return url.toString();
    }

/**
 * 圈子条目列表
 *
 * @param cid 圈子id
 * @param start 开始项
 * @param len 翻页长度
 * @param status 类型
 * @return
 */
public static String initCircleItemList(String cid, int start, int len, int status) {
    // POST body cid, start, len, status joined by '^', with the ints in decimal. For example "4",
    // 0, 20, 1 give "cid=4^start=0^len=20^status=1".
    StringBuffer sb = new StringBuffer();
    sb.append("cid").append("=").append(cid).append("^")
            .append("start").append("=").append(start).append("^")
            .append("len").append("=").append(len).append("^")
            .append("status").append("=").append(status);
    return sb.toString();
}

    /**
     * Single-pair body "uid=<uid>". initTagList and initMyCenterList build the same string.
     */
    public static String initBanUserList(String uid) {
        StringBuffer sb = new StringBuffer();
        sb.append("uid").append("=").append(uid);
        return sb.toString();
    }

    /**
     * Two-pair body, uid then otheruid, joined by '^'. The second key is all lowercase, unlike
     * otherUid in the follow bodies.
     */
    public static String initDelBanUser(String uid, String otheruid) {
        StringBuffer sb = new StringBuffer();
        sb.append("uid").append("=").append(uid).append("^")
                .append("otheruid").append("=").append(otheruid);
        return sb.toString();
    }

    /**
     * Two-pair body, uid then content, joined by '^'.
     */
    public static String initMyIntroduction(String uid, String content) {
        StringBuffer sb = new StringBuffer();
        sb.append("uid").append("=").append(uid).append("^")
                .append("content").append("=").append(content);
        return sb.toString();
    }

    public static String initTagList(String uid) {
        StringBuffer sb = new StringBuffer();
        sb.append("uid").append("=").append(uid);
        return sb.toString();
    }

    /**
     * Two-pair body, uid then tagId.
     */
    public static String initDelTag(String uid, String tagId) {
        StringBuffer sb = new StringBuffer();
        sb.append("uid").append("=").append(uid).append("^")
                .append("tagId").append("=").append(tagId);
        return sb.toString();
    }

    /**
     * Two-pair body, uid then the tag text.
     */
    public static String initAddTag(String uid, String tag) {
        StringBuffer sb = new StringBuffer();
        sb.append("uid").append("=").append(uid).append("^")
                .append("tag").append("=").append(tag);
        return sb.toString();
    }

    /**
     * Two-pair body, uid then cid.
     */
    public static String initFollowCircle(String uid, String cid) {
        StringBuffer sb = new StringBuffer();
        sb.append("uid").append("=").append(uid).append("^")
                .append("cid").append("=").append(cid);
        return sb.toString();
    }

//    xid	所属模块Id
//    yid	类型Id
//    start	分页开始偏移量 从0开始
//    len	分页大小
    public static String initStickerLibrarySorts(int xid, int yid, int start, int len){
        // GET address with xid, yid, start, len joined by TAG. For example 1, 2, 0, 30 gives
        // "...&param=xid=1%5Eyid=2%5Estart=0%5Elen=30".
        StringBuffer sb = new StringBuffer();
        sb.append(ConstantValue.STICKERLIBRARYSORTS).append("&")
                .append("param").append("=")
                .append("xid").append("=").append(xid).append(TAG)
                .append("yid").append("=").append(yid).append(TAG)
                .append("start").append("=").append(start).append(TAG)
                .append("len").append("=").append(len);
        return sb.toString();
    }

//    uid	用戶uid
//    userName	用戶名称
//    message	提交发表内容

    public static Map<String, Object> initAddShareParam (long uid, String userName, String message, Map<String, InputStream> data){

        // uid goes twice: into the body as its first pair, and into the map's own "uid" entry as
        // decimal text. "data" is stored as given, even when it is null.
        Map<String, Object> map = new HashMap<String, Object>();
        StringBuffer initSearchParam = new StringBuffer();
        initSearchParam
                .append("uid").append("=").append(uid).append("^")
                .append("userName").append("=").append(userName).append("^")
                .append("message").append("=").append(message);
        map.put("param", initSearchParam.toString());
        map.put("data", data);
        map.put("uid",String.valueOf(uid));
        return map;
    }

    public static String initTagDetail (String tagId, int start, int len){
        // Three pairs tagId, start, len, joined by TAG, against TAGDETAIL.
        StringBuffer sb = new StringBuffer();
        sb.append(ConstantValue.TAGDETAIL).append("&")
                .append("param").append("=")
                .append("tagId").append("=").append(tagId).append(TAG)
                .append("start").append("=").append(start).append(TAG)
                .append("len").append("=").append(len);
        return sb.toString();
    }

    public static String initFindCircle(String name) {

        // Uses the same base address and encoded name as initSearchCircleUrl, but sends no page
        // pair.
        StringBuffer sb = new StringBuffer();
        sb.append(ConstantValue.SEARCH_CIRCLE)
                .append("&").append("param").append("=").append("name").append("=")
                .append(encodeValue(name));

        return sb.toString();
    }

    public static String initFindOneCircle(String name) {

        // Encoded name as the single pair, against FINDONECIRCLE.
        StringBuffer sb = new StringBuffer();
        sb.append(ConstantValue.FINDONECIRCLE)
                .append("&").append("param").append("=").append("name").append("=")
                .append(encodeValue(name));

        return sb.toString();
    }

//    品牌列表
//    name	品牌名称
    public static String initShareBrandList(String name) {

        StringBuffer sb = new StringBuffer();
        // Single name pair after "&param=", against SHAREBRANDLIST.
        sb.append(ConstantValue.SHAREBRANDLIST)
                .append("&").append("param").append("=").append("name").append("=")
                .append(name);

        return sb.toString();
    }

//    点赞
//    uid	用戶登录uid
//    share_id	微博id
    public static String initDoLaud (String uid, String share_id){
        // Two-pair body, uid then share_id, joined by '^'.
        StringBuffer sb = new StringBuffer();
        sb.append("uid").append("=").append(uid).append("^")
                .append("share_id").append("=").append(share_id);
        return sb.toString();
    }

//    微博详情
//    sid	微博id
//    start	分页开始偏移量 从0开始
//    len	分页大小

    public static String initShareDetail (String sid, int start, int len){
        // POST body sid, start, len. For example "5", 0, 10 give "sid=5^start=0^len=10".
        StringBuffer sb = new StringBuffer();
        sb.append("sid").append("=").append(sid).append("^")
                .append("start").append("=").append(start).append("^")
                .append("len").append("=").append(len);
        return sb.toString();
    }

//    发表评论
//    uid	用戶登录uid
//    comment	评论内容
//    share_id	微博id
    public static String initPostShareComment(String uid, String comment, String share_id){
        // Three-pair body in the order uid, comment, share_id.
        StringBuffer sb = new StringBuffer();
        sb.append("uid").append("=").append(uid).append("^")
                .append("comment").append("=").append(comment).append("^")
                .append("share_id").append("=").append(share_id);
        return sb.toString();
    }

//    回复评论
//    uid	用戶登录uid
//    comment	评论内容
//    share_id	微博id
//    rid	评论id

    public static String replyShareComment(String uid, String comment, String share_id, String rid){
        // Same three pairs as initPostShareComment, followed by a fourth, rid.
        StringBuffer sb = new StringBuffer();
        sb.append("uid").append("=").append(uid).append("^")
                .append("comment").append("=").append(comment).append("^")
                .append("share_id").append("=").append(share_id).append("^")
                .append("rid").append("=").append(rid);
        return sb.toString();
    }
//    删除评论
//    cid	评论id
    public static String initDeleteShareComment(String cid){
        // Single-pair body "cid=<cid>".
        StringBuffer sb = new StringBuffer();
        sb.append("cid").append("=").append(cid);
        return sb.toString();
    }

//    发微博
//    message	提交内容
//    location	地理位置
//    tipArr	标签ID
//    cirArr	所属圈子
//    uid	用戶登录uid

    public static Map<String, Object> initAddShare(String message, String location, String tipArr, String cirArr,
                        Map<String, InputStream> data, String uid){

        // Body order is message, location, tipArr, cirArr. uid goes only into the map, stored as
        // the given String, and "data" is stored as given.
        Map<String, Object> map = new HashMap<String, Object>();
        StringBuffer initSearchParam = new StringBuffer();
        initSearchParam
                .append("message").append("=").append(message).append("^")
                .append("location").append("=").append(location).append("^")
                .append("tipArr").append("=").append(tipArr).append("^")
                .append("cirArr").append("=").append(cirArr);
        map.put("param", initSearchParam.toString());
        map.put("data", data);
        map.put("uid", uid);
        return map;
    }

//    删除微博
//    sid	微博id

    public static String initDeleteShare(String sid){
        // Single-pair body "sid=<sid>".
        StringBuffer sb = new StringBuffer();
        sb.append("sid").append("=").append(sid);
        return sb.toString();
    }

//    大图
//    share_id	微博id

    public static String initShareBigPic(String share_id) {
        StringBuffer sb = new StringBuffer();
        // A single share_id pair after "&param=".
        sb.append(ConstantValue.SHAREBIGPIC).append("&")
                .append("param").append("=")
                .append("share_id").append("=").append(share_id);
        return sb.toString();
    }

//    个人中心详情
//    uid	用戶uid
//    start	开始项
//    len	条目数

    public static String initUserCenterDetail(String uid, int start, int len) {
        // Same uid, start, len values as initMyThreads, but built as a '^' body with no base
        // address.
        StringBuffer sb = new StringBuffer();
        sb.append("uid").append("=").append(uid).append("^")
                .append("start").append("=").append(start).append("^")
                .append("len").append("=").append(len);
        return sb.toString();
    }

//    个人中心列表
//    uid	用戶uid
    public static String initMyCenterList(String uid) {
        StringBuffer sb = new StringBuffer();
        sb.append("uid").append("=").append(uid);
        return sb.toString();
    }

}
