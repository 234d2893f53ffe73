/*
 * Fetches the circle and square listing pages over HTTP GET and turns the JSON reply into typed
 * lists stored in a map. Both methods put code and msg first, then parse content only when code is
 * "1". Each array under content is read as a raw JSON string and converted by
 * JsonUtils.pareseContent into a list of its domain class. The class has no fields, so nothing is
 * shared between calls.
 */
package com.elveza.www.engine.impl;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.domain.CircleMenu;
import com.elveza.www.domain.SquareHotBrand;
import com.elveza.www.domain.SquareHotLabel;
import com.elveza.www.domain.SquareHotNewMember;
import com.elveza.www.domain.SquareHotSuperCircle;
import com.elveza.www.domain.SquareHotTodayNice;
import com.elveza.www.domain.SquareHotTopic;
import com.elveza.www.engine.CircleRecommendEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * @ClassName:CircleRecommendEngineImpl
 * @Package com.elveza.www.engine.impl
 */
public class CircleRecommendEngineImpl implements CircleRecommendEngine {
    @Override
    public Map<String, Object> getCricleList(String url) {
        HashMap<String,Object> map =new HashMap<>();
        String jsonString= HttpUtils.get(url);
        if(StringUtils.isNotBlank(jsonString)){
            JSONObject jsonObject =JsonUtils.getJSONObject(jsonString);
            if(jsonObject !=null){
                String code=jsonObject.getString("code");
                String msg=jsonObject.getString("msg");
                map.put("code",code);
                map.put("msg",msg);
                if("1".equals(code)){
                    JSONObject content=jsonObject.getJSONObject("content");
                    // A code of "1" must come with a content object, because content is
                    // dereferenced here without a null check.
                    String articleAdArrStr=content.getString("menuArray");
                    String hotTopicArrStr=content.getString("topArray");

                    // menuArray is parsed into CircleMenu items and topArray into SquareHotTopic
                    // items. Each list is stored under the same key it had in the reply.
                    List<CircleMenu> articleAdArr=JsonUtils.pareseContent(articleAdArrStr, CircleMenu.class);
                    List<SquareHotTopic> hotTopicArr=JsonUtils.pareseContent(hotTopicArrStr,SquareHotTopic.class);
                    map.put("topArray",hotTopicArr);

                    map.put("menuArray",articleAdArr);


                }
            }
        }
        return map;
    }

    @Override
    public Map<String, Object> getSquareList(String url) {

        HashMap<String,Object> map =new HashMap<>();
        String jsonString= HttpUtils.get(url);
        if(StringUtils.isNotBlank(jsonString)){
            JSONObject jsonObject =JsonUtils.getJSONObject(jsonString);
            if(jsonObject !=null){
                String code=jsonObject.getString("code");
                String msg=jsonObject.getString("msg");
                map.put("code",code);
                map.put("msg",msg);
                if("1".equals(code)){
                    JSONObject content=jsonObject.getJSONObject("content");
                    String hotBrandArrayStr=content.getString("hotBrandArray");
                    String hotTipArrayStr=content.getString("hotTipArray");
                    String memberNewArrayStr=content.getString("memberNewArray");
                    String superCircleArrayStr=content.getString("superCircleArray");
                    String todayNiceArrayStr=content.getString("todayNiceArray");
                    String topArrayStr=content.getString("topArray");



                    // The six arrays are parsed independently of one another. An array missing
                    // from content reaches pareseContent as a null string.
                    List<SquareHotBrand> hotBrandArr=JsonUtils.pareseContent(hotBrandArrayStr,SquareHotBrand.class);
                    List<SquareHotLabel> hotLabelArr=JsonUtils.pareseContent(hotTipArrayStr,SquareHotLabel.class);
                    List<SquareHotNewMember> newMemberArr=JsonUtils.pareseContent(memberNewArrayStr,SquareHotNewMember.class);
                    List<SquareHotSuperCircle> superCircleArr=JsonUtils.pareseContent(superCircleArrayStr,SquareHotSuperCircle.class);
                    List<SquareHotTodayNice> todayNiceArr=JsonUtils.pareseContent(todayNiceArrayStr,SquareHotTodayNice.class);
                    List<SquareHotTopic> hotTopicArr=JsonUtils.pareseContent(topArrayStr,SquareHotTopic.class);

                    // Some keys are renamed on the way in: hotTipArray is stored as hotLabelArray,
                    // memberNewArray as newMemberArray, and topArray as hotTopicArray. Callers
                    // must read these new keys, not the names used in the reply.
                    map.put("hotBrandArray",hotBrandArr);
                    map.put("hotLabelArray",hotLabelArr);
                    map.put("newMemberArray",newMemberArr);
                    map.put("superCircleArray",superCircleArr);
                    map.put("todayNiceArray",todayNiceArr);
                    map.put("hotTopicArray",hotTopicArr);



                }
            }
        }
        // When code is not "1", the map holds only code and msg. It is empty when the body is
        // blank or cannot be parsed.
        return map;
    }
}
