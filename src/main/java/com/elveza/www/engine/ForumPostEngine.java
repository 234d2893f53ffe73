package com.elveza.www.engine;

import java.util.Map;

/**
 * @ClassName:ForumPostEngine
 * @Package com.elveza.www.engine
 */
public interface ForumPostEngine {
    /**
     * 获得帖子列表
     * @param url 接口
     * @return
     */
    public Map<String, Object> getForumPostList(String url);

    /**
     * 发布帖子
     * @param url 接口
     * @return
     */
    public Map<String,Object> publishForumPosts(String url, Map<String, Object> params,int type);

    /**
     * 发布分享
     * @param url 接口
     * @return
     */
    public Map<String,Object> publishShare(String url, Map<String, Object> params,int type);

    /**
     * 回复帖子
     * @param url 接口
     * @return
     */
    public Map<String,Object> replyForumPosts(String url,Map<String, Object> params,int type);
}
