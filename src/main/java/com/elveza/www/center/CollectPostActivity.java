/*
 * Shows the logged-in user's saved forum posts in a pull-to-refresh list, loads them from the
 * server in pages of mLoadDataCount, opens a post on tap, and removes a saved post on long press
 * after a confirm dialog. Each network call runs on a ThreadManager worker and reports back
 * through mHandler with one of the message codes, and the handler updates the list and views on
 * the main thread. The worker and the handler share mIsStart, mCurIndex and isExist. mIsStart
 * chooses between a reload from the first page and loading the next page, mCurIndex counts the
 * pages already merged, and isExist records the outcome of the last fetch. initData relies on the
 * list view built in initView, and it ends by starting the first refresh.
 */
package com.elveza.www.center;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.BaseActivity;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.adapter.PersonalCollectPostAdapter;
import com.elveza.www.domain.CollectArticle;
import com.elveza.www.engine.ForumPersonalEngine;
import com.elveza.www.engine.impl.ForumPersonalEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 收藏帖子界面
 *
 */
public class CollectPostActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = CollectPostActivity.class.getSimpleName();

    /**
     * Values of Message.what that mHandler handles; START_ACTIVITY is not a message but the
     * request code used when opening a post, and onActivityResult checks it.
     */
    protected static final int REFRESH_FAILED = -1;
    protected static final int REFRESH_SUCCESS = 1;
    protected static final int START_ACTIVITY = 100;
    protected static final int DELETE_FAILED = -2;
    protected static final int DELETE_SUCCESS = 2;

    private ImageView iv_navigation;
    private TextView tv_navigation;

    private List<CollectArticle> collectArticles;

    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private PersonalCollectPostAdapter mAdapter;
    private ForumPersonalEngine mEngine;

    /**
     * Number of pages already merged into the list; the next request starts at offset mCurIndex *
     * mLoadDataCount, and the handler increments it after each successful page.
     */
    private int mCurIndex = 0;
    private int mLoadDataCount = 20;
    /**
     * True for a reload from the first page (pull-down, a post returning RESULT_OK, a failed
     * delete) and false for loading the next page; both the worker thread and the handler read it.
     */
    private boolean mIsStart;
    private String uid;
    /**
     * A successful fetch sets it true; a failed fetch, or a delete that empties the list, sets it
     * false.
     */
    private boolean isExist;

    @Override
    protected void initView() {
        super.setTag(TAG);

        setContentView(R.layout.collect_post_activity);
        findViewById(R.id.iv_GoBack).setOnClickListener(this);
        super.titleTV = (TextView)findViewById(R.id.tv_Title);
        super.setActivityTitle(R.string.center_collection);
        iv_navigation=(ImageView) findViewById(R.id.iv_navigation);
        tv_navigation=(TextView) findViewById(R.id.tv_navigation);
        mPullListView=(PullToRefreshListView) findViewById(R.id.pullToRefreshView);
        // The pull-up gesture is turned off and scroll loading is turned on; the next page is
        // requested through onPullUpToRefresh below.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView=mPullListView.getRefreshableView();
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);

        collectArticles = new ArrayList<CollectArticle>();
        mListView.setOnItemClickListener(new PersonalOnItemClickListener());
        mListView.setOnItemLongClickListener(new PersonalOnItemLongClickListener());

        mPullListView.setOnRefreshListener(onRefreshListener);
    }

    @Override
    protected void initData() {
        // Id of the logged-in user, or null if none is stored; it goes unchanged into the fetch
        // and delete URLs.
        uid = SharedPreferencesHelper.getString("login_user_id", null);

        mEngine = new ForumPersonalEngineImpl();
        mAdapter = new PersonalCollectPostAdapter(this);
        mAdapter.setData(collectArticles);
        mListView.setAdapter(mAdapter);

        // The first load goes through the pull-to-refresh view rather than through a direct call
        // to pullToRefresh.
        mPullListView.doPullRefreshing(true, 500L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case START_ACTIVITY:
                // When a post detail returns RESULT_OK, the whole list is reloaded from the first
                // page, the same as a pull-down.
                if (RESULT_OK == resultCode) {
                    mIsStart = true;
                    pullToRefresh();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            mIsStart = true;
            pullToRefresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            mIsStart = false;
            pullToRefresh();
        }
    };

    /**
     * 从服务器获取数据
     */
    protected void pullToRefresh() {
        // With no network the request is skipped, and both refresh indicators are completed so the
        // list is not left in a loading state.
        if (NetUtils.checkNetWork(getApplicationContext())) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    // A reload always starts at page 0, and the step-back check below cannot lower
                    // it further.
                    if (mIsStart) {
                        mCurIndex = 0;
                    }
                    // A row count that is not a multiple of the page size means the last page was
                    // partial or a row was deleted, so the index steps back one page to fetch that
                    // page again. Example: 45 rows with mCurIndex 3 gives 45 % 20 = 5, so
                    // mCurIndex becomes 2 and the request asks for 20 rows from offset 40.
                    if (mAdapter != null && mAdapter.getData().size() % mLoadDataCount != 0) {
                        if (mCurIndex > 0) {
                            mCurIndex--;
                        }
                    }
                    String url = UrlUtils.initFavoriteThreadsUrl(uid, mCurIndex * mLoadDataCount, mLoadDataCount);
                    Map<String, Object> map = mEngine.getCollectArticleList(url);
                    // Only a code of "1" counts as success; any other value, null included, takes
                    // the failure path with the server's msg.
                    String code = (String) map.get("code");
                    String msg = (String) map.get("msg");
                    if ("1".equals(code)) {
                        List<CollectArticle> articles = (List<CollectArticle>) map.get("collectArticles");
                        isExist=true;
                        Message.obtain(mHandler, REFRESH_SUCCESS, articles).sendToTarget();
                    } else {
                        isExist=false;
                        Message.obtain(mHandler, REFRESH_FAILED, msg).sendToTarget();
                    }

                }
            });
        } else {
            PromptManager.showToast(this, R.string.network_ungelivable, 1000);
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_SUCCESS:
                    List<CollectArticle> articles = (List<CollectArticle>) msg.obj;
                    // Old rows are cleared on a pull-down; on a pull-up, rows from the fetched
                    // offset on are replaced by the new page.
                    if (mIsStart) {
                        mAdapter.getData().clear();
                    }
                    List<CollectArticle> shown = mAdapter.getData();
                    // Example: mCurIndex 2 gives from = 40, so a list of 45 rows loses rows 40 to
                    // 44 and the refetched page takes their place without duplicates.
                    int from = mCurIndex * mLoadDataCount;
                    if (shown.size() > from) {
                        shown.subList(from, shown.size()).clear();
                    }
                    boolean hasMoreData = true;
                    // A page shorter than mLoadDataCount is taken as the last one; for example, 13
                    // rows returned means no further scroll loading.
                    if (articles.size() < mLoadDataCount) {
                        hasMoreData = false;
                    }
                    mAdapter.getData().addAll(articles);
                    // The index is incremented only after the page is merged, so the next pull-up
                    // asks for the following offset; after a reload it becomes 1.
                    mCurIndex++;
                    mAdapter.notifyDataSetChanged();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(hasMoreData);
                    break;
                case REFRESH_FAILED:
                    if (StringUtils.isNotBlank((String) msg.obj)) {
                        PromptManager.showToast(CollectPostActivity.this, (String) msg.obj, 1000);
                    }
                    // A failed pull-down empties the whole list, so the rows shown before are lost.
                    if (mAdapter != null && mIsStart) {
                        mAdapter.getData().clear();
                    }
                    mAdapter.notifyDataSetChanged();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    if(isExist){
                        mPullListView.setHasMoreData(false);
                    }
                    break;
                case DELETE_SUCCESS:
                    if (StringUtils.isNotBlank((String) msg.obj)) {
                        PromptManager.showToast(CollectPostActivity.this, (String) msg.obj, 1000);
                    }
                    // This runs after the row removal posted earlier on this same handler; if
                    // nothing is left, the list view is hidden and the empty-state icon and text
                    // are shown in its place.
                    if(mAdapter.getData().size()==0){
                        isExist=false;
                        iv_navigation.setImageResource(R.drawable.icon_invitation);
                        tv_navigation.setText(R.string.personal_dynamic_noData);
                        iv_navigation.setVisibility(View.VISIBLE);
                        tv_navigation.setVisibility(View.VISIBLE);
                        mPullListView.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    break;
                case DELETE_FAILED:
                    if (StringUtils.isNotBlank((String) msg.obj)) {
                        PromptManager.showToast(CollectPostActivity.this, (String) msg.obj, 1000);
                    }
                    // A failed delete reloads from the first page so that the rows match the
                    // server again.
                    mIsStart = true;
                    pullToRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    private class PersonalOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // If the position yields null, no dialog is shown, but true is still returned.
            final CollectArticle collectArticle = (CollectArticle) parent.getItemAtPosition(position);
            if (collectArticle != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CollectPostActivity.this);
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
                        // The confirm button checks the network on its own; the delete request
                        // runs on a worker thread and reports back through mHandler.
                        if (NetUtils.checkNetWork(CollectPostActivity.this)) {
                            ThreadManager.execute(new Runnable() {

                                @Override
                                public void run() {
                                    String url = UrlUtils.initDelFavoriteThreads(uid, collectArticle.getArticleId());
                                    Map<String, Object> map = mEngine.delCollectArticle(url);
                                    String code = (String) map.get("code");
                                    String msg = (String) map.get("msg");
                                    if ("1".equals(code)) {
                                        // The item is removed from the adapter list on the main
                                        // thread, just before DELETE_SUCCESS calls
                                        // notifyDataSetChanged there.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                List<CollectArticle> articles = mAdapter.getData();
                                                int index=-1;
                                                for(int i=0;i<articles.size();i++){
                                                    // The row is found by article id when the Runnable
                                                    // runs rather than by the long-pressed position,
                                                    // because the list may have been reloaded or trimmed
                                                    // while the request was running; if no row matches,
                                                    // nothing is removed.
                                                    if(articles.get(i).getArticleId().equals(collectArticle.getArticleId())){
                                                        index=i;
                                                        break;
                                                    }
                                                }
                                                if(index>=0){
                                                    articles.remove(index);
                                                }
                                            }
                                        });
                                        Message.obtain(mHandler, DELETE_SUCCESS, msg).sendToTarget();
                                    } else {
                                        Message.obtain(mHandler, DELETE_FAILED, msg).sendToTarget();
                                    }
                                }
                            });
                        } else {
                            PromptManager.showToast(CollectPostActivity.this, R.string.network_ungelivable, 1000);
                        }
                    }
                });
                builder.create().show();
            }
            return true;// 要返回true，防止冒泡
        }
    }

    private class PersonalOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CollectArticle collectArticle = (CollectArticle) parent.getItemAtPosition(position);
            if (collectArticle != null) {
                // The post is opened for a result with request code START_ACTIVITY so that
                // onActivityResult can reload the list.
                Intent intent = new Intent(CollectPostActivity.this, ForumGroupPostDetailActivity.class);
                intent.putExtra("articleId", collectArticle.getArticleId());
                startActivityForResult(intent, START_ACTIVITY);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_GoBack:
                onBackPressed();
                break;
        }
    }
}
