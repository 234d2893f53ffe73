/*
 * Holds all data in memory, loaded once from the JSON file named by the elveza.data property or
 * the default path. Users, follows, blocks, favorites and pms become typed maps and lists, and
 * every other top-level array is kept as a list of JSONObject under its own key. Ids come from one
 * counter that starts at 1000 and is pushed past the highest loaded user id, and loaded pms get
 * fresh ids from it. file() returns uploaded bytes first, then a short text for the update package
 * name, then a generated 64x64 solid-colour image for any .png or .jpg name, and otherwise null.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * 后台替身（stand-in backend）的数据：全部在内存里，启动时从 stubs/server/data.json 载入。 <br>
 * 处理器在 synchronized (store) 里读写；测试直接读这里的方法。
 */
public class Store {

	/** 一个用户 */
	public static class User {
		public long userId;
		public String userName;
		public String passwd;
		public String phone = "";
		public String email = "";
		/** 1 男，2 女 */
		public String gender = "1";
		public String city = "";
		public String headImg = "";
		public String background = "";
		public String introduction = "";
		public int points;
		public int level = 1;
		public int prestige;
		public String isVip = "0";
		/** 第三方绑定：平台 -> openid */
		public Map<String, String> bound = new HashMap<String, String>();
		/** 个人标签 tipID */
		public List<String> tags = new ArrayList<String>();
		/** 兴趣 sharedID */
		public List<String> interests = new ArrayList<String>();
		/** 关注的圈子 circleID */
		public List<String> circles = new ArrayList<String>();
		public String created = "";
	}

	/** 一条私信 */
	public static class Pm {
		public long id;
		public long from;
		public long to;
		public String content;
		public String date;
		/** 收信人是否已取过 */
		public boolean read;
		/** 删除了这条会话的用户 */
		public Set<Long> hiddenFor = new LinkedHashSet<Long>();
	}

	/** 签名用的版本号（应用的 versionName） */
	public String appVersion = "2.2.0";
	/** 最新版本：newest, file, message, isForce */
	public JSONObject version = new JSONObject();
	public final String base;

	public final Map<Long, User> users = new LinkedHashMap<Long, User>();
	/** 关注：uid -> (被关注的 uid -> 时间) */
	public final Map<Long, Map<Long, String>> follows = new HashMap<Long, Map<Long, String>>();
	/** 黑名单：uid -> 被拉黑的 uid */
	public final Map<Long, Set<Long>> blocks = new HashMap<Long, Set<Long>>();
	public final List<Pm> pms = new ArrayList<Pm>();
	/** 验证码：手机号 -> 码（不发短信，测试从这里读） */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** 登录会话：设备 token -> uid */
	public final Map<String, Long> sessions = new HashMap<String, Long>();
	/** 收藏的帖子：uid -> (tid -> 时间) */
	public final Map<Long, Map<String, String>> favorites = new HashMap<Long, Map<String, String>>();
	/** 上次看提醒的时间（秒）："comment"/"at" + uid -> 时间 */
	public final Map<String, Long> seen = new HashMap<String, Long>();
	/** 统计上报：state/install -> 次数 */
	public final Map<String, Integer> stats = new HashMap<String, Integer>();

	/** 其余按 data.json 的键保存的列表：tags, interests, circles, threads, replies, shares, shareComments, lauds, notices, feedback, apps ... */
	public final Map<String, List<JSONObject>> lists = new HashMap<String, List<JSONObject>>();

	/** 上传的文件：名字 -> 内容 */
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private long nextId = 1000;
	private final Random random = new Random();

	Store(String base) {
		this.base = base;
	}

	public static File dataFile() {
		return new File(System.getProperty("elveza.data", "stubs/server/data.json"));
	}

