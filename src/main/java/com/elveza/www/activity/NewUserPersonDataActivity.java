/*
 * Registration step that collects an avatar, a user name and a city, then hands them with the
 * phone, code and password from the previous screen to SexChooseActivity. initData builds a
 * province table and a city list from assets for the city picker, whose OnSelect callback sets
 * cityID. The avatar goes through album selection (request 9162), then a square crop, and the
 * cropped image is read into buff. Pressing next validates avatar, name and city, checks the name
 * on a worker thread, and opens the next screen only when mHandler receives CHECK_SUCCESS.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.album.MultiImageSelectorActivity;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.crop.Crop;
import com.elveza.www.domain.Province;
import com.elveza.www.domain.ProvinceCity;
import com.elveza.www.engine.UserEngine;
import com.elveza.www.engine.impl.UserEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.FileUtils;
import com.elveza.www.util.ImageUtils;
import com.elveza.www.util.JsonUtils;
import com.elveza.www.util.SoftKeyBoardUtils;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.CircleImageView;
import com.elveza.www.view.SelectCityPopWindow;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("HandlerLeak")
public class NewUserPersonDataActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Also used as the BaseActivity tag.
     */
    private final static String TAG = NewUserPersonDataActivity.class.getSimpleName();
    private CircleImageView userLogo;
    private ImageView photoLogo;
    private SelectCityPopWindow popWindow;
    private EditText mUserName;
    private TextView mLocation;
    private File mTempDir;
    private Button mNext;
    /**
     * Message codes for mHandler after the user-name check.
     */
    private static final int CHECK_SUCCESS = 1;
    private static final int CHECK_FAILED = -1;
    private Uri userHeadUri;

    private String mobileNums;
    private String verNums;
    private String userName;
    private String passWd;
    /**
     * Stays null until the city picker reports a non-blank index; the next button refuses to
     * continue while it is empty.
     */
    private String cityID;
    /**
     * Cropped avatar bytes; null until a crop succeeds, and its presence is the first check when
     * next is pressed.
     */
    private byte[] buff;

    private List<ProvinceCity> provinceCitys;
    private String[] strProvinces;
    private Province[] provinces;
    private UserEngine mEngine;
    /**
     * Passed to SelectCityPopWindow so the picker can write the chosen city back into this
     * activity.
     */
    private OnSelect onSelect = new OnSelect();

    @Override
    protected void initView() {
        super.setTag(TAG);
        setContentView(R.layout.activity_person_data);
        findViewById(R.id.iv_GoBack).setVisibility(View.GONE);
        titleTV = (TextView) findViewById(R.id.tv_Title);
        setActivityTitle(R.string.center_info);
        userLogo = (CircleImageView) findViewById(R.id.person_data_user_logo);
        photoLogo = (ImageView) findViewById(R.id.person_data_user_photo);
        mUserName = (EditText) findViewById(R.id.person_data_userName);
        mLocation = (TextView) findViewById(R.id.person_data_location);
        mNext = (Button) findViewById(R.id.person_data_next);
    }

    /**
     * Reads the city list asset into one string with line breaks dropped; on an IOException it
     * returns an empty string.
     */
    private String readAssest() {
        AssetManager assetManager = getAssets();
        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("city.json");
            // The asset is decoded as GBK, so the file must be saved in that encoding for names to
            // read correctly.
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream, "GBK"));

            String line = "";

            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return stringBuilder.toString();
    }

    @Override
    protected void initData() {
        mEngine = new UserEngineImpl();
        // Fixed at 34 slots; the loop fills one slot per entry of province_array, so the array
        // must not have more than 34 entries.
        provinces = new Province[34];
        strProvinces = getResources().getStringArray(R.array.province_array);
        for (int i = 0; i < strProvinces.length; i++) {
            Province province = new Province();
            // IDs are one-based strings: i + 1 is added first and then made a string, so index 0
            // gives "1" and index 33 gives "34".
            province.setProvinceID(i + 1 + "");
            province.setProvinceName(strProvinces[i]);
            provinces[i] = province;
        }
        provinceCitys = JsonUtils.pareseContent(readAssest(), ProvinceCity.class);
        popWindow = new SelectCityPopWindow(NewUserPersonDataActivity.this, provinceCitys, provinces, onSelect);
        Intent intent = getIntent();
        // The incoming keys (phoneNums, verifyCodeNums, passWord) differ from the keys this screen
        // sends on to SexChooseActivity.
        mobileNums = intent.getStringExtra("phoneNums");
        verNums = intent.getStringExtra("verifyCodeNums");
        passWd = intent.getStringExtra("passWord");
        // Crop outputs are written under a Temp folder on external storage; onDestroy deletes that
        // folder.
        mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }
        mNext.setOnClickListener(this);
        photoLogo.setOnClickListener(this);
        mLocation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.person_data_user_photo:// 个人信息的头像,打开相册选择

                goToAlbum();

                break;
            case R.id.person_data_location:
                // Hides the keyboard before the picker appears at the bottom of
                // person_data_layout.
                SoftKeyBoardUtils.hideSoftKeyBoard(getApplicationContext(), mNext);
                if (popWindow != null) {
                    popWindow.showAtLocation((View) findViewById(R.id.person_data_layout), Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.person_data_next:
                SoftKeyBoardUtils.hideSoftKeyBoard(getApplicationContext(), mNext);
                userName = mUserName.getText().toString().trim();

                // Checks run in order avatar, name, city; the first one that fails shows its toast
                // and stops the click.
                if (buff == null || buff.length == 0) {
                    Toast.makeText(NewUserPersonDataActivity.this, "请设置头像", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtil.isEmpty(userName)) {
                    Toast.makeText(NewUserPersonDataActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtil.isEmpty(cityID)) {
                    Toast.makeText(NewUserPersonDataActivity.this, "位置不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                final boolean checkNet = NetUtils.checkNetWork(getApplicationContext());
                // With no network the click ends here with no message to the user.
                if (checkNet) {
                    ThreadManager.execute(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> paramMap = new HashMap<String, Object>();
                            paramMap.put("userName", userName);
                            // Checks the chosen user name before moving on. The password goes out
                            // only in the registration POST of the next screen, never in this URL.
                            Map<String, Object> map = mEngine.checkUser(UrlUtils.getGetParams(ConstantValue.CHECKPHONEUSERNAME, paramMap));
                            String code = (String) map.get("code");
                            String msg = (String) map.get("msg");
                            // Code "1" means the name was accepted; any other code sends the
                            // server's msg to be shown as a toast.
                            if ("1".equals(code)) {
                                Message.obtain(mHandler, CHECK_SUCCESS).sendToTarget();
                            } else {
                                Message.obtain(mHandler, CHECK_FAILED, msg).sendToTarget();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callback for the city picker: the label always shows the text, but cityID changes only for a
     * non-blank index, so a blank index keeps the previous selection.
     */
    public class OnSelect {
        public void onSelect(String text, String index) {
            mLocation.setText(text);
            if (StringUtils.isNotBlank(index))
                cityID = index;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_FAILED:
                    // Skips the toast if the activity is already closing, since the check reply
                    // can arrive after the user has left.
                    if (!isFinishing()) {
                        Toast.makeText(NewUserPersonDataActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CHECK_SUCCESS:
                    // Everything gathered so far, including the avatar bytes, is passed as extras
                    // under new keys (mobileNums, verNums, passWd).
                    Intent intent = new Intent(NewUserPersonDataActivity.this, SexChooseActivity.class);
                    intent.putExtra("mobileNums", mobileNums);
                    intent.putExtra("verNums", verNums);
                    intent.putExtra("userName", userName);
                    intent.putExtra("passWd", passWd);
                    intent.putExtra("cityID", cityID);
                    intent.putExtra("buff", buff);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Opens the album in single-select mode with a camera option; the result returns under request
     * code 9162.
     */
    private void goToAlbum() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示相机
        intent.putExtra("show_camera", true);
        // 单选模式
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, 9162);

    }

    private void beginCrop(Uri source) {
        // A timestamp in the name keeps each crop output separate, e.g. Temp_ followed by the
        // current milliseconds.
        String fileName = "Temp_" + String.valueOf(System.currentTimeMillis());
        File cropFile = new File(mTempDir, fileName);
        Uri outputUri = Uri.fromFile(cropFile);
        // The 1:1 aspect makes the avatar square.
        new Crop(source).output(outputUri).withAspect(1, 1).setCropType(false).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the previous avatar and buff stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9162) {
                List<String> mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                // All selected paths are joined into one string; with single selection that is
                // just the one chosen path.
                for (String p : mSelectPath) {
                    sb.append(p);
                }
                beginCrop(Uri.fromFile(new File(sb.toString())));
            } else if (requestCode == 6709) {
                handleCrop(resultCode, data);
            }
        }
    }

    /**
     * Shows the cropped image, then copies the stream from decodeBitmap2Upload (given 800 by 800)
     * into buff.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            userHeadUri = Crop.getOutput(result);
            userLogo.setImageURI(userHeadUri);
            InputStream inputStream = ImageUtils.decodeBitmap2Upload(Crop.getOutput(result).getPath(), 800.0f, 800.0f);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] aa = new byte[100];
            try {
                while (true) {
                    // Reads in 100-byte chunks and stops at the first read that returns zero or
                    // less, which covers the -1 end-of-stream value.
                    int rc = inputStream.read(aa, 0, 100);
                    if (rc <= 0)
                        break;
                    baos.write(aa, 0, rc);
                }
                // Assigned only after the whole stream is read, so an IOException leaves buff at
                // its earlier value.
                buff = baos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Deletes the whole Temp folder, including every crop output made on this screen.
        if (mTempDir.exists()) {
            FileUtils.deleteFile(mTempDir);
        }
        super.onDestroy();
    }

    /**
     * Back does nothing here, and the back arrow is hidden in initView, so the screen can be left
     * only by going forward.
     */
    @Override
    public void onBackPressed() {
    }
}
