package com.elveza.www.engine;

import java.util.Map;

/**
 * Calls for personal info, favorites, bans and the user's own posts.
 */
public interface ForumPersonalEngine {
    /**
     * 获取个人信息
     * @param url 个人信息接口
     * @return 返回结果map
     */
    public Map<String,Object> getPersonalInfo(String url);

    /**
     * 添加收藏
     * @param url 接口url
     * @return
     */
    public Map<String,Object> addFavoriteThread(String url);

    /**
     * 获取用户封禁列表
     * @param url 封禁列表的url
     * @param userID 用户id
     * @return 返回结果的map
     */

    public Map<String,Object> getBanUserList(String url,String userID);

    /**
     * 删除封禁用户
     * @param url 封禁列表的url
     * @param userID 用户id
     * @return 返回结果的map
     */
    public Map<String,Object> delBanUser(String url,String userID);

    /**
     * 收藏列表
     * @param url 接口url
     * @return 返回列表
     */
    public Map<String,Object> getCollectArticleList(String url);
    /**
     * Removes a collected article. The url alone selects the target.
     */
    public Map<String,Object> delCollectArticle(String url);

    /**
     * 获取我的行动列表
     * @param url 接口url
     * @return 返回列表
     */
    public Map<String,Object> getMyAction(String url);

    /**
     * 获取最新的我的帖子列表
     * @param url 接口url
     * @return 返回列表
     */
    public Map<String,Object> getMyArticleList(String url);
}
