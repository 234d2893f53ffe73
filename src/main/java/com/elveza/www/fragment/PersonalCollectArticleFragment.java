/*
 * Lists the forum articles the user has saved in a local DAO, opens an article's detail screen on
 * tap, and deletes it after a confirm dialog on long press. onCreateView inflates the layout and
 * hides the empty-list image and text. onActivityCreated builds the DAO, adapter and listeners,
 * then initData loads every record, binds the adapter and uses showNavigation to show the
 * empty-list views only when nothing is saved. The detail screen is started for a result, and an
 * OK result reloads the list. A confirmed delete slides the row out, then removes the record and
 * reloads.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumArticleDetailActivity;
import com.elveza.www.adapter.PersonalCollectArticleAdapter;
import com.elveza.www.dao.CollectArticleDao;
import com.elveza.www.domain.CollectInformation;

import java.util.List;

/**
 * 个人中心_收藏帖子
 */
public class PersonalCollectArticleFragment extends BaseFragment {

	private ListView lv_artilce;
	private CollectArticleDao mArticleDao;
	private List<CollectInformation> mArticleLists;
	private ArticleOnItemClickListener mListener;
	private ArticleOnItemLongClickListener mLongListener;
	private PersonalCollectArticleAdapter mAdapter;
	private ImageView iv_navigation;
	private TextView tv_navigation;

	/**
	 * Request code for the detail screen; onActivityResult reloads only for this code, so other
	 * results pass straight to super.
	 */
	protected static final int START_ACTIVITY = 300;
	
	public static PersonalCollectArticleFragment newInstance(){
		PersonalCollectArticleFragment fragment = new PersonalCollectArticleFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.personal_collect_article, container, false);
		lv_artilce = (ListView) view.findViewById(R.id.lv_article);
		iv_navigation = (ImageView) view.findViewById(R.id.iv_navigation);
		tv_navigation = (TextView) view.findViewById(R.id.tv_navigation);
		// Both empty-list views start hidden; showNavigation decides their final state once data
		// is loaded.
		iv_navigation.setVisibility(View.GONE);
		tv_navigation.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so lv_artilce already exists and can take the listeners; the
		// DAO and adapter take the host activity as context.
		mArticleDao = new CollectArticleDao(getActivity());
		mAdapter = new PersonalCollectArticleAdapter(getActivity());
		mListener = new ArticleOnItemClickListener();
		mLongListener = new ArticleOnItemLongClickListener();
		lv_artilce.setOnItemClickListener(mListener);
		lv_artilce.setOnItemLongClickListener(mLongListener);
		// Must follow the assignments above, since initData reads mArticleDao, mAdapter and
		// lv_artilce.
		initData();
		super.onActivityCreated(savedInstanceState);
	}

	private void initData() {
		// Each call replaces the field with a fresh list, so earlier in-memory edits are dropped.
		mArticleLists = mArticleDao.queryAll();
		mAdapter.setData(mArticleLists);
		lv_artilce.setAdapter(mAdapter);
		showNavigation(mArticleLists);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case START_ACTIVITY:
			// Only RESULT_OK triggers a reload; any other result leaves the shown list unchanged.
			if(Activity.RESULT_OK == resultCode){
				mArticleLists = mArticleDao.queryAll();
				mAdapter.setData(mArticleLists);
				mAdapter.notifyDataSetChanged();
				showNavigation(mArticleLists);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 显示导航页
	 * @param mArticleLists
	 */
	private void showNavigation(
			List<CollectInformation> mArticleLists) {
		// An empty list shows the placeholder: 0 saved articles makes both views visible, 3 hides
		// them.
		if(mArticleLists.size()<1){
			iv_navigation.setVisibility(View.VISIBLE);
			tv_navigation.setVisibility(View.VISIBLE);
		}else {
			iv_navigation.setVisibility(View.GONE);
			tv_navigation.setVisibility(View.GONE);
		}
	}

	/**
	 * 帖子条目点击事件
	 * 
	 */
	private class ArticleOnItemClickListener implements
			OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item comes from the adapter at the tapped row; a null item starts nothing.
			CollectInformation article = (CollectInformation) parent
					.getItemAtPosition(position);
			if (article != null) {
				Intent mIntent = new Intent(getActivity(),
						ForumArticleDetailActivity.class);
				// The detail screen gets only the article id, under the key "articleId".
				mIntent.putExtra("articleId", article.getArticleId());
				startActivityForResult(mIntent, START_ACTIVITY);
			}
		}
	}

	/**
	 * 帖子条目长按事件
	 *
	 */
	private class ArticleOnItemLongClickListener implements
			OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, final View view,
				final int position, long id) {
			final CollectInformation article = (CollectInformation) parent
					.getItemAtPosition(position);
			if(article !=null){
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("删除提醒");
				builder.setMessage("确定删除吗?");
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// X moves from 0 to 1 times the row's own width, so the row slides right
						// by its full width while Y stays fixed.
						TranslateAnimation ta = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0,
								Animation.RELATIVE_TO_SELF, 1,
								Animation.RELATIVE_TO_SELF, 0,
								Animation.RELATIVE_TO_SELF, 0);
						ta.setDuration(500);
						view.startAnimation(ta);
						// The Handler is created in the dialog's click callback, so the delayed
						// Runnable runs on that same thread's looper.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								// This runs 500 ms after confirmation, matching the slide-out
								// animation, so the row leaves the screen before the data changes.
								// The article is removed by reference rather than by the
								// long-press position, and the list is discarded anyway because
								// initData reloads from the DAO.
								mArticleLists.remove(article);
								mArticleDao.delete(article.getArticleId());
								initData();
								mAdapter.notifyDataSetChanged();
							}

						}, 500);
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			// Returning true consumes the long press, so the normal item click does not also fire.
			return true;
		}
	}

}
