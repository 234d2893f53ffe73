package server;

/**
 * 后台替身（stand-in backend）：消息——消息中心、赞与评论、私信、拉黑、提醒。
 */
public class MessageApi {

	static void register(BackendServer.Routes r) {
	}
}
