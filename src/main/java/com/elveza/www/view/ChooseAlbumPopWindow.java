/*
 * Full-screen popup holding a list whose adapter and item-click listener come from the caller.
 * Releasing a touch below the list's bottom edge dismisses it. Only the three-argument listener
 * constructor builds content. The other constructors pass straight to PopupWindow and leave the
 * layout and list fields null.
 */
package com.elveza.www.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elveza.www.R;

public class ChooseAlbumPopWindow  extends PopupWindow {
  private RelativeLayout mRelativeLayout;
  private ListView       mListView;
  public ChooseAlbumPopWindow(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  public ChooseAlbumPopWindow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public ChooseAlbumPopWindow(Context context) {
    super(context);
  }
  @SuppressWarnings("deprecation")
public ChooseAlbumPopWindow(Context context, AdapterView.OnItemClickListener listener, BaseAdapter adapter) {
    super(context);
    mRelativeLayout = (RelativeLayout) View.inflate(context, R.layout.choose_album_popwindow, null);
    mListView = (ListView) mRelativeLayout.findViewById(R.id.lv_choose);
    // A divider height of 0 removes the lines between rows, so any separation has to come from the
    // item layouts.
    mListView.setDividerHeight(0);
    mListView.setOnItemClickListener(listener);
    mListView.setAdapter(adapter);
    setContentView(mRelativeLayout);
    setWidth(LayoutParams.FILL_PARENT);
    setHeight(LayoutParams.FILL_PARENT);
    setFocusable(true);
    setAnimationStyle(R.style.PopupAnimation);
    ColorDrawable cd = new ColorDrawable(0xb0000000);
    setBackgroundDrawable(cd);
    mRelativeLayout.setOnTouchListener(new View.OnTouchListener(){
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Here the boundary is the list's bottom rather than a panel top. A release with y beyond
        // it, in the space under the list, closes the window. Touches on the rows are handled by
        // the list itself.
        int height = mRelativeLayout.findViewById(R.id.lv_choose).getBottom();
        int y = (int) event.getY();
        if (MotionEvent.ACTION_UP == event.getAction()) {
          if(y > height){
            dismiss();
          }
        }
        return true;
      }
    });
  }
}
