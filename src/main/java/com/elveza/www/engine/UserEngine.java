package com.elveza.www.engine;

import java.util.Map;

/**
 * @ClassName:UserEngine
 * @Package com.elveza.www.engine
 * @description 用户相关的接口
 */
public interface UserEngine {
    /**
     * 登录
     * @param url
     * @return
     */
    public Map<String, Object> loginUser(String url);
    /**
     * 注册
     * @param loginMap
     * @return
     */
    public Map<String, Object> registUser(Map<String, Object> loginMap);
    /**
     * 用户通过电话找回密码
     * @param url
     * @return
     */
    public Map<String, Object> userRetrievePasswordByPhone(String url);
    /**
     * 用户通过邮箱与原用户名找回密码
     * @param url
     * @return
     */
    public Map<String, Object> RetrievePassword(String url);
    /**
     * 验证用户用户名与邮箱是否重复
     * @param url
     * @return
     */
    public Map<String, Object> checkUser(String url);
    /**
     * 根据code获取城市名
     * @param url
     * @return
     */
    public Map<String, Object> getCity(String url);

    /**
     * 获取用户性别
     * @param
     * @return
     */
    public Map<String, Object> getGender(String url);

    /**
     * 根据type来获取对应的标签
     * @param
     * @param type
     * @return
     */
    public Map<String, Object> getTagList(String url,String type);

    /**
     * 获取用户感兴趣的列表
     * @param
     * @return
     */
    public Map<String, Object> getInterestList(String url);

    /**
     * 添加用户感兴趣的内容
     * @param
     * @return
     */
    public Map<String, Object> addInterest(String url);
    /**
     * 添加用户标签
     * @param
     * @return
     */
    public Map<String, Object> addTag(String url,String type);

    /**
     * 删除用户标签标签
     * @param
     * @return
     */
    public Map<String, Object> delTag(String url,String type);

    /**
     * 获取推荐列表
     * @param
     * @return
     */
    public Map<String, Object> getRecommendList(String url);
    /**
     * 根据切头像
     * @param
     * @return
     */
    public Map<String, Object> updateUserHead(String url,Map<String, Object> loginMap);

    /**
     * Uploads a user background with the given map, like updateUserHead.
     */
    public Map<String, Object> updateUserBackground(String url,Map<String, Object> loginMap);
    /**
     * 根据修改自己的介绍
     * @param
     * @return
     */
    public Map<String, Object> updateMyIntroduction(String url,String introduction);
    /**
     * 用户请求操作成功接口
     */
    public Map<String, Object> userOperatesSucess(String url,String broadcast,String tipsource);
    /**
    * 退出登录
    * */
    public  Map<String, Object> LogoutUser(String url);
}
