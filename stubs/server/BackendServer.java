package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * 后台替身（stand-in backend）：应用原来的服务器拿不到，这里是一个可用的小替代品。 <br>
 * 地址取自系统属性 elveza.server（默认 http://127.0.0.1:8765/），与 ConstantValue 同一个设置。 <br>
 * {base}api?action=名称 按 action 分派到各组处理器；{base}files/名称 提供它保存的文件
 * （上传的图片、占位图、更新包）。 <br>
 * 启动：mvn -q compile exec:java -Dexec.mainClass=server.BackendServer（在项目根目录，data.json 的位置可用 -Delveza.data 改）。 <br>
 * 加接口：在某个 Api 类的 register 里 r.add(action, [签名用的动作名], 处理器)；处理器从 Req 读参数，
 * 在 synchronized (store) 里读写 Store，回 Reply。新的起始数据放进 data.json，用 store.list("键") 读。
 */
public class BackendServer {

	/** 一个接口的处理器 */
	public interface Handler {
		Reply handle(Req q, Store s) throws Exception;
	}

	/** 分派表中的一项：签名所用的动作名（null = 不签名）与处理器 */
	static class Route {
		final String sign;
		final Handler handler;

		Route(String sign, Handler handler) {
			this.sign = sign;
			this.handler = handler;
		}
	}

	/** 分派表：action -> 处理器。各组 Api 类在 register 里登记自己的接口 */
	public static class Routes {
		final Map<String, Route> map = new HashMap<String, Route>();

		/** 不签名的接口 */
		public void add(String action, Handler h) {
			map.put(action, new Route(null, h));
		}

		/** 要签名的接口：sign 是客户端算签名时用的动作名 */
		public void add(String action, String sign, Handler h) {
			map.put(action, new Route(sign, h));
		}
	}

	private static HttpServer server;
	private static Store store;
	private static final Routes routes = new Routes();

	static {
		AccountApi.register(routes);
		PeopleApi.register(routes);
		MessageApi.register(routes);
		SettingApi.register(routes);
		ForumApi.register(routes);
		CircleApi.register(routes);
		SquareApi.register(routes);
	}

	/** 服务器地址：系统属性 elveza.server，和 ConstantValue.SERVER 同一个设置 */
	public static URI address() {
		String s = System.getProperty("elveza.server", "http://127.0.0.1:8765/");
		return URI.create(s.endsWith("/") ? s : s + "/");
	}

	/** 启动（测试在进程内调用）；数据从 data.json 重新载入 */
	public static synchronized Store start() throws IOException {
		stop();
		URI base = address();
		store = Store.load(base.toString());
		Content.merge(store);
		int port = base.getPort() < 0 ? 80 : base.getPort();
		server = HttpServer.create(new InetSocketAddress(base.getHost(), port), 0);
		server.createContext(base.getPath() + "api", BackendServer::api);
		server.createContext(base.getPath() + "files/", BackendServer::files);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		return store;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** 当前的数据（测试读它） */
	public static Store store() {
		return store;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in backend on " + address() + "api  (data: " + Store.dataFile() + ")");
	}

	private static void api(HttpExchange ex) throws IOException {
		Reply r;
		try {
			Req q = Req.read(ex);
			Route route = routes.map.get(q.action);
			if (route == null) {
				r = Reply.fail("未知接口：" + q.action);
			} else if (route.sign != null && !q.signedAs(route.sign, store.appVersion)) {
				r = Reply.fail("签名错误");
			} else {
				r = route.handler.handle(q, store);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = Reply.fail("服务器错误：" + e);
		}
		send(ex, 200, r.type, r.bytes());
	}

	private static void files(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] b = store.file(name);
		if (b == null) {
			send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, Store.typeOf(name), b);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}
}
