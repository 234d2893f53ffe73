package com.elveza.www.engine;

import java.util.Map;

/**
 * Reads comment reminders and the new-reminder flag.
 */
public interface ForumRemindEngine {
    /**
     * 得到评论提醒列表
     * @param url 接口
     * @return
     */
    public Map<String, Object> getCommentList(String url);

    /**
     * 得到是否有新的提醒信息
     * @param url 接口
     * @return
     */
    public Map<String, Object> getIsNewRemind(String url);
}
