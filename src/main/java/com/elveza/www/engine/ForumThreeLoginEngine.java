package com.elveza.www.engine;

import java.util.Map;

/**
 * Checks user names and binds third-party accounts to forum accounts.
 */
public interface ForumThreeLoginEngine {
    /**
     * 验证用户新注册用户名是否重复
     *
     * @param url
     * @return
     */
    public Map<String, Object> checkUserName(String url);

    /**
     * 新浪第三方登录账号与论坛账号绑定
     * @param url
     * @return
     */
    public  Map<String, Object> bindSinaUser(String url);

    /**
     * 微信第三方登录账号与论坛账号绑定
     * @param url
     * @return
     */
    public  Map<String, Object> bindWeiXinUser(String url);

    /**
     * qq第三方登录账号与论坛账号绑定
     * @param url
     * @return
     */
    public Map<String, Object> bindQQUser(String url);
}
