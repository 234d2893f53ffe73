package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 后台替身（stand-in backend）的应答：{"code":"1","msg":..,"content":..}。 <br>
 * 引擎只把 code 为字符串 "1" 当作成功；失败一律是 "0" 加上说明。
 */
public class Reply {

	public static final String OK = "1";
	public static final String FAIL = "0";

	final String type;
	final String code;
	final String msg;
	final Object content;
	private final String text;

	private Reply(String type, String code, String msg, Object content, String text) {
		this.type = type;
		this.code = code;
		this.msg = msg;
		this.content = content;
		this.text = text;
	}

	public static Reply ok(Object content) {
		return ok("成功", content);
	}

	public static Reply ok(String msg, Object content) {
		return new Reply("application/json; charset=utf-8", OK, msg, content, null);
	}

	public static Reply fail(String msg) {
		return new Reply("application/json; charset=utf-8", FAIL, msg, "", null);
	}

	/** 一张 HTML 页面（不是 JSON） */
	public static Reply html(String page) {
		return new Reply("text/html; charset=utf-8", null, null, null, page);
	}

	/** {"isSuccess":"1"} 形式的 content */
	public static Reply success() {
		return ok(obj("isSuccess", "1"));
	}

	/** 键值对造一个 JSON 对象：obj("a", 1, "b", "x") */
	public static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		return o;
	}

	/** 从 start 起取 len 条（len <= 0 时取到底） */
	public static <T> List<T> page(List<T> all, int start, int len) {
		int from = Math.max(0, Math.min(start, all.size()));
		int to = len <= 0 ? all.size() : Math.min(all.size(), from + len);
		return all.subList(from, to);
	}

	byte[] bytes() {
		if (text != null) {
			return text.getBytes(StandardCharsets.UTF_8);
		}
		JSONObject o = obj("code", code, "msg", msg, "content", content);
		return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
	}
}
