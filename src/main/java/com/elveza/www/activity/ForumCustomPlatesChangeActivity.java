/*
 * Lets the user move forum sections between a draggable custom grid and four fixed section grids,
 * then saves both groupings. initData loads the custom list and each section's list from two DAOs
 * into adapters. onItemClick takes a bitmap snapshot of the tapped cell, appends its item to the
 * destination adapter, and after a short delay passes the start and end window coordinates to
 * MoveAnim. MoveAnim slides the snapshot over the window; when the slide ends it refreshes the
 * destination adapter and calls remove() on the source one. The shared isMove flag lets only one
 * move run at a time, and the completion button stores the custom list and the combined section
 * lists as JSON before finishing with a result code.
 */
package com.elveza.www.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.adapter.CustomAdapter;
import com.elveza.www.adapter.OtherAdapter;
import com.elveza.www.dao.ForumGroupCustomDao;
import com.elveza.www.dao.ForumGroupCustomOtherDao;
import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.util.ConfigCacheUtil;
import com.elveza.www.view.DragGridView;
import com.elveza.www.view.ForumGroupGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义板块Gridview
 */
public class ForumCustomPlatesChangeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final int INIT_SUCCESS = 1;
    private static final int INIT_FAILED = -1;
    /**
     * Result code passed to setResult when the completion button finishes this screen; the
     * returned Intent carries no extras, so this code is the only signal the caller gets.
     */
    private static final int CUSTOMPLATESRESULT = 8;
    private static final String TAG = ForumCustomPlatesChangeActivity.class.getSimpleName();
    private ForumGroupCustomDao forumCustomDao;
    /**
     * Items of the custom grid. They are first read with queryAll, then on completion replaced by
     * the adapter's current list before being saved under defaultSectionArr.
     */
    private List<ForumGroupCustom> mCustoms;
    /**
     * Concatenation of the four section lists in shop, happy, play, deal order. It is filled only
     * when the completion button is pressed and is saved under sectionArr.
     */
    private List<ForumGroupCustom> mOtherCustoms;

    private ForumGroupCustomOtherDao forumCustomOtherDao;
    /**
     * Per-section lists, each loaded by queryAllBySectionType with one of the four section-type
     * strings. The same strings route items in onItemClick and MoveAnim, so they must match
     * getSectionType exactly.
     */
    private List<ForumGroupCustom> mShops;
    private List<ForumGroupCustom> mHappys;
    private List<ForumGroupCustom> mPlays;
    private List<ForumGroupCustom> mDeals;
    /**
     * Adapter for the custom grid. It is the destination for items tapped in any section grid and
     * the source for items sent back to a section.
     */
    private CustomAdapter customAdapter;
    private OtherAdapter shopAdapter;
    private OtherAdapter happyAdapter;
    private OtherAdapter playAdapter;
    private OtherAdapter dealAdapter;


    /**
     * The custom grid is a DragGridView while the four section grids are ForumGroupGridView;
     * MoveAnim tells the direction of a move by checking whether the source grid is a
     * DragGridView.
     */
    private DragGridView customView;
    private ForumGroupGridView shopView;
    private ForumGroupGridView happyView;
    private ForumGroupGridView playView;
    private ForumGroupGridView dealView;

    /**
     * Guard for a move in progress. It is set before the delayed lookup is posted, cleared again
     * if the destination cell is not found or an exception occurs, and cleared at the end of the
     * animation; onItemClick ignores taps while it is true.
     */
    boolean isMove = false;
    /**
     * Set by any tap that passes the isMove guard, even one that ends up moving nothing. The
     * completion button consumes it to send the analytics event at most once per press.
     */
    private boolean adjustment;//是否进行调整栏目

    /**
     * Inflates the layout and looks up the five grids. initData reads these fields, so it must run
     * only after this method.
     */
    @Override
    protected void initView() {
        super.setTag(TAG);
        setContentView(R.layout.forum_custom_plates_changes);

        // The completion button is the only view wired to onClick, which stores the groupings and
        // finishes.
        findViewById(R.id.complete_forum).setOnClickListener(this);

        customView = (DragGridView) findViewById(R.id.customGridView);
        shopView = (ForumGroupGridView) findViewById(R.id.shopingGridView);
        happyView = (ForumGroupGridView) findViewById(R.id.happyGridView);
        playView = (ForumGroupGridView) findViewById(R.id.playGridView);
        dealView = (ForumGroupGridView) findViewById(R.id.dealGridView);

    }

    /**
     * Builds the five adapters from the two DAOs and registers this activity as the item-click
     * listener of every grid, so all taps arrive in onItemClick and are told apart by parent id.
     */
    @Override
    protected void initData() {
        forumCustomDao = new ForumGroupCustomDao(ForumCustomPlatesChangeActivity.this);
        forumCustomOtherDao = new ForumGroupCustomOtherDao(ForumCustomPlatesChangeActivity.this);
        mCustoms = forumCustomDao.queryAll();


        // Starts empty; the completion button appends all four section lists to it.
        mOtherCustoms=new ArrayList<>();
        customAdapter = new CustomAdapter(ForumCustomPlatesChangeActivity.this, mCustoms);
        customView.setAdapter(customAdapter);
        customView.setOnItemClickListener(this);
        // Each section grid gets only the rows whose section type equals its string, which is what
        // lets MoveAnim identify a section grid from an item's type alone.
        mShops = forumCustomOtherDao.queryAllBySectionType("购物时尚");
        shopAdapter = new OtherAdapter(ForumCustomPlatesChangeActivity.this, mShops, true);
        shopView.setAdapter(shopAdapter);
        shopView.setOnItemClickListener(this);

        mHappys = forumCustomOtherDao.queryAllBySectionType("家有喜事");
        happyAdapter = new OtherAdapter(ForumCustomPlatesChangeActivity.this, mHappys, true);
        happyView.setAdapter(happyAdapter);
        happyView.setOnItemClickListener(this);

        mPlays = forumCustomOtherDao.queryAllBySectionType("吃喝玩乐");
        playAdapter = new OtherAdapter(ForumCustomPlatesChangeActivity.this, mPlays, true);
        playView.setAdapter(playAdapter);
        playView.setOnItemClickListener(this);

        mDeals = forumCustomOtherDao.queryAllBySectionType("分类交易");
        dealAdapter = new OtherAdapter(ForumCustomPlatesChangeActivity.this, mDeals, true);
        dealView.setAdapter(dealAdapter);
        dealView.setOnItemClickListener(this);
    }

    /**
     * Starts a move of the tapped item to the opposite side. The item is appended to the
     * destination adapter right away, after that adapter's setVisible(false). A runnable posted 50
     * ms later then finds the destination grid's last visible cell, reads its window position as
     * the end point, calls MoveAnim, and calls setRemove with the tapped position on the source
     * adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // A second tap during a move is dropped here, before adjustment is touched.
        if (isMove) {
            return;
        }
        adjustment = true;
        // Both arrays are final so the delayed runnable can fill endLocation and pass both to
        // MoveAnim. startLocation is filled synchronously from the tapped cell's text view, not
        // from the cell itself.
        final int[] startLocation = new int[2];
        final int[] endLocation = new int[2];
        View startView = view;
        final TextView[] newTextView = new TextView[1];
        switch (parent.getId()) {
            case R.id.customGridView: //自定义板块
                //不是显示"添加栏目"界面的操作
                if (position != 0) {
                    final ImageView[] moveImageView = new ImageView[1];
                    // getView returns a bitmap snapshot of the tapped cell in a new ImageView;
                    // this copy, not the cell, is what slides across the screen.
                    moveImageView[0] = getView(startView);
                    if (moveImageView[0] != null) {
                        newTextView[0] = (TextView) view.findViewById(R.id.text_item);
                        newTextView[0].getLocationInWindow(startLocation);
                        // The item's section type picks which of the four section grids receives
                        // it; if it matches none of the four strings, nothing moves and isMove
                        // stays false.
                        final ForumGroupCustom forumGroupCustom = ((CustomAdapter) parent.getAdapter()).getItem(position);//获取点击的频道内容
                        if ("购物时尚".equals(forumGroupCustom.getSectionType())) {
                            // isMove is raised only once a destination is known, so an unmatched
                            // type never leaves the guard stuck.
                            isMove = true;
                            shopAdapter.setVisible(false);
                            //添加到最后一个
                            shopAdapter.addItem(forumGroupCustom);

                            // The 50 ms delay lets the grid process the newly appended item before
                            // its last visible child is looked up. If that child is still null or
                            // the lookup throws, the move is abandoned by clearing isMove.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        //获取GridView最后一个的item的view
                                        View view = shopView.getChildAt(shopView.getLastVisiblePosition());

                                        if (view != null) {
                                            view.getLocationInWindow(endLocation); // 获取左上方坐标
                                            //动画
                                            MoveAnim(moveImageView[0], startLocation, endLocation, forumGroupCustom, customView);
                                            // setRemove runs only after the animation has been
                                            // started; the matching remove() call on this adapter
                                            // happens in MoveAnim's onAnimationEnd.
                                            customAdapter.setRemove(position);
                                        } else {
                                            isMove = false;
                                        }
                                    } catch (Exception localException) {
                                        isMove = false;
                                    }
                                }
                            }, 50L);

                        } else if ("家有喜事".equals(forumGroupCustom.getSectionType())) {
                            isMove = true;
                            happyAdapter.setVisible(false);
                            //添加到最后一个
                            happyAdapter.addItem(forumGroupCustom);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        //获取GridView最后一个的item的view
                                        View view = happyView.getChildAt(happyView.getLastVisiblePosition());

                                        if (view != null) {
                                            view.getLocationInWindow(endLocation); // 获取左上方坐标
                                            //动画
                                            MoveAnim(moveImageView[0], startLocation, endLocation, forumGroupCustom, customView);
                                            customAdapter.setRemove(position);
                                        } else {
                                            isMove = false;
                                        }
                                    } catch (Exception localException) {
                                        isMove = false;
                                    }
                                }
                            }, 50L);

                        } else if ("吃喝玩乐".equals(forumGroupCustom.getSectionType())) {
                            isMove = true;
                            playAdapter.setVisible(false);
                            //添加到最后一个
                            playAdapter.addItem(forumGroupCustom);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        //获取GridView最后一个的item的view
                                        View view = playView.getChildAt(playView.getLastVisiblePosition());

                                        if (view != null) {
                                            view.getLocationInWindow(endLocation); // 获取左上方坐标
                                            //动画
                                            MoveAnim(moveImageView[0], startLocation, endLocation, forumGroupCustom, customView);
                                            customAdapter.setRemove(position);
                                        } else {
                                            isMove = false;
                                        }
                                    } catch (Exception localException) {
                                        isMove = false;
                                    }
                                }
                            }, 50L);
                        } else if ("分类交易".equals(forumGroupCustom.getSectionType())) {
                            isMove = true;
                            dealAdapter.setVisible(false);
                            //添加到最后一个
                            dealAdapter.addItem(forumGroupCustom);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        //获取GridView最后一个的item的view
                                        View view = dealView.getChildAt(dealView.getLastVisiblePosition());

                                        if (view != null) {
                                            view.getLocationInWindow(endLocation); // 获取左上方坐标
                                            //动画
                                            MoveAnim(moveImageView[0], startLocation, endLocation, forumGroupCustom, customView);
                                            customAdapter.setRemove(position);
                                        } else {
                                            isMove = false;
                                        }
                                    } catch (Exception localException) {
                                        isMove = false;
                                    }
                                }
                            }, 50L);
                        }
                    }
                }
                break;

            // Taps in a section grid always move the item into the custom grid, so no section-type
            // check is needed here because the destination is fixed.
            case R.id.shopingGridView:
                final ImageView shopImageView = getView(startView);
                if (shopImageView != null) {
                    // Unlike the custom branch, the guard is raised before reading the item, since
                    // every item here has a destination.
                    isMove = true;
                    newTextView[0] = (TextView) view.findViewById(R.id.text_item);
                    newTextView[0].getLocationInWindow(startLocation);
                    final ForumGroupCustom forumGroupCustom = ((OtherAdapter) parent.getAdapter()).getItem(position);
                    // This setVisible(false) on the custom adapter is undone by setVisible(true)
                    // in onAnimationEnd once the slide finishes.
                    customAdapter.setVisible(false);
                    //添加到最后一个
                    customAdapter.addItem(forumGroupCustom);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //获取GridView最后一个的item的view
                                View view = customView.getChildAt(customView.getLastVisiblePosition());

                                if (view != null) {
                                    view.getLocationInWindow(endLocation); // 获取左上方坐标
                                    //动画
                                    MoveAnim(shopImageView, startLocation, endLocation, forumGroupCustom, shopView);
                                    shopAdapter.setRemove(position);
                                } else {
                                    isMove = false;
                                }
                            } catch (Exception localException) {
                                isMove = false;
                            }
                        }
                    }, 50L);
                }
                break;
            // The happy, play and deal cases repeat the shopping case, differing only in the
            // source adapter and grid passed on.
            case R.id.happyGridView:
                final ImageView happyImageView = getView(startView);
                if (happyImageView != null) {
                    isMove = true;
                    newTextView[0] = (TextView) view.findViewById(R.id.text_item);
                    newTextView[0].getLocationInWindow(startLocation);
                    final ForumGroupCustom forumGroupCustom = ((OtherAdapter) parent.getAdapter()).getItem(position);
                    customAdapter.setVisible(false);
                    //添加到最后一个
                    customAdapter.addItem(forumGroupCustom);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //获取GridView最后一个的item的view
                                View view = customView.getChildAt(customView.getLastVisiblePosition());

                                if (view != null) {
                                    view.getLocationInWindow(endLocation); // 获取左上方坐标
                                    //动画
                                    MoveAnim(happyImageView, startLocation, endLocation, forumGroupCustom, happyView);
                                    happyAdapter.setRemove(position);
                                } else {
                                    isMove = false;
                                }
                            } catch (Exception localException) {
                                isMove = false;
                            }
                        }
                    }, 50L);
                }
                break;
            case R.id.playGridView:
                final ImageView playImageView = getView(startView);
                if (playImageView != null) {
                    isMove = true;
                    newTextView[0] = (TextView) view.findViewById(R.id.text_item);
                    newTextView[0].getLocationInWindow(startLocation);
                    final ForumGroupCustom forumGroupCustom = ((OtherAdapter) parent.getAdapter()).getItem(position);
                    customAdapter.setVisible(false);
                    //添加到最后一个
                    customAdapter.addItem(forumGroupCustom);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //获取GridView最后一个的item的view
                                View view = customView.getChildAt(customView.getLastVisiblePosition());

                                if (view != null) {
                                    view.getLocationInWindow(endLocation); // 获取左上方坐标
                                    //动画
                                    MoveAnim(playImageView, startLocation, endLocation, forumGroupCustom, playView);
                                    playAdapter.setRemove(position);
                                } else {
                                    isMove = false;
                                }
                            } catch (Exception localException) {
                                isMove = false;
                            }
                        }
                    }, 50L);
                }
                break;
            case R.id.dealGridView:
                final ImageView dealImageView = getView(startView);
                if (dealImageView != null) {
                    isMove = true;
                    newTextView[0] = (TextView) view.findViewById(R.id.text_item);
                    newTextView[0].getLocationInWindow(startLocation);
                    final ForumGroupCustom forumGroupCustom = ((OtherAdapter) parent.getAdapter()).getItem(position);
                    customAdapter.setVisible(false);
                    //添加到最后一个
                    customAdapter.addItem(forumGroupCustom);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //获取GridView最后一个的item的view
                                View view = customView.getChildAt(customView.getLastVisiblePosition());

                                if (view != null) {
                                    view.getLocationInWindow(endLocation); // 获取左上方坐标
                                    //动画
                                    MoveAnim(dealImageView, startLocation, endLocation, forumGroupCustom, dealView);
                                    dealAdapter.setRemove(position);
                                } else {
                                    isMove = false;
                                }
                            } catch (Exception localException) {
                                isMove = false;
                            }
                        }
                    }, 50L);
                }
                break;
        }
    }

    /**
     * Slides the snapshot from startLocation to endLocation over 200 ms in an overlay added to the
     * window's decor view, then finishes the adapter updates. clickGridView is the grid the tap
     * came from: a DragGridView means the item left the custom grid, and any other grid means it
     * is entering it.
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final ForumGroupCustom forumGroupCustom, final GridView clickGridView) {
        // Window position of the snapshot, used as its margins inside the overlay.
        int[] initLocation = new int[2];
        // 获取传递过来的VIEW的坐标
        moveView.getLocationInWindow(initLocation);
        // 得到要移动的ViewGroup级的view
        final ViewGroup moveViewGroup = getMoveViewGroup();
        // 当前正在监听的view
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        //平移动画
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                startLocation[0], endLocation[0],
                startLocation[1], endLocation[1]);
        // The translation uses the start and end window coordinates as offsets from the snapshot's
        // laid-out position. For a start of (100, 400) and an end of (300, 900), the copy is drawn
        // 100 then 300 pixels right and 400 then 900 pixels down from its margin position.
        mTranslateAnimation.setDuration(200L);// 动画持续时间
        // 动画集
        AnimationSet mAnimationSet = new AnimationSet(true);
        // The copy is not kept at its end offset; onAnimationEnd removes it from the overlay
        // anyway.
        mAnimationSet.setFillAfter(false);
        mAnimationSet.addAnimation(mTranslateAnimation);// 平移
        // The listener is attached after startAnimation but before control returns to the UI loop,
        // and the animation only advances when the view is next drawn, so its callbacks still
        // fire.
        mMoveView.startAnimation(mAnimationSet);
        // 为动画设置监听
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Re-asserts the guard, which onItemClick has already raised on every path that
                // reaches here.
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the floating copy from the overlay before the grids are refreshed.
                moveViewGroup.removeView(mMoveView);
                String sectionType = forumGroupCustom.getSectionType();
                // 从自定义板块移到其他板块
                if (clickGridView instanceof DragGridView) {
                    if ("购物时尚".equals(sectionType)) {//购物时尚
                        shopAdapter.setVisible(true);
                        shopAdapter.notifyDataSetChanged();
                        customAdapter.remove();
                    } else if ("家有喜事".equals(sectionType)) {//家有喜事
                        happyAdapter.setVisible(true);
                        happyAdapter.notifyDataSetChanged();
                        customAdapter.remove();
                    } else if ("吃喝玩乐".equals(sectionType)) {//吃喝玩乐
                        playAdapter.setVisible(true);
                        playAdapter.notifyDataSetChanged();
                        customAdapter.remove();
                    } else if ("分类交易".equals(sectionType)) {//分类交易
                        dealAdapter.setVisible(true);
                        dealAdapter.notifyDataSetChanged();
                        customAdapter.remove();
                    }
                } else {
                    // Otherwise the item went into the custom grid. Its section type names the
                    // grid it came from, because each section grid holds only items of its own
                    // type, so that section's adapter receives remove().
                    if ("购物时尚".equals(sectionType)) {
                        customAdapter.setVisible(true);
                        customAdapter.notifyDataSetChanged();
                        shopAdapter.remove();
                    } else if ("家有喜事".equals(sectionType)) {
                        customAdapter.setVisible(true);
                        customAdapter.notifyDataSetChanged();
                        happyAdapter.remove();
                    } else if ("吃喝玩乐".equals(sectionType)) {//吃喝玩乐
                        customAdapter.setVisible(true);
                        customAdapter.notifyDataSetChanged();
                        playAdapter.remove();
                    } else if ("分类交易".equals(sectionType)) {//分类交易
                        customAdapter.setVisible(true);
                        customAdapter.notifyDataSetChanged();
                        dealAdapter.remove();
                    }
                }
                // Clearing the guard last lets the next tap through only after both adapters have
                // been updated.
                isMove = false;
            }
        });

    }

    /**
     * 获得移动的VIEW，放入对应ViewGroup布局容器
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        // The snapshot is added to the overlay and pinned with left and top margins equal to
        // initLocation, measured from the overlay's top-left corner; the same view is returned for
        // animating.
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建移动视图容器 (用于放置移动的view)
     */
    private ViewGroup getMoveViewGroup() {
        // The decor view is the window's root, so a child added here covers the whole window.
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * get the select item view
     *
     * @param view 点击的 item 的 view
     */
    private ImageView getView(View view) {
        // Turns the cell's drawing cache into an independent bitmap. An old cache is discarded
        // first so the image shows the cell's current state, and Bitmap.createBitmap makes a copy
        // because disabling the cache afterwards may release the cached bitmap.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * Only the completion button is handled. It sends the analytics event if any tap set
     * adjustment, reads each adapter's current list, stores the custom list and the combined
     * section lists as JSON, and finishes with CUSTOMPLATESRESULT.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete_forum:
                if(adjustment){
                    MobclickAgent.onEvent(this,"AdjustPlate");
                    adjustment=false;
                }
                // After moves, the adapters' lists reflect the current groupings rather than the
                // lists loaded in initData, so every field is refreshed from getChannnelLst first.
                mCustoms = customAdapter.getChannnelLst();

                mShops= shopAdapter.getChannnelLst();
                mHappys= happyAdapter.getChannnelLst();
                mPlays= playAdapter.getChannnelLst();
                mDeals= dealAdapter.getChannnelLst();

                // The concatenation order is fixed as shop, happy, play, deal. With 3, 2, 4 and 1
                // items, the stored sectionArr holds 10 items, with the single deal item last.
                mOtherCustoms.addAll(mShops);
                mOtherCustoms.addAll(mHappys);
                mOtherCustoms.addAll(mPlays);
                mOtherCustoms.addAll(mDeals);

                // Both lists are serialized with fastjson and handed to
                // ConfigCacheUtil.setUrlCache, with the key as the second argument.
                ConfigCacheUtil.setUrlCache(JSON.toJSONString(mCustoms),"defaultSectionArr");
                ConfigCacheUtil.setUrlCache(JSON.toJSONString(mOtherCustoms),"sectionArr");

                Intent intent = new Intent();
                // The Intent has no extras; result code 8 alone tells the caller that the screen
                // finished through this button.
                setResult(CUSTOMPLATESRESULT, intent);
                finish();
                break;
        }
    }
}
