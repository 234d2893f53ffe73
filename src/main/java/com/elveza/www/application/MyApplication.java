/*
 * Application subclass that prepares process-wide state once at startup. onCreate stores the
 * instance and device and app details in static fields, and records the app version in
 * preferences, raising an upgrade flag when the stored value changes. It also requests a location
 * fix when a network is available, configures the shared image loader, and installs push message
 * and click handlers. The push handler writes into mMessageDao, and the location listener stops
 * the same mLocationClient that initBDLocation started, so both depend on onCreate having run
 * first.
 */
package com.elveza.www.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elveza.www.R;
import com.elveza.www.dao.SystemMessageDao;
import com.elveza.www.domain.SystemMessage;
import com.elveza.www.fragment.PictureFragment;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.AppUtils;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.SharedPreferencesUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	/**
	 * Assigned in onCreate; getInstance returns null before the framework has called onCreate.
	 */
	private static MyApplication instance;

	// 是否显示文章列表广告
	public static boolean showArticleListAdv = true;
	// 是否显示论坛列表广告
	public static boolean showPostsListAdv = true;

	/**
	 * 是否是刚进入时加载数据
	 */
	public static boolean isLoading = false;

	/**
	 * 该手机的IMEI
	 */
	public static String imei;
	/**
	 * 硬件信息
	 */
	public static String hardwareName;

	/**
	 * 系统版本号
	 */
	public static String sysVersionCode;

	/**
	 * 移动客户端当前版本号
	 */
	public static String appVersionCode;

	/**
	 * 判断是讨论组还是圈子
	 */
	public static String isGroup = "1";

	/**
	 * 图片频道当前的页和全部的页
	 */
	public static PictureFragment fragment;
	/**
	 * Static list shared across the whole process; this class only creates it and never adds or
	 * removes entries.
	 */
	public static List<PictureFragment> pictureFragements = new ArrayList<PictureFragment>();
	public String imgPath;

	/**
	 * 友盟推送消息
	 */
	private PushAgent mPushAgent;
	private SystemMessageDao mMessageDao;

	/**
	 * 获取百度定位
	 */
	private LocationClient mLocationClient = null;
	/**
	 * Created during field initialization so the listener exists before initBDLocation registers
	 * it.
	 */
	private BDLocationListener myListener = new MyLocationListener();

	/**
	 * 初始化百度定位
	 */
	private void initBDLocation() {
		// Without a network the client is never created and mLocationClient stays null; the
		// listener's delayed stop checks for that.
		if (NetUtils.checkNetWork(getApplicationContext())) {
			mLocationClient = new LocationClient(this); // 声明LocationClient类
			mLocationClient.registerLocationListener(myListener); 
			
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true); // 打开gps
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置高精度优先
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Asks for repeated fixes at a 1000 ms interval; MyLocationListener stops the client
			// 4000 ms after a fix arrives, so a few further fixes may be saved before it stops.
			option.setScanSpan(1000);
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getImgPath() {
		return imgPath;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Initialized before anything else so static preference reads such as the "login_user_id"
		// lookups in activities have a context to work with.
		SharedPreferencesHelper.init(this);
		instance = this;
		imei = AppUtils.getPhoneIMEI(getApplicationContext());
		hardwareName = AppUtils.getOsHardwareName();
		sysVersionCode = AppUtils.getOsVersionCode(getApplicationContext());
		appVersionCode = AppUtils.getAppVersion(getApplicationContext());
		mMessageDao = new SystemMessageDao(getApplicationContext());
		initBDLocation();
		// An empty stored version means no version was recorded yet, so the current one is saved
		// without raising the upgrade flag. Otherwise any stored value other than the literal
		// "2.2.0" sets the upgrade flag and overwrites it with appVersionCode. For example, a
		// stored "2.1.0" raises the flag and is replaced.
		if ("".equals(SharedPreferencesUtils
				.getVersionCode(getApplicationContext()))) {
			SharedPreferencesUtils.updateVersionCode(getApplicationContext(),
					appVersionCode);
		} else {
			if (!"2.2.0".equals(SharedPreferencesUtils
					.getVersionCode(getApplicationContext()))) {
				SharedPreferencesUtils.updateUpgradeApp(
						getApplicationContext(), true);
				SharedPreferencesUtils.updateVersionCode(
						getApplicationContext(), appVersionCode);
			}
		}

		// Must run before any ImageLoader.getInstance().displayImage call, such as the one in
		// BlackActivity.
		initImageCache();
		// ==================友盟推送=====================
		mPushAgent = PushAgent.getInstance(this);
		/**
		 * 处理收到的推送消息并生成通知
		 */
		UmengMessageHandler messageHandler = new UmengMessageHandler() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public Notification getNotification(Context context, UMessage msg) {

				// Each incoming push becomes a SystemMessage stamped in whole seconds, so 5000 ms
				// since the epoch is stored as "5".
				SystemMessage mSystemMessage = new SystemMessage();
				mSystemMessage.setTitle(msg.title);
				mSystemMessage.setContent(msg.text);
				mSystemMessage.setTime(System.currentTimeMillis() / 1000 + "");
				
				int adType = Integer.valueOf(msg.extra.get("adType"));
				mSystemMessage.setAdType(adType);
				Intent intent_Push = new Intent("Push");
				Intent intent_Remind = new Intent("Remind");
				// Routing by adType: 0, 2, 5, 7 and 8 do nothing here, and 6 is the only type
				// saved to the DAO, with "sysid" as its mark id. 9 broadcasts "Push" and every
				// other value broadcasts "Remind". A notification is built for every type.
				if(adType != 0 && adType != 2 && adType != 5){
					if(adType == 6){
						mSystemMessage.setMarkId(msg.extra.get("sysid"));
						mMessageDao.insert(mSystemMessage);
					}else if(adType == 7||adType == 8){
					}else if(adType == 9){
						sendBroadcast(intent_Push);
					}else{
						sendBroadcast(intent_Remind);
					}
				}
				Notification mNotification;
				// builder_id 1 selects the custom push_notification_view layout; any other id
				// falls back to the library's default notification.
				switch (msg.builder_id) {
				case 1:
					// 默认为0，若填写builder_id,则根据builder_id来设置notification的样式，开发者可以在网站上提前设置
					NotificationCompat.Builder builder = new NotificationCompat.Builder(
							context);
					RemoteViews myRemindNoRemoteViews = new RemoteViews(
							context.getPackageName(),
							R.layout.push_notification_view);
					myRemindNoRemoteViews.setTextViewText(
							R.id.notification_title, msg.title);
					myRemindNoRemoteViews.setTextViewText(
							R.id.notification_context, msg.text);
					builder.setContent(myRemindNoRemoteViews);
					builder.setAutoCancel(true);
					mNotification = builder.build();
					// The custom RemoteViews are also assigned straight to contentView, not only
					// through the builder.
					mNotification.contentView = myRemindNoRemoteViews;
					break;
				default:
					mNotification = super.getNotification(context, msg);
					break;
				}
				return mNotification;
			}
		};
		mPushAgent.setMessageHandler(messageHandler);

		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void launchApp(Context context, UMessage msg) {
				// Tapping a notification opens the app through the library's default behaviour.
				super.launchApp(context, msg);
			}

			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				// A custom action shows the message's custom payload as a long toast.
				Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);

	}

	private void initImageCache() {
		// 缓存文件的目录
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "/55BBS/cache");
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
		configBuilder.threadPriority(3);
		// 内存中不缓存同一图片的多种尺寸
		configBuilder.denyCacheImageMultipleSizesInMemory();
		configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 磁盘缓存最大大小
		configBuilder.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		// 设置缓存在磁盘数目
		configBuilder.diskCacheFileCount(200); // 最多缓存200张图片
		// 设置磁盘缓存目录
		try {
			// The LRU cache caps disk use at 50 MiB and 200 files. If its constructor throws
			// IOException, the fallback UnlimitedDiscCache uses the same directory with no size or
			// count limit.
			configBuilder.diskCache(new LruDiscCache(cacheDir, null,
					new Md5FileNameGenerator(), 50 * 1024 * 1024, 200));
		} catch (IOException e) {
			configBuilder.diskCache(new UnlimitedDiscCache(cacheDir));
		}

		// 设置任务处理顺序为后进先出(LIFO)
		configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);

		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
		// 是否开启磁盘缓存
		options.cacheOnDisk(true);
		// 如果URL为空的时候，显示的图片
		options.showImageForEmptyUri(R.drawable.pic_load_default);
		// 当加载出错的时候，显示的图片
		options.showImageOnFail(R.drawable.pic_load_default);
		// 正加载的时候显示的图片
		options.showImageOnLoading(R.drawable.pic_load_default);

		// IN_SAMPLE_INT decodes with a whole-number sample factor to reduce memory.
		options.imageScaleType(ImageScaleType.IN_SAMPLE_INT);

		// RGB_565 takes 2 bytes per pixel instead of 4, so a 1000×1000 image decodes to about 2 MB
		// rather than 4 MB.
		options.bitmapConfig(Bitmap.Config.RGB_565);
		// Each loaded image fades in over 200 ms.
		options.displayer(new FadeInBitmapDisplayer(200));
		configBuilder.defaultDisplayImageOptions(options.build());
		ImageLoader.getInstance().init(configBuilder.build());

	}

	/**
	 * Saves every received fix to preferences and stops the client 4000 ms later. It is an inner
	 * class because it reads the application context and mLocationClient.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Despite the variable name, the first value passed to saveCityLongitudeLatitude
				// is the province.
				String city = location.getProvince();
				String cityPiscture = location.getAddrStr();
				double longitude = location.getLongitude();
				double latitude = location.getLatitude();
				SharedPreferencesUtils.saveCityLongitudeLatitude(
						getApplicationContext(), city, cityPiscture, longitude,
						latitude);
				// 四秒后释放资源
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if ((mLocationClient != null)
								&& mLocationClient.isStarted()) {
							mLocationClient.stop();
						}
					}
				}, 4000);
			}
		}
	}

}
