package server;

/**
 * 后台替身（stand-in backend）：设置——意见反馈、检查更新、应用推荐页，以及“没有广告”的广告接口。
 */
public class SettingApi {

	static void register(BackendServer.Routes r) {
	}
}
