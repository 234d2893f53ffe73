package com.elveza.www.engine;

import java.util.Map;

/**
 * @ClassName:ForumGroupOthersEngine
 * @Package com.elveza.www.engine
 * @description 普通板块接口的Engine
 */
public interface ForumGroupOthersEngine {
    /**
     * 获得帖子列表
     * @param url 接口
     * @return
     */
    public Map<String, Object> getForumGroupOthersPosts(String url);

    /**
     * 发布帖子
     * @param url 接口
     * @return
     */
    public Map<String,Object> publishForumPosts(String url, Map<String, Object> params,int type);

    /**
     * 回复帖子
     * @param url 接口
     * @return
     */
    public Map<String,Object> replyForumPosts(String url,Map<String, Object> params,int type);
}
