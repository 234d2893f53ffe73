package com.elveza.www.engine;

import android.content.Context;

import java.util.Map;

/**
 * @ClassName:ForumSettingEngine
 * @Package com.elveza.www.engine
 */
public interface ForumSettingEngine {

    /**
     * 添加用户意见反馈
     * @param url
     * @param contentMap
     * @return
     */
    public Map<String, Object> sendFeedbakc(String url, String contentMap, Context context);

    /**
     * 检查版本
     * @param url
     * @return
     */
    public Map<String, Object> checkVersion(String url);
}
