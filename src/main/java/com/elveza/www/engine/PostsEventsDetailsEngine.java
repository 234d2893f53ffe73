package com.elveza.www.engine;

import java.util.Map;

/**
 * @ClassName:PostsEventsDetailsEngine
 * @Package com.elveza.www.engine
 * @description 帖子活动详情
 */
public interface PostsEventsDetailsEngine {

    /**
     * 返回帖子活动详情的数据
     * @param url
     * @return 返回值HashMap<String,Object>
     */
    public Map<String,Object> getPostsEventsDetails(String url);

    /**
     * 返回帖子活动详情content数据
     * @param url
     * @return 返回值HashMap<String,Object>
     */
    public  Map<String,Object> getPostsEventsDetailsContent(String url);


    /**
     * 获得参加活动用户的列表
     * @param url  接口
     * @return
     */
    public Map<String,Object> getEventList(String url);

}
