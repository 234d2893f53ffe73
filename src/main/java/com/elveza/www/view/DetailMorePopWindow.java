/*
 * Full-screen "more" menu for a post detail screen, with next-page, collect and font buttons that
 * report to one caller listener. At construction it reads the logged-in user id and checks that
 * user's own preference file for the post id, which decides whether the collect icon is filled or
 * empty. It then places the menu at the top right, just below the caller's anchor view.
 * updateCollectState lets the caller switch the icon later, and a touch below the menu dismisses
 * the window.
 */
package com.elveza.www.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elveza.www.R;
import com.elveza.www.util.SharedPreferencesHelper;

public class DetailMorePopWindow extends PopupWindow {
  private RelativeLayout         mRelativeLayout;
  private LinearLayout           mLinearLayout;
  private ImageView         mNextPage;
  private ImageView         mCollect;
  private ImageView         mFont;
  
  public DetailMorePopWindow(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  
  public DetailMorePopWindow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public DetailMorePopWindow(Context context) {
    super(context);
  }
  
  @SuppressWarnings("deprecation")
  public DetailMorePopWindow(Context context, View v, View.OnClickListener listener, String tid) {
    super(context);
    mRelativeLayout = (RelativeLayout) View.inflate(context, R.layout.forum_detail_more, null);
    mNextPage = (ImageView)mRelativeLayout.findViewById(R.id.iv_nextpage);
    mCollect = (ImageView)mRelativeLayout.findViewById(R.id.iv_collect);
    mFont = (ImageView)mRelativeLayout.findViewById(R.id.iv_font);
    mLinearLayout = (LinearLayout) mRelativeLayout.findViewById(R.id.ll_more);
    // The stored user id must be a numeric string; a missing value reads as 0 and falls to the
    // logged-out branch.
    long id = Long.valueOf(SharedPreferencesHelper.getString("login_user_id", "0"));
    if(id > 0) {
      // Each user has a preference file named by their numeric id, and a key equal to the post id
      // marks the post as collected. For example, user 42 with key "1001" in file "42" shows
      // post_collect1 for post "1001".
      SharedPreferences sharedPre = context.getSharedPreferences(id + "", Context.MODE_PRIVATE);
      if(sharedPre.contains(tid)) {
        mCollect.setImageResource(R.drawable.post_collect1);
      } else {
        mCollect.setImageResource(R.drawable.post_collect0);
      }
    } else {
      mCollect.setImageResource(R.drawable.post_collect0);
    }
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    Rect frame = new Rect();
    // The context must be an Activity, because its window's visible display frame supplies the
    // status bar height as frame.top.
    Activity activity = (Activity) context;
    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    int statusBarHeight = frame.top;
    // Margins are raw pixels. With a 50 px status bar and a 96 px anchor, the menu's top sits at
    // 50 + 96 - 7 = 139 px, overlapping the anchor's bottom by 7 px. The anchor must already be
    // laid out, or its height reads 0.
    layoutParams.topMargin = statusBarHeight + v.getHeight() - 7;
    layoutParams.rightMargin = 23;
    mLinearLayout.setLayoutParams(layoutParams);
    
    mNextPage.setOnClickListener(listener);
    mCollect.setOnClickListener(listener);
    mFont.setOnClickListener(listener);
    setContentView(mRelativeLayout);
    setWidth(LayoutParams.FILL_PARENT);
    setHeight(LayoutParams.FILL_PARENT);
    setFocusable(true);
    ColorDrawable cd = new ColorDrawable(0xb0000000);
    setBackgroundDrawable(cd);
    setOutsideTouchable(true);
    mRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        int left = mLinearLayout.getLeft();
        // A touch whose y lies past the menu's bottom closes the window. Every touch reaching the
        // root is consumed.
        int bottom = mLinearLayout.getBottom();
        if(event.getY() < left || event.getY() > bottom) {
          dismiss();
        }
        return true;
      }
    });    
  }
  
  /**
   * Type 0 shows the empty icon and 1 the filled one. Any other value leaves the drawable null,
   * which clears the image.
   */
  public void updateCollectState(int type){
    Resources resources = mRelativeLayout.getResources();
    Drawable drawable = null;
    if(type == 0){
      drawable = resources.getDrawable(R.drawable.post_collect0);
    }else if(type == 1){
      drawable = resources.getDrawable(R.drawable.post_collect1);
    }
    mCollect.setImageDrawable(drawable);
  }
}
