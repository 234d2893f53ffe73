/*
 * Binds a list of CenterCommentEntity items to rows of R.layout.item_comment and reuses row views
 * through a ViewHolderComment kept in each view's tag. Each row shows the commenter's avatar,
 * name, the text from DateUtils.compareDate and the response content. The comment body appears
 * either as plain text or, when a picture URL is present, as text with an image. Tapping the
 * avatar or the name opens PersonCenterActivity for that user, and tapping the row block opens
 * CircleDetailActivity for the related entry. Images load through the Universal Image Loader
 * singleton with the options given to the constructor.
 */
package com.elveza.www.center;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.circle.CircleDetailActivity;
import com.elveza.www.circle.DateUtils;
import com.elveza.www.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<CenterCommentEntity> listComment;
	private DisplayImageOptions options;

	public CommentAdapter(Context context,
			List<CenterCommentEntity> listComment,
			DisplayImageOptions options) {
		this.context = context;
		this.listComment = listComment;
		this.options = options;

	}

	/**
	 * Returns the same list the adapter reads from, so a caller can change it and then call
	 * notifyDataSetChanged.
	 */
	public List<CenterCommentEntity> getDataComment() {
		return listComment;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return listComment != null ? listComment.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listComment.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup group) {
		ViewHolderComment vh_comment = null;
		if (converView == null) {
			// Inflating with the parent and attachToRoot false gives the row the parent's layout
			// params without adding it, as ListView requires.
			converView = LayoutInflater.from(context).inflate(
					R.layout.item_comment, group, false);
			vh_comment = new ViewHolderComment();
			vh_comment.iv_commentPhoto = (CircleImageView) converView
					.findViewById(R.id.iv_commentPhoto);
			vh_comment.iv_commentPhotoBottom = (ImageView) converView
					.findViewById(R.id.iv_commentPhotoBottom);
			vh_comment.tv_commentName = (TextView) converView
					.findViewById(R.id.tv_commentName);
			vh_comment.tv_commentTime = (TextView) converView
					.findViewById(R.id.tv_commentTime);
			vh_comment.tv_commentReplyContent = (TextView) converView
					.findViewById(R.id.tv_commentReplyContent);
			vh_comment.tv_commentContent = (TextView) converView
					.findViewById(R.id.tv_commentContent);
			vh_comment.tv_commentContentBottom = (TextView) converView
					.findViewById(R.id.tv_commentContentBottom);
			vh_comment.ll_commentContent = (LinearLayout) converView
					.findViewById(R.id.ll_commentContent);
			vh_comment.ll_comment = (LinearLayout) converView
					.findViewById(R.id.ll_comment);
			converView.setTag(vh_comment);
		} else {
			vh_comment = (ViewHolderComment) converView.getTag();
		}
		// Rows are recycled, so both branches set the visibility of the text view and of the
		// picture block explicitly; a null or empty picture URL selects the text-only form.
		if ((null == listComment.get(position).getContentPic())
				|| ("").equals(listComment.get(position).getContentPic())) {
			vh_comment.tv_commentContent.setVisibility(View.VISIBLE);
			vh_comment.ll_commentContent.setVisibility(View.GONE);
			vh_comment.tv_commentContent.setText(listComment.get(position)
					.getContentText());
		} else {
			vh_comment.tv_commentContent.setVisibility(View.GONE);
			vh_comment.ll_commentContent.setVisibility(View.VISIBLE);
			vh_comment.tv_commentContentBottom.setText(listComment.get(position).getContentText());
			ImageLoader.getInstance().displayImage(
					listComment.get(position).getContentPic(),
					vh_comment.iv_commentPhotoBottom, options);
		}
		ImageLoader.getInstance().displayImage(
				listComment.get(position).getUserImgUrl(),
				vh_comment.iv_commentPhoto, options);
		vh_comment.tv_commentName.setText(listComment.get(position)
				.getUserName());
		vh_comment.tv_commentTime.setText(DateUtils
				.compareDate(listComment.get(position).getDate()));
		Log.i("bbs55","-------"+listComment.get(position)
				.getResponseContent()+"--------"+position);
		vh_comment.tv_commentReplyContent.setText(listComment.get(position)
				.getResponseContent());
		// Click listeners are set again on each bind so that a recycled row opens the user and the
		// entry at its current position, not those of the row it showed before.
		vh_comment.iv_commentPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						PersonCenterActivity.class);
				intent.putExtra("uid", listComment.get(position).getUserID());
				context.startActivity(intent);
			}
		});

		vh_comment.tv_commentName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,
						PersonCenterActivity.class);
				intent.putExtra("uid", listComment.get(position).getUserID());
				context.startActivity(intent);
			}
		});
		vh_comment.ll_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent_commentCircle = new Intent(context,
						CircleDetailActivity.class);
				intent_commentCircle.putExtra("sid", listComment.get(position)
						.getCircleDetailID());
				context.startActivity(intent_commentCircle);
			}
		});
		return converView;
	}

	class ViewHolderComment {
		CircleImageView iv_commentPhoto;// 用户头像
		ImageView iv_commentPhotoBottom;// 评论内容下面的图片
		TextView tv_commentName;// 用户姓名
		TextView tv_commentTime;// 评论时间
		TextView tv_commentReplyContent;// 评论内容（文本）
		TextView tv_commentContent;// 回复内容
		TextView tv_commentContentBottom;//文字内容
		LinearLayout ll_commentContent;// 回复内容（带有图片）
		LinearLayout ll_comment;		// 跳的

	}

}
