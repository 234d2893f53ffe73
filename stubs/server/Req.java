package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 后台替身（stand-in backend）的请求：按应用的拼法解出参数。 <br>
 * 查询串：action、code、date，以及 GET 的 param=k=v%5Ek=v（解码后以 ^ 分隔）或 startAdSize 之类的直接参数； <br>
 * 请求体：表单 name=value（param、uid）或 multipart（param、uid 与上传的文件）； <br>
 * param 的值再按 ^ 拆成 k=v。
 */
public class Req {

	public String action;
	/** 查询串与表单的直接字段（param、uid、code、date ...） */
	public final Map<String, String> fields = new LinkedHashMap<String, String>();
	/** param 里的 k=v */
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	/** 上传的文件：字段名 -> 内容 */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	static Req read(HttpExchange ex) throws IOException {
		Req q = new Req();
		q.form(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			q.multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (body.length > 0) {
			q.form(new String(body, StandardCharsets.UTF_8));
		}
		q.action = q.fields.get("action");
		q.split(q.fields.get("param"));
		return q;
	}

	/** 测试与工具用：直接由查询串和 param 造一个请求 */
	public static Req of(String action, String param) {
		Req q = new Req();
		q.action = action;
		q.split(param);
		return q;
	}

	/** param 的值，没有时取同名的直接字段 */
	public String get(String key) {
		String v = params.get(key);
		return v != null ? v : fields.get(key);
	}

	public String get(String key, String def) {
		String v = get(key);
		return v == null || v.isEmpty() || "null".equals(v) ? def : v;
	}

	public int num(String key, int def) {
		try {
			return Integer.parseInt(get(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	public long id(String key) {
		try {
			return Long.parseLong(get(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 请求者：表单里的 uid（签名用的那个），没有时取 param 里的 uid */
	public long uid() {
		String v = fields.get("uid");
		if (v == null || v.isEmpty() || "null".equals(v)) {
			v = params.get("uid");
		}
		try {
			return Long.parseLong(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 第一个上传的文件，没有时为 null */
	public byte[] firstFile() {
		return files.isEmpty() ? null : files.values().iterator().next();
	}

	/**
	 * 签名：code = MD5(date + MD5("android" + 版本 + 动作名 + [uid] + "55BBS"))。 <br>
	 * uid 是请求体里直接带的 uid 字段（引擎把签名里的 uid 同时作为字段发来），没有这个字段时签名里也没有 uid。
	 */
	boolean signedAs(String name, String appVersion) {
		String code = fields.get("code");
		String date = fields.get("date");
		if (code == null || date == null) {
			return false;
		}
		String uid = fields.containsKey("uid") ? fields.get("uid") : "";
		return code.equalsIgnoreCase(md5(date + md5("android" + appVersion + name + uid + "55BBS")));
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void split(String param) {
		if (param == null) {
			return;
		}
		for (String kv : param.split("\\^")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				params.put(kv.substring(0, i), kv.substring(i + 1));
			}
		}
	}

	/** a=1&b=2 形式，值按 UTF-8 解码；同名字段取第一个 */
	private void form(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = decode(i < 0 ? kv : kv.substring(0, i));
			String v = i < 0 ? "" : decode(kv.substring(i + 1));
			if (!fields.containsKey(k)) {
				fields.put(k, v);
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void multipart(byte[] body, String boundary) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, sep, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int from = headEnd + 4;
				int to = next - 2; // 去掉分隔符前的 \r\n
				byte[] data = java.util.Arrays.copyOfRange(body, from, Math.max(from, to));
				String name = attr(head, "name");
				if (head.contains("filename=")) {
					files.put(name, data);
				} else if (name != null && !fields.containsKey(name)) {
					fields.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
