/*
 * Fetches advertisement settings over HTTP GET and flattens each JSON reply into a map. The
 * String-valued methods share one pattern: they skip a blank or unparsable body, copy code and
 * msg, and read content only when code is "1". The two article methods simply delegate to the
 * group and posts methods. getNewAD instead uses JsonUtils.GetMapResult and adds a parsed NewAD
 * under "AD". The class has no fields, so no state is kept between calls.
 */
package com.elveza.www.engine.impl;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.domain.NewAD;
import com.elveza.www.engine.AdvertisementEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * @ClassName:AdvertisementEngineImpl
 * @Package com.elveza.www.engine.impl
 */
public class AdvertisementEngineImpl implements AdvertisementEngine {
    @Override
    public Map<String, String> getAdvertisment(String url) {
        // An empty map is returned, with no code key, when the body is blank or is not JSON. A
        // missing code key therefore means no JSON reply was read.
        HashMap<String,String> map=new HashMap<>();
        String jsonString= HttpUtils.get(url);
        if(StringUtils.isNotBlank(jsonString)){
            JSONObject jsonObject =JsonUtils.getJSONObject(jsonString);
            if(jsonObject !=null){
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                map.put("code",code);
                map.put("msg",msg);
                // Putting the literal first means a missing code (null) just skips the content
                // block instead of throwing.
                if("1".equals(code)){
                    JSONObject content =jsonObject.getJSONObject("content");
                    if(content !=null) {
                        String adImageUrl= content.getString("adImageUrl");
                        // getIntValue yields 0 when fullScreen is absent, so the map then holds
                        // "0". The number is stored as text because the map holds only Strings.
                        int fullScreen=content.getIntValue("fullScreen");
                        //广告图片与是否全屏
                        map.put("adImageUrl",adImageUrl);
                        map.put("fullScreen",String.valueOf(fullScreen));
                    }
                }
            }
        }

        return map;
    }

    @Override
    public Map<String, String> getPostsAdvertisment(String url) {
        HashMap<String,String> map=new HashMap<>();
        String jsonString= HttpUtils.get(url);
        if(StringUtils.isNotBlank(jsonString)){
            JSONObject jsonObject =JsonUtils.getJSONObject(jsonString);
            if(jsonObject !=null){
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                map.put("code",code);
                map.put("msg",msg);
                if("1".equals(code)){
                    JSONObject content =jsonObject.getJSONObject("content");
                    if(content !=null) {
                        String adImageUrl= content.getString("adImageUrl");

                        //广告图片与链接
                        map.put("adImageUrl",adImageUrl);
                        // adUrl is read only when content exists. On a failed or non-"1" reply,
                        // both adImageUrl and adUrl are absent from the map rather than null.
                        String adUrl = content.getString("adUrl");
                        map.put("adUrl",adUrl);

                    }
                }
            }
        }

        return map;
    }

    @Override
    public Map<String, String> getGroupGoogleAdmob(String url) {
        HashMap<String,String> map=new HashMap<>();
        String jsonString= HttpUtils.get(url);
        if(StringUtils.isNotBlank(jsonString)){
            JSONObject jsonObject =JsonUtils.getJSONObject(jsonString);
            if(jsonObject !=null){
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                map.put("code",code);
                map.put("msg",msg);
                if("1".equals(code)){
                    JSONObject content =jsonObject.getJSONObject("content");
                    if(content !=null) {
                        // getBooleanValue yields false when isGoogle is missing, so an absent flag
                        // is recorded as "close".
                        boolean isGoogle = content.getBooleanValue("isGoogle");
                        if (isGoogle) {//记录是否开启google广告

                            map.put("isGoogle", "open");
                        } else {
                            map.put("isGoogle", "close");
                        }

                    }
                }
            }
        }

        return map;
    }

    @Override
    public Map<String, Object> getNewAD(String url){
        // GetMapResult performs the fetch itself. The parsed reply is expected under "result" as a
        // JSONObject; the cast throws ClassCastException if that entry holds another type.
        HashMap<String,Object>  map= JsonUtils.GetMapResult(url);
        JSONObject jsonObject=(JSONObject)map.get("result");
        if(jsonObject!=null){
            // content is taken back out as a JSON string and then parsed into a NewAD. The map
            // keeps whatever GetMapResult put in and gains only the "AD" entry.
            String content=jsonObject.getString("content");
            NewAD newAD= JsonUtils.parseObject(content, NewAD.class);
            map.put("AD",newAD);
        }
        return map;
    }

    /**
     * 文章列表的google广告开关，与讨论组的应答相同（isGoogle: open/close）
     */
    @Override
    public Map<String, String> getArticleGoogleAdmob(String url) {
        return getGroupGoogleAdmob(url);
    }

    /**
     * 文章列表的广告，与帖子列表的应答相同（adImageUrl、adUrl）
     */
    @Override
    public Map<String, String> getArticleAdvertisment(String url) {
        return getPostsAdvertisment(url);
    }
}
