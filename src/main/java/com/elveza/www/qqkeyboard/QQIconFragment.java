/*
 * Runs a reply bar with a text field, an emoji panel and a picture panel, and keeps only one of
 * the soft keyboard or a panel open at a time. The two check boxes switch the panels, and
 * soft-keyboard events and onActivityResult close them again. Pictures come back from the album
 * (request 100), the zoom screen (200) or the camera (300) into mDataList. Each non-empty result
 * starts CompressPicture, which refills mImgContainer in the background. The send button checks
 * the text length and then hands the text, the image map and the list to the OnSendClickListener.
 * replyTo and onResume write an "@name:" prefix into the field, and FirstEnterInto makes sure this
 * happens once.
 */
package com.elveza.www.qqkeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.activity.ImageChooseActivity;
import com.elveza.www.activity.ImageZoomActivity;
import com.elveza.www.adapter.PublisPostImageAdapter;
import com.elveza.www.domain.ImageItem;
import com.elveza.www.util.FileUtils;
import com.elveza.www.util.ImageUtils;
import com.elveza.www.util.TextUtil;
import com.elveza.www.view.CameralPopWindow;
import com.elveza.www.view.SelectPictureGridView;
import com.elveza.www.view.dialog.PerfectDialog;

import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Listens to its own check boxes, send button and picture grid. It also receives keyboard events
 * from SoftKeyboardStateHelper and reply requests through
 * ForumGroupPostDetailActivity.OnReplyOrScrollListener.
 */
