/*
 * Lists the posts the user has saved, read from the watch-post DAO, with an image and a text shown
 * as an empty-state hint when there are none. The DAO and adapter are made in onActivityCreated,
 * and then initData loads all saved posts and rebinds the list. initData runs again when the
 * detail screen returns RESULT_OK and after each delete. Tapping a post opens its detail with a
 * result request; long-pressing asks for confirmation, slides the row out, and only then removes
 * the post from both the list and the DAO.
 */
package com.elveza.www.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.adapter.PersonalCollectPostAdapter;
import com.elveza.www.dao.WatchPostDao;
import com.elveza.www.domain.CollectArticle;

import java.util.List;

/**
 * 个人收藏帖子的Fragment
 */
public class PersonalWatchPostFragment extends BaseFragment {

    private ListView lv_post;
    private PersonalCollectPostAdapter mAdapter;
    /**
     * Holds the last query result; the delete runnable removes an entry from it by position, just
     * before the DAO delete and the reload replace it.
     */
    private List<CollectArticle> collectArticles;
    private WatchPostDao mPostDao;
    private PostOnItemClickListener mListener;
    private PostOnItemLongClickListener mLongListener;
    private ImageView iv_navigation;
    private TextView tv_navigation;
    /**
     * Request code for the detail screen; onActivityResult reacts only to results carrying this
     * code.
     */
    protected static final int START_ACTIVITY = 500;

    public static PersonalWatchPostFragment newInstance() {
        PersonalWatchPostFragment fragment = new PersonalWatchPostFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_watch_post, container, false);
        lv_post = (ListView) view.findViewById(R.id.lv_post);
        iv_navigation = (ImageView) view.findViewById(R.id.iv_navigation);
        tv_navigation = (TextView) view.findViewById(R.id.tv_navigation);
        iv_navigation.setVisibility(View.GONE);
        tv_navigation.setVisibility(View.GONE);
        // A divider height of zero removes the gaps between rows.
        lv_post.setDividerHeight(0);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The DAO and adapter must exist before initData, which reads from the first and binds the
        // second.
        mPostDao = new WatchPostDao(getActivity());
        mAdapter = new PersonalCollectPostAdapter(getActivity());
        mListener = new PostOnItemClickListener();
        mLongListener = new PostOnItemLongClickListener();
        lv_post.setOnItemClickListener(mListener);
        lv_post.setOnItemLongClickListener(mLongListener);
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
        // Reloads every saved post and rebinds the same adapter with the new list; an empty result
        // shows the hint image and text, and any other result hides them.
        collectArticles = mPostDao.queryAll();
        mAdapter.setData(collectArticles);
        lv_post.setAdapter(mAdapter);
        if (collectArticles.size() < 1) {
            iv_navigation.setVisibility(View.VISIBLE);
            tv_navigation.setVisibility(View.VISIBLE);
        } else {
            iv_navigation.setVisibility(View.GONE);
            tv_navigation.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for START_ACTIVITY reloads the list; a cancelled detail screen or any
        // other request code leaves it unchanged.
        switch (requestCode) {
            case START_ACTIVITY:
                if (Activity.RESULT_OK == resultCode) {
                    initData();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ListView设置Item条目的点击监听器
     */
    private class PostOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Null items are ignored; otherwise only the article id is handed to the detail
            // screen, as the "articleId" extra.
            CollectArticle collectArticle = (CollectArticle) parent.getItemAtPosition(position);
            if (collectArticle != null) {
                Intent intent = new Intent(getActivity(), ForumGroupPostDetailActivity.class);
                intent.putExtra("articleId", collectArticle.getArticleId());
                // Started for a result so that onActivityResult can reload the list when the
                // detail screen finishes with RESULT_OK.
                startActivityForResult(intent, START_ACTIVITY);
            }
        }
    }

    /**
     * ListView设置Item条目的长点击监听器
     */
    private class PostOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        /**
         * view and position are final so the delayed runnable can animate the pressed row and
         * later remove the same index.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
            final CollectArticle collectArticle = (CollectArticle) parent.getItemAtPosition(position);
            if (null != collectArticle) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("删除提醒");
                builder.setMessage("确定删除吗?");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Moves the row from its own position to one full width to the right
                        // (fromX 0.0 to toX 1.0, relative to itself), with no vertical motion,
                        // sliding it out of view.
                        TranslateAnimation ta = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF,
                                0.0f,
                                Animation.RELATIVE_TO_SELF,
                                1.0f,
                                Animation.RELATIVE_TO_SELF,
                                0.0f,
                                Animation.RELATIVE_TO_SELF,
                                0.0f);
                        // The slide and the delayed removal both use 500 ms, so the data changes
                        // only after the row has finished moving.
                        ta.setDuration(500);
                        view.startAnimation(ta);
                        // The Handler is built inside a dialog click, on the UI thread, so the
                        // runnable also runs there and may touch the adapter and views.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Removes the long-pressed index from the in-memory list first;
                                // for example, pressing the third row removes index 2. The DAO
                                // delete by article id and initData then rebuild the list from
                                // storage.
                                collectArticles.remove(position);
                                mPostDao.delete(collectArticle.getArticleId());
                                initData();
                                mAdapter.notifyDataSetChanged();
                            }
                        }, 500);
                    }
                });
                builder.create().show();
            }
            // Returns true in every case, so the long press is consumed and does not also trigger
            // a normal click.
            return true;
        }
    }
}
