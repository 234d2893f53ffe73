/*
 * Bottom popup offering photo, album and cancel buttons. All three share the caller's click
 * listener, which must tell them apart by view id. The popup fills the width, wraps its height,
 * takes focus and draws a translucent black backdrop. Lifting a finger above the button panel
 * dismisses it.
 */
package com.elveza.www.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elveza.www.R;

public class CameralPopWindow extends PopupWindow {
  private RelativeLayout mRelativeLayout;
  private Button mPhoto;
  private Button mAlbum;
  private Button mCancel;
  
  @SuppressWarnings("deprecation")
public CameralPopWindow(Context context, View.OnClickListener itemClickListener) {
    super(context);    
    mRelativeLayout = (RelativeLayout) View.inflate(context, R.layout.forum_post_cameral, null);
    mPhoto = (Button) mRelativeLayout.findViewById(R.id.im_photo);
    mAlbum = (Button) mRelativeLayout.findViewById(R.id.im_album);
    mCancel = (Button) mRelativeLayout.findViewById(R.id.im_cancel);
    mPhoto.setOnClickListener(itemClickListener);
    mAlbum.setOnClickListener(itemClickListener);
    mCancel.setOnClickListener(itemClickListener);
    setContentView(mRelativeLayout);
    setWidth(LayoutParams.FILL_PARENT);
    setHeight(LayoutParams.WRAP_CONTENT);
    setFocusable(true);
    setAnimationStyle(R.style.PopupAnimation);
    // Alpha byte 0xb0 is 176 of 255, so the backdrop is about 69% opaque black.
    ColorDrawable cd = new ColorDrawable(0xb0000000);
    setBackgroundDrawable(cd);
    mRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The panel's top edge, in root coordinates, is the boundary. Only a release above it
        // (smaller y) dismisses, and returning true consumes every touch that reaches the root.
        int height = mRelativeLayout.findViewById(R.id.ll_pop).getTop(); 
        int y = (int) event.getY();
        if (MotionEvent.ACTION_UP == event.getAction()) {
          if(y < height){
            dismiss();
          }
        }
        return true;
      }
    });  
  }
  
  
}