	static Store load(String base) throws IOException {
		Store s = new Store(base);
		JSONObject d = JSON.parseObject(new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8));
		s.appVersion = d.getString("appVersion");
		s.version = d.getJSONObject("version");
		for (User u : d.getJSONArray("users").toJavaList(User.class)) {
			s.users.put(u.userId, u);
			s.nextId = Math.max(s.nextId, u.userId + 1);
		}
		for (Object o : d.getJSONArray("follows")) {
			JSONArray f = (JSONArray) o;
			s.followsOf(f.getLongValue(0)).put(f.getLongValue(1), f.size() > 2 ? f.getString(2) : s.now());
		}
		for (Object o : d.getJSONArray("blocks")) {
			JSONArray f = (JSONArray) o;
			s.blocksOf(f.getLongValue(0)).add(f.getLongValue(1));
		}
		for (Object o : d.getJSONArray("favorites")) {
			JSONArray f = (JSONArray) o;
			s.favoritesOf(f.getLongValue(0)).put(f.getString(1), s.now());
		}
		for (Pm p : d.getJSONArray("pms").toJavaList(Pm.class)) {
			p.id = s.newId();
			s.pms.add(p);
		}
		for (String key : d.keySet()) {
			Object v = d.get(key);
			if (v instanceof JSONArray && !s.knownKey(key)) {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (Object o : (JSONArray) v) {
					l.add((JSONObject) o);
				}
				s.lists.put(key, l);
			}
		}
		return s;
	}

	private boolean knownKey(String key) {
		return key.equals("users") || key.equals("follows") || key.equals("blocks") || key.equals("favorites") || key.equals("pms");
	}

	// ---- 通用 ----

	public synchronized long newId() {
		return nextId++;
	}

	public String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** "yyyy-MM-dd HH:mm" -> 秒 */
	public static long seconds(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date).getTime() / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	/** 应用的 DateUtils.compareDate 读的形式：秒数的字符串 */
	public static String secs(String date) {
		return String.valueOf(seconds(date));
	}

	/** data.json 里的一个列表（没有时新建一个空的） */
	public synchronized List<JSONObject> list(String key) {
		List<JSONObject> l = lists.get(key);
		if (l == null) {
			l = new ArrayList<JSONObject>();
			lists.put(key, l);
		}
		return l;
	}

	/** 列表里 key 等于 value 的第一项 */
	public synchronized JSONObject find(String list, String key, String value) {
		for (JSONObject o : list(list)) {
			if (value != null && value.equals(o.getString(key))) {
				return o;
			}
		}
		return null;
	}

	/** 文件名 -> 地址；已是完整地址的原样返回 */
	public String url(String name) {
		if (name == null || name.isEmpty() || name.startsWith("http")) {
			return name == null ? "" : name;
		}
		return base + "files/" + name;
	}

	// ---- 用户 ----

	public synchronized User user(long id) {
		return users.get(id);
	}

	public synchronized User userByName(String name) {
		for (User u : users.values()) {
			if (u.userName.equals(name)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User userByPhone(String phone) {
		for (User u : users.values()) {
			if (phone != null && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User userByEmail(String email) {
		for (User u : users.values()) {
			if (email != null && email.equalsIgnoreCase(u.email)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User addUser(String name, String passwd) {
		User u = new User();
		u.userId = newId();
		u.userName = name;
		u.passwd = passwd;
		u.created = now();
		users.put(u.userId, u);
		return u;
	}

	/** 给手机号生成一个新的 6 位验证码 */
	public synchronized String newCode(String phone) {
		String c = String.valueOf(100000 + random.nextInt(900000));
		codes.put(phone, c);
		return c;
	}

	/** 发给这个手机号的验证码（测试用） */
	public synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	// ---- 关注 ----

	public synchronized Map<Long, String> followsOf(long uid) {
		Map<Long, String> m = follows.get(uid);
		if (m == null) {
			m = new LinkedHashMap<Long, String>();
			follows.put(uid, m);
		}
		return m;
	}

	public synchronized void follow(long uid, long other) {
		followsOf(uid).put(other, now());
	}

	public synchronized boolean unfollow(long uid, long other) {
		return followsOf(uid).remove(other) != null;
	}

	public synchronized boolean isFollowing(long uid, long other) {
		return followsOf(uid).containsKey(other);
	}

	/** uid 关注的人，新关注的在前 */
	public synchronized List<Long> followingOf(long uid) {
		List<Long> l = new ArrayList<Long>(followsOf(uid).keySet());
		java.util.Collections.reverse(l);
		return l;
	}

	/** 关注 uid 的人 */
	public synchronized List<Long> followersOf(long uid) {
		List<Long> l = new ArrayList<Long>();
		for (Map.Entry<Long, Map<Long, String>> e : follows.entrySet()) {
			if (e.getValue().containsKey(uid)) {
				l.add(e.getKey());
			}
		}
		return l;
	}

	public synchronized Set<Long> blocksOf(long uid) {
		Set<Long> s = blocks.get(uid);
		if (s == null) {
			s = new LinkedHashSet<Long>();
			blocks.put(uid, s);
		}
		return s;
	}

	public synchronized Map<String, String> favoritesOf(long uid) {
		Map<String, String> m = favorites.get(uid);
		if (m == null) {
			m = new LinkedHashMap<String, String>();
			favorites.put(uid, m);
		}
		return m;
	}

	// ---- 私信 ----

	public synchronized Pm addPm(long from, long to, String content) {
		Pm p = new Pm();
		p.id = newId();
		p.from = from;
		p.to = to;
		p.content = content;
		p.date = now();
		pms.add(p);
		return p;
	}

	/** a 看到的与 b 之间的私信，按时间先后 */
	public synchronized List<Pm> conversation(long a, long b) {
		List<Pm> l = new ArrayList<Pm>();
		for (Pm p : pms) {
			if (!p.hiddenFor.contains(a) && (p.from == a && p.to == b || p.from == b && p.to == a)) {
				l.add(p);
			}
		}
		return l;
	}

	// ---- 文件 ----

	public String saveFile(String prefix, byte[] data) {
		String name = prefix + newId() + ".jpg";
		files.put(name, data);
		return name;
	}

	/** 上传的文件、更新包，或按名字生成的占位图 */
	byte[] file(String name) throws IOException {
		byte[] b = files.get(name);
		if (b != null) {
			return b;
		}
		if (name.equals(version.getString("file"))) {
			return ("stand-in update package " + version.getString("newest")).getBytes(StandardCharsets.UTF_8);
		}
		if (name.endsWith(".png") || name.endsWith(".jpg")) {
			// 占位图：一块纯色，颜色随名字而不同
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Color c = new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					img.setRGB(x, y, c.getRGB());
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, name.endsWith(".png") ? "png" : "jpg", out);
			return out.toByteArray();
		}
		return null;
	}

	static String typeOf(String name) {
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".jpg")) {
			return "image/jpeg";
		}
		if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}
}
