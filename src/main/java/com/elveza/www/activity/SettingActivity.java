/*
 * Settings screen that toggles push and automatic image loading, opens other screens, clears the
 * image cache, checks for a new version and offers its download, and logs the account out. Slow
 * work (the version check, the logout request and clearing the cache) runs on ThreadManager worker
 * threads. Results come back through mHandler or runOnUiThread, so view updates happen on the main
 * thread. initData starts a version check whose result is kept in updateInfo. The new-version row
 * later reads that same object to choose between offering a download and showing the server's
 * message. Toggle states are read from SharedPreferencesUtils on each tap rather than cached in
 * fields.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.application.MyApplication;
import com.elveza.www.domain.UpdateInfo;
import com.elveza.www.engine.ForumSettingEngine;
import com.elveza.www.engine.UserEngine;
import com.elveza.www.engine.impl.ForumSettingEngineImpl;
import com.elveza.www.engine.impl.UserEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.service.UpdateService;
import com.elveza.www.util.FileUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("HandlerLeak")
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = SettingActivity.class.getSimpleName();

    /**
     * Values of Message.what that mHandler switches on; with CHECK_FAILED, msg.obj carries a
     * String message, and with CHECK_SUCCESS it carries an UpdateInfo.
     */
    protected static final int CHECK_FAILED = -1;

    protected static final int CHECK_SUCCESS = 1;

    protected static final int LOGOUT_SUCCESS = 3;

    protected static final int PUSH_REQUEST_CODE = 4;


    private Button exitButton;

    private ImageButton newsPush;

    private ImageButton mAutoLoading;

    private TextView mCacheSize;//缓存大小

    private ImageView mIconNews;

    private AlertDialog mLoadDialog;

    /**
     * Holds the result of the latest version check. It is created empty in initData and filled by
     * the checkVersion worker, so until that check succeeds the new-version row has no download
     * URL to offer.
     */
    private UpdateInfo updateInfo;

    private ForumSettingEngine mEngine;

    private UserEngine mUserEngineImpl;

    /**
     * This field is initialised while the activity is constructed on the main thread, so the
     * Handler binds to the main looper and handleMessage may touch views even though the messages
     * are posted from worker threads.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_SUCCESS:         //检测到新版本

                    // A non-blank download URL means an update exists; the badge follows the same
                    // test that onClick applies before offering the download dialog.
                    UpdateInfo info = (UpdateInfo) msg.obj;
                    String url = info.getDownloadUrl();
                    if (StringUtils.isNotBlank(url)) {
                        mIconNews.setVisibility(View.VISIBLE);
                    } else {
                        mIconNews.setVisibility(View.GONE);
                    }
                    break;

                case CHECK_FAILED:

                    // This is the server's msg from a failed check; a blank one is dropped
                    // silently instead of showing an empty toast.
                    String message = (String) msg.obj;
                    if (StringUtils.isNotBlank(message)) {
                        PromptManager.showToast(getApplicationContext(), message, 1000);
                    }
                    break;

                case LOGOUT_SUCCESS:                //login out success

                    // Blanks the stored identity keys, marks the user logged out and saves empty
                    // names with zero user ids, so code that reads these preferences afterwards
                    // sees no signed-in user.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("login_user_id", "");
                    map.put("login_user_name", "");
                    map.put("login_user_headImg", "");

                    SharedPreferencesHelper.saveString(map);
                    SharedPreferencesUtils.updateLoginStatus(getApplicationContext(), false);

                    SharedPreferencesUtils.saveUser(getApplicationContext(), "", "", 0000l);
                    SharedPreferencesUtils.updateUser(getApplicationContext(), "", 0000l, "");

                    // Sending the user to the main screen happens only here, after a confirmed
                    // logout response, and never when the request fails.
                    Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                    startActivity(intent);
                    break;
            }
        }

        ;
    };


    /**
     * Inflates the layout, keeps the views that initData and mHandler update later, and routes
     * every clickable row and toggle to onClick.
     */
    protected void initView() {

        super.setTag(TAG);

        setContentView(R.layout.activity_setting);

        exitButton = (Button) findViewById(R.id.exit_btn);

        newsPush = (ImageButton) findViewById(R.id.im_newspush);

        mAutoLoading = (ImageButton) findViewById(R.id.im_autoLoading);

        mCacheSize = (TextView) findViewById(R.id.tv_size);

        mIconNews = (ImageView) findViewById(R.id.iv_icon_news);

        /*******************************添加监听器******************************************/

        findViewById(R.id.im_goBack).setOnClickListener(this);

        findViewById(R.id.banuser_tv).setOnClickListener(this);

        findViewById(R.id.fontSize_tv).setOnClickListener(this);

        findViewById(R.id.ll_clearCache).setOnClickListener(this);

        findViewById(R.id.rl_newVersion).setOnClickListener(this);      //新版本检测

        findViewById(R.id.recommend_tv).setOnClickListener(this);

        findViewById(R.id.feedback_tv).setOnClickListener(this);

        findViewById(R.id.aboutUs_tv).setOnClickListener(this);

        findViewById(R.id.like_tv).setOnClickListener(this);

        newsPush.setOnClickListener(this);

        mAutoLoading.setOnClickListener(this);

        exitButton.setOnClickListener(this);
    }

    /**
     * Must run after initView, because it writes to newsPush, mAutoLoading and mCacheSize. It sets
     * the toggle images from the saved flags, shows the cache size, creates both engines and then
     * starts the version check.
     */
    protected void initData() {

        boolean pushServe = SharedPreferencesUtils.checkPushServe(this);

        newsPush.setBackgroundResource(pushServe ? R.drawable.btn_on : R.drawable.btn_off);

        boolean autoLoading = SharedPreferencesUtils.checkAutoLoading(this);
        mAutoLoading.setBackgroundResource(autoLoading ? R.drawable.btn_on : R.drawable.btn_off);

        //缓存大小
        File fileDir = StorageUtils.getOwnCacheDirectory(this, "/55BBS/cache");

        // The size is shown only when a cache directory is returned; otherwise the label keeps the
        // text it has from the layout.
        if (fileDir != null) {

            String fileSize = FileUtils.formatFileSize(FileUtils.getFileSize(fileDir));
            mCacheSize.setText(fileSize);
        }

        updateInfo = new UpdateInfo();

        mEngine = new ForumSettingEngineImpl();//论坛设置

        mUserEngineImpl = new UserEngineImpl();//用户相关

        // This call comes last so that mEngine is already assigned when the worker thread started
        // by checkVersion uses it.
        checkVersion();// 检测版本号
    }

    @Override
    public void onClick(View v) {

        // Each clickable view id maps to one action, and most of them record an analytics event
        // with their own event key before acting.
        switch (v.getId()) {

            case R.id.im_goBack:

                onBackPressed();

                break;

            case R.id.im_newspush:

                MobclickAgent.onEvent(SettingActivity.this, "setting_newspush");
                PushAgent mPushAgent=PushAgent.getInstance(this);
                // Flips the saved push flag and updates the toggle image. isEnabled is checked
                // first so that enable or disable is called only when the push agent's state
                // differs from the new setting.
                if (SharedPreferencesUtils.checkPushServe(this)) {
                    SharedPreferencesUtils.updatePushServe(SettingActivity.this, false);
                    newsPush.setBackgroundResource(R.drawable.btn_off);
                    if(mPushAgent.isEnabled()){
                        mPushAgent.disable();
                    }
                } else {
                    SharedPreferencesUtils.updatePushServe(SettingActivity.this, true);
                    newsPush.setBackgroundResource(R.drawable.btn_on);
                    if(!mPushAgent.isEnabled()){
                        mPushAgent.enable();
                    }
                }

                break;

            case R.id.im_autoLoading:                //是否自动加载图片

                MobclickAgent.onEvent(SettingActivity.this, "setting_autoLoading");

                // Flips the saved preference for loading images automatically; only the flag and
                // the toggle image change here.
                if (SharedPreferencesUtils.checkAutoLoading(this)) {

                    SharedPreferencesUtils.updateAutoLoading(SettingActivity.this, false);
                    mAutoLoading.setBackgroundResource(R.drawable.btn_off);

                } else {

                    SharedPreferencesUtils.updateAutoLoading(SettingActivity.this, true);
                    mAutoLoading.setBackgroundResource(R.drawable.btn_on);
                }

                break;

            case R.id.banuser_tv:

                MobclickAgent.onEvent(SettingActivity.this, "setting_blacklist");

                Intent intent1 = new Intent(SettingActivity.this, BanUsersActivity.class);
                startActivity(intent1);

                break;

            case R.id.fontSize_tv:

                MobclickAgent.onEvent(SettingActivity.this, "setting_font");

                Intent intent2 = new Intent(SettingActivity.this, FontSizeActivity.class);
                startActivity(intent2);

                break;

            case R.id.ll_clearCache:            // 清除缓存

                // Shows a confirmation dialog first; the caches are cleared only when the user
                // confirms.
                CalendarCache();
                break;

            case R.id.rl_newVersion:            // 检测新版本

                MobclickAgent.onEvent(SettingActivity.this, "setting_newVersion");

                // There are three outcomes. Without network, a toast appears. With a download URL
                // from the last check, the update dialog opens, unless MyApplication.isLoading
                // shows a download is already running, in which case a toast says so. Otherwise
                // the last check's message is toasted if it is not blank. For example, a check
                // that returned code "1" with a URL leads to the dialog.
                if (NetUtils.checkNetWork(SettingActivity.this)) {

                    if (StringUtils.isNotBlank(updateInfo.getDownloadUrl())) {

                        if (!MyApplication.isLoading) {
                            showDownloadDialog(updateInfo.getDownloadUrl());
                        } else {
                            PromptManager.showToast(this, R.string.setting_new_version_loading, 1000);
                        }

                    } else {
                        if (StringUtils.isNotBlank(updateInfo.getMessage())) {
                            PromptManager.showToast(this, updateInfo.getMessage(), 1000);
                        }
                    }

                } else {
                    PromptManager.showToast(SettingActivity.this, R.string.network_ungelivable, 1000);
                }

                break;

            case R.id.recommend_tv:

                MobclickAgent.onEvent(SettingActivity.this, "setting_recommend");

                Intent intent3 = new Intent(this, AppRecommendActivity.class);
                startActivity(intent3);

                break;

            case R.id.feedback_tv:

                MobclickAgent.onEvent(SettingActivity.this, "setting_feedback");

                Intent intent4 = new Intent(this, ForumFeedBackActivity.class);
                startActivity(intent4);

                break;

            case R.id.aboutUs_tv:

                MobclickAgent.onEvent(SettingActivity.this, "setting_aboutUs");

                Intent intent5 = new Intent(SettingActivity.this, ForumAboutUsActivity.class);
                startActivity(intent5);

                break;

            case R.id.like_tv:

                MobclickAgent.onEvent(SettingActivity.this, "setting_like_us");

                // Opens the app's own store page. The intent is checked first because
                // startActivity throws ActivityNotFoundException when no installed activity
                // handles the market scheme.
                Uri uri = Uri.parse("market://details?id=com.elveza.www");

                Intent intent6 = new Intent(Intent.ACTION_VIEW, uri);

                intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (isIntentAvailable(intent6)) {
                    startActivity(intent6);
                }

                break;

            case R.id.exit_btn:     //注销此账号

                MobclickAgent.onEvent(SettingActivity.this, "setting_exit_id");

                logout();

                break;
        }
    }

    /**
     * Asks for confirmation before logging out. With network and a stored app token, it calls the
     * logout endpoint on a worker thread. Only a response code of "1" posts LOGOUT_SUCCESS, so a
     * refused request leaves the local login data as it was. Without a stored token, confirming
     * does nothing.
     */
    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出当前账号吗?");
        builder.setTitle("提示");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (NetUtils.checkNetWork(getApplicationContext())) {

                    String token = SharedPreferencesHelper.getString("app_token", null);

                    if (!TextUtil.isEmpty(token)) {
                        ThreadManager.execute(new Runnable() {

                            @Override
                            public void run() {

                                String logoutUrl = UrlUtils.initLogoutUrl(SharedPreferencesHelper.getString("app_token", null));

                                // The engine call runs on this worker thread because it does
                                // network I/O; the response code is compared as the String "1".
                                Map<String, Object> map = mUserEngineImpl.LogoutUser(logoutUrl);

                                String code = (String) map.get("code");

                                if ("1".equals(code)) {
                                    Message.obtain(mHandler, LOGOUT_SUCCESS).sendToTarget();
                                }
                            }
                        });
                    }
                } else {
                    PromptManager.showToast(SettingActivity.this, R.string.network_ungelivable, 1000);
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Asks for confirmation, then clears the image loader's disk and memory caches and refreshes
     * the cache-size label.
     */
    private void CalendarCache() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认清理缓存吗?");
        builder.setTitle("提示");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


                // Clearing runs off the main thread because deleting the disk cache is file I/O.
                // The toast and the label refresh are posted back with runOnUiThread, since views
                // may only be changed on the main thread.
                ThreadManager.execute(new Runnable() {

                    @Override
                    public void run() {

                        ImageLoader.getInstance().clearDiskCache();//磁盘缓存

                        ImageLoader.getInstance().clearMemoryCache();//内存缓存

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                PromptManager.showToast(getApplicationContext(), "清除成功!", 1000);


                                // The size is measured again from the directory rather than set to
                                // zero, so the label shows whatever the directory still holds.
                                File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "/55BBS/cache");

                                long fileSize = FileUtils.getFileSize(cacheDir);
                                String cacheSize = FileUtils.formatFileSize(fileSize);
                                mCacheSize.setText(cacheSize);//清除后为0MB
                            }
                        });
                    }
                });
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Returns true when at least one activity resolves the intent as a default-category launch; an
     * empty result list gives false.
     */
    private boolean isIntentAvailable(Intent intent) {

        final PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    // 版本检测
    private void checkVersion() {

        // Runs only when a network is available; without one, updateInfo stays as created. On the
        // worker thread, code "1" copies downloadUrl, isForce and message into updateInfo and
        // posts it as CHECK_SUCCESS, and any other code posts the server's msg as CHECK_FAILED.
        if (NetUtils.checkNetWork(getApplicationContext())) {//1.网络
            ThreadManager.execute(new Runnable() {

                @Override
                public void run() {

                    String url = UrlUtils.initCheckVersion();

                    Map<String, Object> map = mEngine.checkVersion(url);

                    String code = (String) map.get("code");
                    String msg = (String) map.get("msg");

                    if ("1".equals(code)) {

                        String downloadUrl = (String) map.get("downloadUrl");//版本下载地址
                        String isForce = (String) map.get("isForce");
                        String message = (String) map.get("message");

                        updateInfo.setDownloadUrl(downloadUrl);
                        updateInfo.setIsForce(isForce);
                        updateInfo.setMessage(message);

                        // The same updateInfo instance is stored in the field and sent to the
                        // handler, so the badge and the new-version row read the same data.
                        Message.obtain(mHandler, CHECK_SUCCESS, updateInfo).sendToTarget();
                    } else {
                        Message.obtain(mHandler, CHECK_FAILED, msg).sendToTarget();
                    }


                }
            });
        }
    }

    /**
     * 弹出更新apk
     *
     * @param url
     */
    private void showDownloadDialog(final String url) {

        // Back presses and outside taps cannot dismiss this dialog, so the user has to pick one of
        // its two buttons.
        mLoadDialog = new AlertDialog.Builder(this).setMessage("检测到新版本，是否更新?").setTitle("更新提示")
                .setCancelable(false).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (NetUtils.checkNetWork(getApplicationContext())) {//1.网络连接

                            // Set before the service starts, so another tap on the new-version row
                            // shows the loading toast instead of opening a second dialog.
                            MyApplication.isLoading = true;
                            Intent intent = new Intent(getApplicationContext(), UpdateService.class);

                            // The apk name is the URL's last path segment. For "files/app.apk",
                            // lastIndexOf("/") is 5, so the substring from 6 is "app.apk". A URL
                            // with no slash gives -1 + 1 = 0 and keeps the whole string.
                            String apkName = url.substring(url.lastIndexOf("/") + 1, url.length());
                            intent.putExtra("apkName", apkName);
                            intent.putExtra("downloadUrl", url);
                            startService(intent);
                        } else {
                            PromptManager.showToast(getApplicationContext(), R.string.network_ungelivable, 1000);
                        }
                    }
                }).show();
    }


}
