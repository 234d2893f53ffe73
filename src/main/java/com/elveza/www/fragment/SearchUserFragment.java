/*
 * Shows user-search results in a list and runs each search on a background thread. doSearch picks
 * one of two engine calls and posts the outcome to mHandler as a Message. mHandler then updates
 * the adapter and the "no result" text on the thread that built the fragment. onCreateView must
 * bind the views, and onActivityCreated must create the adapter, before any search result arrives,
 * because the handler uses all three.
 */
package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.adapter.SearchUserAdapter;
import com.elveza.www.domain.SearchUser;
import com.elveza.www.engine.SearchEngine;
import com.elveza.www.engine.impl.SearchEngineImpl;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUserFragment extends BaseFragment {
    private ListView mListView;
    private TextView remindTV;
    private SearchUserAdapter mAdapter;
    /**
     * Created with the fragment and called only from worker threads started by doSearch.
     */
    private SearchEngine mEngine = new SearchEngineImpl();
    /**
     * Positive codes carry a result list and negative codes carry the server message. The ONE pair
     * belongs to the isVague path of doSearch and the MORE pair to the other path.
     */
    private static final int SEARCH_SUCCESS_ONE = 1;
    private static final int SEARCH_SUCCESS_MORE = 2;
    private static final int SEARCH_FAILED_ONE = -1;
    private static final int SEARCH_FAILED_MORE = -2;
    /**
     * Sent as len together with start 0, so the non-vague search requests one page of at most 200
     * users.
     */
    private static final int LEN = 200;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEARCH_SUCCESS_ONE:
                    remindTV.setVisibility(View.GONE);
                    List<SearchUser> users = (List<SearchUser>) msg.obj;
                    mAdapter.setDatas(users, false);
                    break;
                case SEARCH_SUCCESS_MORE:
                    remindTV.setVisibility(View.GONE);
                    List<SearchUser> list = (List<SearchUser>) msg.obj;
                    mAdapter.setDatas(list, false);
                    break;
                case SEARCH_FAILED_ONE:
                    remindTV.setVisibility(View.VISIBLE);
                    // The list is emptied in place and then refreshed so the old results
                    // disappear; only this failure case shows the server message, as a 1000 ms
                    // toast.
                    mAdapter.getDatas().clear();
                    mAdapter.notifyDataSetChanged();
                    PromptManager.showToast(getActivity(), (String) msg.obj,
                            1000);
                    break;
                case SEARCH_FAILED_MORE:
                    remindTV.setVisibility(View.VISIBLE);
                    mAdapter.getDatas().clear();
                    mAdapter.notifyDataSetChanged();

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_user, container,
                false);
        mListView = (ListView) view.findViewById(R.id.search_lv);
        remindTV = (TextView) view.findViewById(R.id.no_tv);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreateView because it needs the activity as context;
        // mHandler dereferences this field, so results arriving before this point would fail.
        mAdapter = new SearchUserAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    /**
     * The true branch sends only userName to searchUser; the false branch also sends paging values
     * to findLikeUserName; both report through mHandler.
     */
    public void doSearch(final String keyWord,final boolean isVague) {
        if (isVague) {
            ThreadManager.execute(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    Map<String, Object> paramMap = new HashMap<String, Object>();
                    paramMap.put("userName", keyWord);
                    Map<String, Object> map = mEngine.searchUser(UrlUtils.getPostParams(paramMap));
                    String code = (String) map.get("code");
                    String msg = (String) map.get("msg");
                    // Comparing from the literal side also treats a missing code as failure
                    // instead of throwing.
                    if ("1".equals(code)) {
                        List<SearchUser> list = (List<SearchUser>) map.get("list");
                        Message.obtain(mHandler, SEARCH_SUCCESS_ONE, list).sendToTarget();
                    } else {
                        Message.obtain(mHandler, SEARCH_FAILED_ONE, msg).sendToTarget();
                    }
                }
            });
        } else {
            ThreadManager.execute(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    Map<String, Object> paramMap = new HashMap<String, Object>();
                    paramMap.put("userName", keyWord);
                    paramMap.put("start", 0);
                    paramMap.put("len", LEN);
                    Map<String, Object> map = mEngine.findLikeUserName(UrlUtils.getPostParams(paramMap));
                    String code = (String) map.get("code");
                    String msg = (String) map.get("msg");
                    if ("1".equals(code)) {
                        List<SearchUser> list = (List<SearchUser>) map.get("list");
                        Message.obtain(mHandler, SEARCH_SUCCESS_MORE, list).sendToTarget();
                    } else {
                        Message.obtain(mHandler, SEARCH_FAILED_MORE, msg).sendToTarget();

                    }
                }
            });
        }
    }

}
