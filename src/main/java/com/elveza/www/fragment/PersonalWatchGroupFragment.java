/*
 * Shows the groups the user follows as a grid, read from the watch-group DAO, with an image and a
 * text shown as an empty-state hint when there are none. The list is reloaded through initData
 * when the activity is created, on every resume and after a delete, and each reload builds a fresh
 * adapter and custom-group DAO. Tapping a group either broadcasts it back to the main screen or
 * opens its posts, depending on its custom flag. Long-pressing a group asks for confirmation
 * before deleting it from the DAO.
 */
package com.elveza.www.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPostsActivity;
import com.elveza.www.adapter.PersonalCollectGroupAdapter;
import com.elveza.www.dao.ForumGroupCustomDao;
import com.elveza.www.dao.WatchGroupDao;
import com.elveza.www.domain.ForumGroupCustom;

import java.util.List;

/**
 * 个人关注栏目的Fragment
 */
public class PersonalWatchGroupFragment extends BaseFragment {
    private GridView gv_group;
    private PersonalCollectGroupAdapter mAdapter;
    private List<ForumGroupCustom> forumGroups;
    /**
     * Created in onCreate, before any initData call reads from it; the delete confirmation also
     * uses it.
     */
    private WatchGroupDao mGroupDao;
    private GroupOnItemClickListener mListener;
    private GroupOnItemLongClickListener mLongListener;
    /**
     * Assigned on each initData call; the click listener ignores taps while it is still null.
     */
    private ForumGroupCustomDao mForumGroupCustomDao;
    /**
     * This image and the text below serve as the empty-state hint, visible only when the
     * followed-group list is empty.
     */
    private ImageView iv_navigation;
    private TextView tv_navigation;

    /**
     * 创建个人关注栏目的Fragment的实例
     */
    public static PersonalWatchGroupFragment newInstance() {
        PersonalWatchGroupFragment fragment = new PersonalWatchGroupFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupDao = new WatchGroupDao(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_collect_group, container, false);
        gv_group = (GridView) view.findViewById(R.id.gv_group);
        iv_navigation = (ImageView) view.findViewById(R.id.iv_navigation);
        tv_navigation = (TextView) view.findViewById(R.id.tv_navigation);
        // Both start hidden; initData sets their visibility from the size of the loaded list.
        iv_navigation.setVisibility(View.GONE);
        tv_navigation.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initData runs before the listeners are set, and needs gv_group from onCreateView and
        // mGroupDao from onCreate.
        initData();
        mListener = new GroupOnItemClickListener();
        mLongListener = new GroupOnItemLongClickListener();
        gv_group.setOnItemClickListener(mListener);
        gv_group.setOnItemLongClickListener(mLongListener);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Re-queries the whole followed list and binds a brand-new adapter rather than updating
        // the old one, so the grid mirrors the DAO as it is right now.
        forumGroups = mGroupDao.queryAll();
        mForumGroupCustomDao = new ForumGroupCustomDao(getActivity());
        mAdapter = new PersonalCollectGroupAdapter(getActivity());
        mAdapter.setData(forumGroups);
        gv_group.setAdapter(mAdapter);
        // An empty list shows the hint; for example, deleting the last followed group makes the
        // image and text visible on the reload that follows.
        if (forumGroups.size() < 1) {
            iv_navigation.setVisibility(View.VISIBLE);
            tv_navigation.setVisibility(View.VISIBLE);
        } else {
            iv_navigation.setVisibility(View.GONE);
            tv_navigation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Reloading on each resume picks up any change made to the DAO while the fragment was not
        // in the foreground.
        initData();
        super.onResume();
    }

    /**
     * GridView设置Item条目的点击监听器
     */
    private class GroupOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null item, or a custom-group DAO not yet created, ends the handler without any
            // action.
            ForumGroupCustom forumGroup = (ForumGroupCustom) parent.getItemAtPosition(position);
            if (forumGroup != null && mForumGroupCustomDao != null) {
                // A custom flag of "1" for the group's section id sends the group back through
                // broadcasts; any other value opens its post list. equals is called on the DAO
                // result, so that result must not be null.
                if (mForumGroupCustomDao.queryIsCustom(forumGroup.getSectionId()).equals("1")) {
                    // 返回到MainActivity
                    Bundle forum_bundle = new Bundle();
                    forum_bundle.putSerializable("return_main_custom", forumGroup);
                    // The group travels in the bundle under "return_main_custom" on a broadcast
                    // with action "GO_MainActivity"; a receiver of that action has to read that
                    // key.
                    Intent goMainIntent = new Intent("GO_MainActivity");
                    goMainIntent.putExtras(forum_bundle);
                    getActivity().sendBroadcast(goMainIntent);
                    // 发送From_Activity广播
                    Intent closeIntent = new Intent("From_Activity");
                    getActivity().sendBroadcast(closeIntent);
                } else {
                    // Non-custom groups open ForumGroupPostsActivity, which receives the whole
                    // group object as the "forumGroup" extra.
                    Intent intent = new Intent(getActivity(), ForumGroupPostsActivity.class);
                    intent.putExtra("forumGroup", forumGroup);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * GridView设置Item条目的长点击监听器
     */
    private class GroupOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Final so the confirm button's listener can still reach the pressed group after this
            // method has returned.
            final ForumGroupCustom forumGroup = (ForumGroupCustom) parent.getItemAtPosition(position);
            if (null != forumGroup) {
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
                        // Deletes by section id, then initData rebuilds the list, adapter and
                        // empty hint from the DAO; notifyDataSetChanged then redraws using the new
                        // adapter.
                        mGroupDao.delete(forumGroup.getSectionId());
                        initData();
                        mAdapter.notifyDataSetChanged();
                    }
                });
                builder.create().show();
            }
            // Returns true even when no item is found, so the long press counts as consumed and no
            // ordinary click follows it.
            return true;
        }
    }
}
