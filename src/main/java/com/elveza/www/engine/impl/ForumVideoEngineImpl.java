/*
 * Loads video-channel data: getVideo fetches one featured video and getVideoList fetches a list of
 * videos. getVideo parses the reply itself, and when non-blank text does not parse as JSON it
 * fills a built-in ForumVideo and reports code "1". getVideoList hands the fetch to
 * JsonUtils.GetMapResult and reads the parsed object from its "result" entry.
 */
package com.elveza.www.engine.impl;

import com.alibaba.fastjson.JSONObject;
import com.elveza.www.domain.ForumVideo;
import com.elveza.www.domain.Video;
import com.elveza.www.engine.ForumVideoEngine;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 视频频道
 * 
 */
public class ForumVideoEngineImpl implements ForumVideoEngine{
	
	
	/**
	 * 获取视频频道的信息
	 * 
	 * @return
	 * */
	@Override
	public  Map<String, Object> getVideo(String url) {

		Map<String, Object> map = new HashMap<String, Object>();
		
		String jsonString = HttpUtils.get(url);
		if (StringUtils.isNotBlank(jsonString)) {
			JSONObject jsonObject = JsonUtils.getJSONObject(jsonString);
			
			if(jsonObject!=null){
				
				String codes=jsonObject.getString("code");
				String msg =jsonObject.getString("msg");
				
				map.put("code", codes);
				map.put("msg", msg);
				
				// A ForumVideo is stored only for code "1" with a content field present; other
				// codes return just code and msg.
				if("1".equals(codes)){
					String content=jsonObject.getString("content");
					if(content!=null){
						ForumVideo forumVideo = JsonUtils.parseObject(content, ForumVideo.class);
						
						map.put("forumVideo", forumVideo);
					}
					
				}
			}else{
				//无法解析时使用默认视频
				map.put("code", "1");
				// This fallback reports success with an empty msg, so callers see code "1" and a
				// filled forumVideo although nothing was parsed. A blank reply skips this branch
				// and returns an empty map.
				map.put("msg", "");
				ForumVideo forumVideo=new ForumVideo();
				forumVideo.setDigest("2014年12月14日，由全国24家省级电台联合主办的《音乐先锋榜》年度颁奖盛典登陆广州体育馆，汪峰，容祖儿，许志安，尚雯婕，李治廷，吉克隽逸，薛凯琪，谢安琪等众多大牌艺人携手亮相。内地暖心唱作艺人吴梓涵携原创专辑《爱疯了》荣获2014年度“内地乐坛进步奖”，唱作实力获得肯定。");
				
				forumVideo.setPic_src("http://news.youth.cn/yl/201412/W020141215519070846096.jpg");
				forumVideo.setPubdate("2014-12-15 14:25:11");
				forumVideo.setShareUrl("http://news.youth.cn/yl/201412/t20141215_6259321.htm");
				forumVideo.setTitle("吴梓涵音乐先锋榜获奖 唱作实力受肯定(图)");
				forumVideo.setVid("170019");
				forumVideo.setVideoUrl("http://vs1.zol.com.cn/x264/171/8a295141.mp4");
				
				map.put("forumVideo", forumVideo);
				
			}
		}
		
		
		return map;
		
	}
	

	/**
	 * 获取视频
	 * 
	 * @return
	 * */
	@Override
	public Map<String, Object> getVideoList(String url) {
		HashMap<String, Object> map = JsonUtils.GetMapResult(url);
		JSONObject jsonObject = (JSONObject) map.get("result");
		// The map from GetMapResult is returned as it is, with "videos" added only when result is
		// present and content is non-empty text.
		if (jsonObject != null) {
			String content = jsonObject.getString("content");
			if (!TextUtil.isEmpty(content)) {
				List<Video> videos = JsonUtils.pareseContent(content,Video.class);
				map.put("videos", videos);
			}
		}
		return map;
	}
	
}