public class QQIconFragment extends Fragment implements SoftKeyboardStateHelper.SoftKeyboardStateListener
, View.OnClickListener, CompoundButton.OnCheckedChangeListener
, ForumGroupPostDetailActivity.OnReplyOrScrollListener, AdapterView.OnItemClickListener {
    private RelativeLayout mRootView;
    private ViewPager mEmojiPager;
    private LinearLayout mEmojiContent;
    private ScrollView mEmojiPicture;

    private TextView mSend;
    private EditText mEt;
    private RelativeLayout mEmojiTitle;

    /**
     * These check boxes open the emoji panel and the picture panel; onCheckedChanged keeps at most
     * one of them checked.
     */
    private CheckBox mBiaoQing,mTuPian;
    private TextView mPicNum;
    private SelectPictureGridView pictureGridView;
    private PublisPostImageAdapter imageAdapter;
    private SoftKeyboardStateHelper mKeyboardHelper;

    private OnSendClickListener listener;
    private EmojiPagerAdapter adapter;
    private RadioButton dot0;
    private RadioButton dot1;
    private MyOnPageChangeListener pageChangeListener;

    /**
     * True until the reply prefix has been written or an activity result has arrived; onResume
     * writes the prefix only while it is true.
     */
    private boolean FirstEnterInto = true;
    /**
     * Holds the chosen images; album and zoom results replace the whole list, and camera results
     * are appended to it.
     */
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    /**
     * Image streams keyed "data0", "data1", and so on; only CompressPicture.onPostExecute changes
     * its contents, and the same map object is passed to the send listener.
     */
    private HashMap<String, Object> mImgContainer = new HashMap<String, Object>();

    private String mUserName;
    private CameralPopWindow mCameralPopWindow;
    /**
     * Target file of the camera capture; it is kept in the saved state so that request 300 can
     * still read it if the fragment is rebuilt while the camera is open.
     */
    private Uri fileUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the pending camera file before the views exist, because onActivityResult for
        // request 300 reads it.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
        mRootView = (RelativeLayout) inflater.inflate(R.layout.frag_main, container, false);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS flips the keyboard state only when it was not shown with a forced
        // request.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        initWidget(mRootView);
        return mRootView;
    }

    /**
     * Moves the dot indicator for the two emoji pages; any position other than 0 or 1 leaves the
     * dots unchanged.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    dot0.setChecked(true);
                    break;
                case 1:
                    dot1.setChecked(true);
                    break;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Finds the views, wires the listeners and adapters, and attaches the keyboard helper to the
     * window decor view so it can report keyboard opening to onSoftKeyboardOpened.
     */
    private void initWidget(RelativeLayout rootView) {
        mEmojiTitle = (RelativeLayout) rootView.findViewById(R.id.emoji_title);
        mEt = (EditText) mEmojiTitle.findViewById(R.id.et_reply);
        mBiaoQing = (CheckBox) mEmojiTitle.findViewById(R.id.im_biaoqing);
        mTuPian = (CheckBox) mEmojiTitle.findViewById(R.id.im_tupian);
        mPicNum = (TextView) mEmojiTitle.findViewById(R.id.tv_pic_num);
        mPicNum.setVisibility(View.GONE);
        mSend = (TextView) mEmojiTitle.findViewById(R.id.tv_send);
        mEt.addTextChangedListener(new ContentTextWatcher());

        mBiaoQing.setOnCheckedChangeListener(this);
        mTuPian.setOnCheckedChangeListener(this);
        mSend.setOnClickListener(this);

        mEmojiContent = (LinearLayout) rootView.findViewById(R.id.emoji_content);
        mEmojiPager = (ViewPager) mEmojiContent.findViewById(R.id.emoji_pager);
        dot0 = (RadioButton) mEmojiContent.findViewById(R.id.rb_dot0);
        dot1 = (RadioButton) mEmojiContent.findViewById(R.id.rb_dot1);

        adapter = new EmojiPagerAdapter(getChildFragmentManager());
        mEmojiPager.setAdapter(adapter);
        pageChangeListener = new MyOnPageChangeListener();
        mEmojiPager.setOnPageChangeListener(pageChangeListener);

        mEmojiPicture = (ScrollView) rootView.findViewById(R.id.emoji_picture);
        pictureGridView = (SelectPictureGridView) mEmojiPicture.findViewById(R.id.emoji_spg_picture);
        imageAdapter = new PublisPostImageAdapter(getActivity());
        pictureGridView.setAdapter(imageAdapter);
        pictureGridView.setOnItemClickListener(this);

        mKeyboardHelper = new SoftKeyboardStateHelper(getActivity().getWindow().getDecorView());
        mKeyboardHelper.addSoftKeyboardStateListener(this);

        mEt.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes the prefix here only when replyTo stored a name before the field existed; the
        // field is flipped at once so the prefix is written a single time.
        if (FirstEnterInto) {
            if (mUserName != null) {
                FirstEnterInto = !FirstEnterInto;
                mEt.setText(Html.fromHtml("<font color='#999999'>" +
                        mUserName + "</font>"));
                mEt.setSelection(mEt.length());
                mEt.requestFocus();
                showSoftKeyboard();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support library's private child fragment manager field of this fragment to
            // null through reflection; any exception, such as a missing field, is ignored.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {

        }
    }

    public RelativeLayout getRootView() {
        return mRootView;
    }

    public void setOnSendClickListener(OnSendClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears only the typed text; the chosen images and the compressed map stay.
     */
    public void clean() {
        mEt.getText().clear();
    }

    /**
     * The unchecking steps fire onCheckedChanged, which can open the soft keyboard, so
     * hideAllKeyBoard has to run last to leave everything closed.
     */
    public void resetView() {
        clean();
        mDataList.clear();
        showPicNum();
        mBiaoQing.setChecked(false);
        mTuPian.setChecked(false);
        hideAllKeyBoard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // Checks are made in order: blank text, then a TextUtil.getTextLength below 10,
                // then above 300; only text that passes all three reaches the listener.
                String replyInfo = mEt.getText().toString();
                if (StringUtils.isBlank(replyInfo)) {
                    Toast.makeText(getActivity(), "内容不得为空!", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtil.getTextLength(replyInfo) < 10) {
                        Toast.makeText(getActivity(), "内容不得少于5个字!", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtil.getTextLength(replyInfo) > 300) {
                            Toast.makeText(getActivity(), "内容不得多于150个字!", Toast.LENGTH_SHORT).show();
                        } else {
                            if (listener != null) {
                                // Passes the live Editable and the shared image map; the map holds
                                // whatever the last finished CompressPicture stored, which may not
                                // yet include images chosen a moment earlier.
                                listener.onClickSendButton(mEt.getText(), mImgContainer, mDataList);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared first so that the onResume following this result does not overwrite the text
        // with the reply prefix.
        FirstEnterInto = false;
        if (requestCode == 100 && data != null) {
            // An album result replaces the list, but the panel is shown only when the returned
            // list has entries.
            mDataList = (List<ImageItem>) data.getSerializableExtra("mDataList");
            if (mDataList != null && mDataList.size() > 0) {
                hideAllKeyBoard();
                mEmojiPicture.setVisibility(View.VISIBLE);
                imageAdapter.setData(mDataList);
                imageAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            // The camera returns no list, so the photo at the remembered fileUri path is appended
            // to the current images.
            if (fileUri.getPath() != null) {
                hideAllKeyBoard();
                mEmojiPicture.setVisibility(View.VISIBLE);
                ImageItem imageItem = new ImageItem();
                imageItem.sourcePath = fileUri.getPath();
                mDataList.add(imageItem);
                imageAdapter.setData(mDataList);
                imageAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 200 && data != null) {
            // The zoom screen returns the edited list, which replaces the current one, and the
            // panel is always shown.
            mDataList = (List<ImageItem>) data.getSerializableExtra("mDataList");
            hideAllKeyBoard();
            mEmojiPicture.setVisibility(View.VISIBLE);
            imageAdapter.setData(mDataList);
            imageAdapter.notifyDataSetChanged();
        }
        // Any non-empty list after a result starts a new compression, whichever request code came
        // back, so the map follows the newest selection.
        if (mDataList != null && mDataList.size() > 0) {
            new CompressPicture().execute();
        }
    }

    /**
     * 隐藏表情面板、图片面板和软键盘
     */
    public void hideAllKeyBoard() {
        // Leaves the check boxes as they are; callers that need them cleared uncheck them
        // separately.
        mEmojiContent.setVisibility(View.GONE);
        mEmojiPicture.setVisibility(View.GONE);
        hideSoftKeyboard();
    }

    /**
     * 隐藏软盘键盘
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEt.getWindowToken(), 0);
    }

    private void showEmojiKeyBoard() {
        mEmojiContent.setVisibility(View.VISIBLE);
        // Inside the checked handler the box is already checked, so this does not fire
        // onCheckedChanged again.
        mBiaoQing.setChecked(true);
    }

    public void showSoftKeyboard() {
        mEt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideSoftKeyboard and
        // onStop do.
        imm.showSoftInput(mEt, InputMethodManager.SHOW_FORCED);
    }

    public View getEmojiTitle() {
        return mEmojiTitle;
    }

    public Editable getTextString() {
        return mEt.getText();
    }

    public EditText getEditText() {
        return mEt;
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        // Unchecking a checked box fires onCheckedChanged, whose unchecked paths ask for the
        // keyboard that is already open; the panels are then hidden directly. The null checks
        // cover a call that arrives before initWidget has run.
        mBiaoQing.setChecked(false);
        mTuPian.setChecked(false);
        if (mEmojiContent != null)
            mEmojiContent.setVisibility(View.GONE);
        if (mEmojiPicture != null)
            mEmojiPicture.setVisibility(View.GONE);
    }

    @Override
    public void onSoftKeyboardClosed() {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the keyboard whenever the fragment stops, because the forced show would otherwise
        // keep it open.
        hideSoftKeyboard();
    }

    private void showPicNum() {
        // Shows the image count on the badge, for example "3" for three images, and hides the
        // badge when the list is empty or null.
        if (mDataList != null && mDataList.size() > 0) {
            mPicNum.setVisibility(View.VISIBLE);
            mPicNum.setText(mDataList.size() + "");
        } else {
            mPicNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.im_biaoqing:
                // Opening or closing the emoji panel always closes the picture panel and unchecks
                // the picture box, then refreshes the badge.
                mEmojiPicture.setVisibility(View.GONE);
                mTuPian.setChecked(false);
                showPicNum();
                if (isChecked) {
                    hideSoftKeyboard();
                    showEmojiKeyBoard();
                } else {
                    showSoftKeyboard();
                }
                break;
            case R.id.im_tupian:
                // If the emoji box was checked, unchecking it runs the emoji branch, which
                // unchecks this box through a nested call; the next line checks it again so the
                // picture panel stays selected.
                mBiaoQing.setChecked(false);
                if (isChecked) {
                    mTuPian.setChecked(true);
                    hideAllKeyBoard();
                    // Both branches show the picture panel, but the badge is hidden only when
                    // there are images, since the grid now shows them.
                    if (mDataList != null && mDataList.size() > 0) {
                        mEmojiPicture.setVisibility(View.VISIBLE);
                        mPicNum.setVisibility(View.GONE);
                    }else{
                        mEmojiPicture.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Closing the picture panel returns to the keyboard and puts the badge back.
                    showSoftKeyboard();
                    mEmojiPicture.setVisibility(View.GONE);
                    showPicNum();
                }
                break;
        }
    }

    @Override
    public void replyTo(String userName) {
        /**
         * 回复评论时,用"@用户名:"替换输入框文字,清空已选图片,打开软键盘
         */
        try {
            // Reset first, so that a failed decode leaves no earlier name behind.
            mUserName = "";
            // URL-decodes the name, so "Ann+Lee" becomes "Ann Lee" and the prefix becomes "@Ann
            // Lee:".
            mUserName = URLDecoder.decode(userName, "utf-8");
            mUserName = "@" + mUserName + ":";
            if (mDataList != null) {
                // The list is emptied in place and the adapter is refreshed, so the grid and badge
                // show no images.
                mDataList.clear();
                imageAdapter.setData(mDataList);
                imageAdapter.notifyDataSetChanged();
                showPicNum();
            }
            if (mEt != null) {
                mEt.setText(Html.fromHtml("<font color='#787878'>" +
                        mUserName + "</font>"));
                mEt.setSelection(mEt.length());
                mEt.requestFocus();
                showSoftKeyboard();
            }
            // Once the prefix is written above, onResume must not write it again; without a field
            // yet, onResume writes it.
            FirstEnterInto = mEt == null;
        } catch (UnsupportedEncodingException | NullPointerException e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the image count is treated as the add cell; with two images,
        // position 2 opens the camera or album popup and any lower position opens the zoom screen.
        if (position == mDataList.size()) {
            if (mCameralPopWindow == null) {
                // The popup is created once and reused on later taps.
                mCameralPopWindow = new CameralPopWindow(getActivity(), popCameralClickListener);
            }
            mCameralPopWindow.showAtLocation((View) mRootView.findViewById(R.id.frag_root),
                    Gravity.BOTTOM, 0, 0);
        } else {
            Intent intent = new Intent(getActivity(), ImageZoomActivity.class);
            intent.putExtra("image_list", (Serializable) mDataList);
            intent.putExtra("current_img_position", position);
            // The zoom screen receives the list under two keys and returns its edited list as
            // "mDataList" with request 200.
            intent.putExtra("mDataList", (Serializable) mDataList);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Trims the text to 300 length units after each edit, as counted by getLimitSubstring.
     */
    class ContentTextWatcher implements TextWatcher {
        String temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Keeps the full new text so afterTextChanged can measure it.
            temp = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(temp)){
                String limitSubstring = getLimitSubstring(temp, 300);
                if (!TextUtils.isEmpty(limitSubstring) && !limitSubstring.equals(temp)){
                    hideSoftKeyboard();
                    // setText runs this watcher again, but the trimmed text fits the limit, so the
                    // second pass changes nothing.
                    mEt.setText(limitSubstring);
                    mEt.setSelection(limitSubstring.length());
                    new PerfectDialog(getActivity()).setTitleText("内容字数超出限制范围").show();
                }
            }
        }
    }

    /**
     * Counts each UTF-16 unit whose UTF-8 encoding takes three bytes as 2 and every other unit as
     * 1, and cuts just before the unit that pushes the total past length. For example, with length
     * 300, 151 such units add up to 302 at index 150, so the first 150 units are returned.
     */
    private String getLimitSubstring(String inputStr, int length) {
        int orignLen = inputStr.length();
        int resultLen = 0;
        for (int i = 0; i < orignLen; i++) {
            // Each pass looks at one UTF-16 code unit, not one full code point.
            String s = inputStr.substring(i, i + 1);
            try {
                if (s.getBytes("utf-8").length == 3) {
                    resultLen += 2;
                } else {
                    resultLen++;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (resultLen > length) {
                inputStr = inputStr.substring(0, i);
                break;
            }
        }
        return inputStr;
    }

    /**
     * 拍照或从相册选择图片
     */
    private View.OnClickListener popCameralClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.im_photo:
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        // The file is chosen before the camera starts and kept in the field,
                        // because request 300 reads the photo from fileUri; if anything in this
                        // block throws, the camera is not started.
                        fileUri = FileUtils.getOutputMediaFileUri();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 300);
                    } catch (Exception e1) {
                    }
                    break;
                case R.id.im_album:
                    Intent intent1 = new Intent(getActivity(), ImageChooseActivity.class);
                    intent1.putExtra("can_add_image_size",
                            9 - mDataList.size());
                    intent1.putExtra("mDataList", (Serializable) mDataList);
                    intent1.putExtra("allPicture", true);
                    startActivityForResult(intent1, 100);
                    break;
                default:
                    break;
            }
            mCameralPopWindow.dismiss();
        }
    };

    /**
     * 压缩图片
     */
    public class CompressPicture extends AsyncTask<Object, Object, Object> {

        private final List<ImageItem> mItems;

        public CompressPicture() {
            // Copies the list on the UI thread when the task is created, so later changes to
            // mDataList do not affect the background loop.
            mItems = new ArrayList<ImageItem>(mDataList);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Keys follow the list order: "data0", "data1", and so on. Building a fresh map keeps
            // entries for removed images from staying behind.
            HashMap<String, Object> container = new HashMap<String, Object>();
            for (int i = 0; i < mItems.size(); i++) {
                InputStream data = ImageUtils.decodeBitmap2Upload(mItems.get(i).sourcePath,
                        800.0F, 800.0F);
                container.put("data" + i, data);
            }
            return container;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The shared map is cleared and refilled in place, so holders of the same reference
            // see the new entries. When several tasks run, the last one to finish decides the
            // contents.
            mImgContainer.clear();
            mImgContainer.putAll((HashMap<String, Object>) result);
        }
    }
}
