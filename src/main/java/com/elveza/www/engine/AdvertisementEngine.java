package com.elveza.www.engine;

import java.util.Map;

/**
 * @ClassName:AdvertisementEngine
 * @Package com.elveza.www.engine
 */
public interface AdvertisementEngine {
    /**
     * 得到广告图片与链接地址
     * @param url
     * @return
     */
    public Map<String, String> getAdvertisment(String url);

    /**
     * 获取帖子的广告的图片与链接
      * @param url
     * @return
     */
    public Map<String, String> getPostsAdvertisment(String url);

    /**
     * 获取新版广告标识
     * @param url
     * @return
     */
    public Map<String, Object> getNewAD(String url);

    /**
     * 得到是否开启google广告
     * @param url
     * @return
     */
    public Map<String, String> getGroupGoogleAdmob(String url);

    /**
     * 得到文章列表是否开启google广告
     * @param url
     * @return
     */
    public Map<String, String> getArticleGoogleAdmob(String url);

    /**
     * 获取文章列表的广告的图片与链接
     * @param url
     * @return
     */
    public Map<String, String> getArticleAdvertisment(String url);
}
