/*
 * Full-screen popup whose delete and cancel image buttons both report to one caller-supplied
 * listener. It takes focus, accepts outside touches and shows the same translucent black backdrop.
 * Touching anywhere above the button panel closes it.
 */
package com.elveza.www.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elveza.www.R;

public class CancelPopWindow  extends PopupWindow {
  private RelativeLayout mRelativeLayout;
  private ImageButton    mDelete;
  private ImageButton    mCancel;
  
  @SuppressWarnings("deprecation")
  public CancelPopWindow(Context context, View.OnClickListener lisener) {
    super(context);
    mRelativeLayout = (RelativeLayout) View.inflate(context, R.layout.forum_post_cameral_cancel, null);
    mDelete = (ImageButton)mRelativeLayout.findViewById(R.id.im_delete);
    mCancel = (ImageButton)mRelativeLayout.findViewById(R.id.im_cancel);
    mDelete.setOnClickListener(lisener);
    mCancel.setOnClickListener(lisener);
    setHeight(LayoutParams.FILL_PARENT);
    setWidth(LayoutParams.FILL_PARENT);
    ColorDrawable cd = new ColorDrawable(0xb0000000);
    setBackgroundDrawable(cd);
    setFocusable(true);
    setOutsideTouchable(true);
    setContentView(mRelativeLayout);
    setAnimationStyle(R.style.PopupAnimation);
    mRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // No action is checked here, so the first ACTION_DOWN above the top of the ll_popDel panel
        // already dismisses. Returning true consumes the rest of the gesture.
        int y = (int) event.getY();
        int height = mRelativeLayout.findViewById(R.id.ll_popDel).getTop();
        if (y < height) {
            dismiss();
        }
        return true;
      }
    });
  }
}
