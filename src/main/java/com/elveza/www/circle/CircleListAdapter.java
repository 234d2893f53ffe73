/*
 * Feeds a ListView with posts in one of two modes chosen by activityType: the default mode reads
 * CircleItem rows from circleItems, and the "mine" mode reads CenterListEntity rows from
 * list_postedModel. getItemViewType turns each post's picture count into one of nine layout types.
 * getView inflates that layout once per recycled row, caches its child views in a matching holder
 * stored as the view's tag, and on every call binds text, images and click handlers. Like, delete
 * and follow actions run their request through ThreadManager and hand the result to mHandler,
 * which updates the tapped like counter, removes a deleted row or shows a toast. Share taps go to
 * the ShowPopListener passed to whichever constructor built the adapter.
 */
package com.elveza.www.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.center.CenterListEntity;
import com.elveza.www.center.PersonCenterActivity;
import com.elveza.www.engine.ForumFollowingEngine;
import com.elveza.www.engine.impl.ForumFollowingEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.ActionSheet;
import com.elveza.www.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Lint's HandlerLeak warning is silenced for the class because mHandler is an anonymous Handler
 * subclass, so every queued message keeps this adapter and its Context reachable until it is
 * handled.
 */
@SuppressLint("HandlerLeak")
public class CircleListAdapter extends BaseAdapter {

	/**
	 * Rows for the default mode. updateData replaces the reference, and a successful delete
	 * removes one element in place. getCount counts a null list as zero rows in this mode.
	 */
	private List<CircleItem> circleItems;
	/**
	 * Rows for the "mine" mode, set by the second constructor and by updateDataCenter. A
	 * successful delete removes from this same list in place, so the caller's list shrinks too.
	 */
	private List<CenterListEntity> list_postedModel;
	/**
	 * Used for inflating resources, starting every detail activity, showing toasts, building the
	 * ActionSheet and checking the network before a like.
	 */
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Receiver for share taps on default-mode rows. Only the first constructor sets it, and only
	 * shareCircle calls it.
	 */
	private ShowPopListener showPopListener;
	/**
	 * Logged-in user id, read once at construction from the preferences key "login_user_id" with
	 * null as the default. A login change after construction is not picked up until a new adapter
	 * is built. showMenu compares it with each post's author, and every like, follow and delete
	 * request sends it.
	 */
	private String uid;
	/**
	 * Performs the delete and like requests. Both run on ThreadManager's thread, never on the
	 * thread that calls getView.
	 */
	private CircleEngine mEngine;
	/**
	 * Performs the follow request from showMenu's action sheet.
	 */
	private ForumFollowingEngine followingEngine;
	/**
	 * Display options shared by avatars, the "0" entry's content image and every picture loaded
	 * through loadPicture. "Mine" picture cells call ImageLoader without them.
	 */
	private DisplayImageOptions options;
	/**
	 * The like TextView last tapped while the network was up. doLaud sets it just before starting
	 * a request, and mHandler's LAUD_SUCCESS case updates whatever view it holds when the answer
	 * arrives. Only one target is tracked at a time, so a later tap redirects earlier pending
	 * answers to the newer view.
	 */
	private TextView niceTv;
	/**
	 * Liked icon. It is loaded once and shared by every row, and its bounds are fixed in the
	 * constructor.
	 */
	private Drawable niceYes;
	/**
	 * Not-liked icon. It is shown when a post's isLaud value is anything other than "1", including
	 * null.
	 */
	private Drawable niceNo;

	/**
	 * Builds the adapter for the default mode. activityType keeps its field default "circle", so
	 * every method reads circleItems. The listener field used by the "mine" share path stays unset
	 * here.
	 */
	public CircleListAdapter(Context context, List<CircleItem> circleItems, ShowPopListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.circleItems = circleItems;
		this.mContext = context;
		this.showPopListener = listener;
		// Read once here, so it must be stored before the adapter is created for the menu and like
		// actions to carry a user id.
		this.uid = SharedPreferencesHelper.getString("login_user_id", null);
		mEngine = new CircleEngineImpl();
		followingEngine = new ForumFollowingEngineImpl();
		// Caches images in memory and on disk and honours EXIF orientation. RGB_565 stores 2 bytes
		// per pixel instead of the 4 of ARGB_8888, so a 200x200 avatar takes 80,000 bytes instead
		// of 160,000, with no alpha channel.
		options=new DisplayImageOptions.Builder().cacheOnDisk(true).considerExifParams(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Loading both like icons once per adapter lets every row reuse the same two Drawable
		// objects instead of reading the resource on each bind.
		niceYes = mContext.getResources().getDrawable(R.drawable.circlelist077);
		// setCompoundDrawables draws a drawable at its current bounds, not its intrinsic size, so
		// each icon gets bounds equal to its minimum width and height here. Without them the icon
		// would draw with empty bounds and not be seen.
		niceYes.setBounds(0, 0, niceYes.getMinimumWidth(), niceYes.getMinimumHeight());
		niceNo = mContext.getResources().getDrawable(R.drawable.circlelist07);
		niceNo.setBounds(0, 0, niceNo.getMinimumWidth(), niceNo.getMinimumHeight());
	}
	
	/**
	 * Constructor for the personal-centre list; activityType selects the mode, and "mine" switches
	 * every method to list_postedModel. Only listener is set, not showPopListener.
	 */
	public CircleListAdapter(Context context, List<CenterListEntity> list_postedModel,String activityType, ShowPopListener listener) {
		// The steps mirror the first constructor, apart from the list and listener fields and the
		// explicit activityType.
		this.inflater = LayoutInflater.from(context);
		this.list_postedModel = list_postedModel;
		// Only this constructor sets listener, which shareCircleMine calls for rows in the "mine"
		// mode.
		this.listener = listener;
		this.mContext = context;
		mEngine = new CircleEngineImpl();
		followingEngine = new ForumFollowingEngineImpl();
		// This value overrides the field initializer near the end of the class, because field
		// initializers run before the constructor body. Any value other than "mine" makes the
		// adapter read circleItems, which this constructor leaves null, so getCount then returns
		// 0.
		this.activityType = activityType;
		// Same preference read as the first constructor, so both modes compare against the same
		// stored user id.
		this.uid = SharedPreferencesHelper.getString("login_user_id", null);
		options=new DisplayImageOptions.Builder().cacheOnDisk(true).considerExifParams(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		niceYes = mContext.getResources().getDrawable(R.drawable.circlelist077);
		niceYes.setBounds(0, 0, niceYes.getMinimumWidth(), niceYes.getMinimumHeight());
		niceNo = mContext.getResources().getDrawable(R.drawable.circlelist07);
		niceNo.setBounds(0, 0, niceNo.getMinimumWidth(), niceNo.getMinimumHeight());
	}

	/**
	 * Message codes posted to mHandler: a negative value marks failure and the absolute value
	 * names the action. LAUD_SUCCESS carries the server's isSuccess string, LAUD_FAILED the
	 * server's msg, DELETE_SUCCESS the row position as an Integer, DELETE_FAILED the whole
	 * response map, and FOLLOW_SUCCESS the server's msg.
	 */
	public static final int LAUD_FAILED = -1;
	public static final int LAUD_SUCCESS = 1;
	public static final int DELETE_FAILED = -2;
	public static final int DELETE_SUCCESS = 2;
	public static final int FOLLOW_FAILED = -3;
	public static final int FOLLOW_SUCCESS = 3;

	/**
	 * Layout types equal a post's picture count minus one, as getItemViewType computes. For
	 * example, 4 pictures give 3, which is LAYOUT_FOUR, inflating circle_picture_4 with pic0 to
	 * pic3. The nine values 0 to 8 match getViewTypeCount.
	 */
	public static final int LAYOUT_ONE = 0;
	public static final int LAYOUT_TWO = 1;
	public static final int LAYOUT_THREE = 2;
	public static final int LAYOUT_FOUR = 3;
	public static final int LAYOUT_FIVE = 4;
	public static final int LAYOUT_SIX = 5;
	public static final int LAYOUT_SEVEN = 6;
	public static final int LAYOUT_EIGHT = 7;
	public static final int LAYOUT_NINE = 8;
	/**
	 * Receiver for share taps on "mine" rows. It is set only by the second constructor and read
	 * only by shareCircleMine.
	 */
	private ShowPopListener listener;

	/**
	 * Callback for a row's share icon: showPop gets the tapped CircleItem in the default mode,
	 * showPopMine the tapped entry in the "mine" mode. What the pop-up shows is left to the
	 * implementer.
	 */
	public interface ShowPopListener {
		public void showPop(CircleItem circleItem);
		public void showPopMine(CenterListEntity centerListEntity);
	}

	/**
	 * Stores the caller's list itself rather than a copy, then notifyDataSetChanged makes the
	 * ListView ask again for getCount and every visible getView. Later edits to that list show
	 * only after another notification.
	 */
	public void updateData(List<CircleItem> circleItems) {
		this.circleItems = circleItems;
		notifyDataSetChanged();
	}
	
	/**
	 * The "mine" counterpart of updateData. It keeps the caller's list and refreshes the same way.
	 */
	public void updateDataCenter(List<CenterListEntity> list_postedModel) {
		this.list_postedModel = list_postedModel;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, including any rows removed by a successful delete.
	 */
	public List<CircleItem> getData() {
		return circleItems;
	}
	
	/**
	 * Returns the live "mine" list, reflecting deletions made by mHandler.
	 */
	public List<CenterListEntity> getDataCenter() {
		return list_postedModel;
	}

	@Override
	public int getCount() {
		// In "mine" mode list_postedModel must already be set. Only the default mode guards
		// against a null list.
		if(activityType.equals("mine")){
			return list_postedModel.size();
		}else
		    return (circleItems !=null) ? circleItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Selects the element from the list of the active mode. Callers get a CenterListEntity in
		// "mine" mode and a CircleItem otherwise, so they must cast by mode.
		if(activityType.equals("mine")){
			return list_postedModel.get(position);
		}else{
			return circleItems.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids move up by one for every row after a deleted one.
		return position;
	}
	
	/**
	 * InflateParams is suppressed because each layout is inflated with a null root. The root
	 * element's layout_* attributes are therefore not applied and the ListView supplies default
	 * list layout params.
	 */
	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Stays null in the default mode. In "mine" mode, "0" selects the single-picture layout
		// with holder ViewHolderTen and "1" selects the picture-count layouts.
		String modelType = null;
		if(activityType.equals("mine")){
			modelType = list_postedModel.get(position).modelType;
		}
		// Exactly one of circleItem and centerItem is non-null, depending on the mode. Every later
		// branch checks activityType before dereferencing either one.
		final CircleItem circleItem = (activityType.equals("mine") ? null : circleItems.get(position));
		final CenterListEntity centerItem =  (activityType.equals("mine")) ? list_postedModel.get(position) : null;
		// Computed once and used by both switches, so the holder built for a fresh row and the
		// holder cast during binding always agree for the same position.
		int type = getItemViewType(position);

		// Filled in only for the mode in use. picArrayList for "mine" entries of model "1",
		// picArray for default rows. Each stays null in the other mode.
		List<CenterListEntity> picArrayList = null;
		List<CirclePic> picArray = null;
			
		// Every path that reaches a switch case assigns this first. A "0" entry assigns it and
		// uses it inside its own branch.
		String diffTime;
		// A null convertView means the ListView has no recycled row of this type, so the layout is
		// built and its holder stored as the tag. Otherwise the holder is read back from the tag.
		// The ListView only passes back a recycled view of the same view type, which keeps the
		// later casts valid.
		if (convertView == null) {
			// A "0" entry has view type -1, which no case of the switch below matches, so its
			// holder is stored here.
			if (activityType.equals("mine") && modelType.equals("0")) {//晒单
				// Holds the five views of the "0" layout: avatar, name, date, content image and
				// content text.
				ViewHolderTen holderTen = new ViewHolderTen();
				convertView = inflater.inflate(R.layout.circle_picture_0, null);
				holderTen.userHead = (CircleImageView) convertView.findViewById(R.id.head_iv);
				holderTen.userName = (TextView) convertView.findViewById(R.id.username_tv);
				holderTen.date = (TextView) convertView.findViewById(R.id.time_tv);
				holderTen.iv_centerMine = (ImageView) convertView.findViewById(R.id.post_pic);
				holderTen.tv_centerMineContene = (TextView) convertView.findViewById(R.id.post_content);
				convertView.setTag(holderTen);
			}
			// Each case inflates circle_picture_N, where N is type plus one, looks up the shared
			// header, footer and N picture views, and stores the holder as the tag. A type of -1
			// matches no case, so a "0" row keeps the view built just above.
			switch (type) {
			case LAYOUT_ONE:
				ViewHolderOne holderOne = new ViewHolderOne();
				// Inflating with a null root returns the layout's root view detached. The ListView
				// attaches it after getView returns.
				convertView = inflater.inflate(R.layout.circle_picture_1, null);
				holderOne.userHead = (CircleImageView) convertView.findViewById(R.id.head_iv);
				holderOne.userName = (TextView) convertView.findViewById(R.id.username_tv);
				holderOne.content = (TextView) convertView.findViewById(R.id.content_tv);
				holderOne.date = (TextView) convertView.findViewById(R.id.time_tv);
				holderOne.menu = (ImageView) convertView.findViewById(R.id.menu_iv);
				holderOne.pic0 = (ImageView) convertView.findViewById(R.id.picture_1);
				holderOne.location = (TextView)convertView.findViewById(R.id.location_tv);
				// The container that showCircle fills with one chip per circle the post belongs
				// to. It is cleared on every bind.
				holderOne.lableLayout = (LinearLayout)convertView.findViewById(R.id.lable_layout);
				holderOne.comment = (TextView) convertView.findViewById(R.id.commen_tv);
				holderOne.nice = (TextView) convertView.findViewById(R.id.nice_tv);
				holderOne.share = (ImageView) convertView.findViewById(R.id.share_iv);
				// The tag is the only link from the recycled row to its holder. The binding switch
				// reads it back without any lookup.
				convertView.setTag(holderOne);
				break;

			// Two-picture layout: the same lookups as LAYOUT_ONE plus picture_2 in pic1, so the
			// holder has exactly the cells that indices 0 and 1 of the picture list will fill.
			case LAYOUT_TWO:
				ViewHolderTwo holderTwo = new ViewHolderTwo();
				convertView = inflater.inflate(R.layout.circle_picture_2, null);
				holderTwo.userHead = (CircleImageView) convertView.findViewById(R.id.head_iv);
				holderTwo.userName = (TextView) convertView.findViewById(R.id.username_tv);
				holderTwo.content = (TextView) convertView.findViewById(R.id.content_tv);
				holderTwo.date = (TextView) convertView.findViewById(R.id.time_tv);
				holderTwo.menu = (ImageView) convertView.findViewById(R.id.menu_iv);
				holderTwo.pic0 = (ImageView) convertView.findViewById(R.id.picture_1);
				holderTwo.pic1 = (ImageView) convertView.findViewById(R.id.picture_2);
				holderTwo.location = (TextView)convertView.findViewById(R.id.location_tv);
				holderTwo.lableLayout = (LinearLayout)convertView.findViewById(R.id.lable_layout);
				holderTwo.comment = (TextView) convertView.findViewById(R.id.commen_tv);
				holderTwo.nice = (TextView) convertView.findViewById(R.id.nice_tv);
				holderTwo.share = (ImageView) convertView.findViewById(R.id.share_iv);
				convertView.setTag(holderTwo);
				break;

			// Three-picture layout. pic0 to pic2 map to picture_1 to picture_3, one cell for each
			// index the binding step reads.
			case LAYOUT_THREE:
				ViewHolderThree holderThree = new ViewHolderThree();
				convertView = inflater.inflate(R.layout.circle_picture_3, null);
				holderThree.userHead = (CircleImageView) convertView.findViewById(R.id.head_iv);
				holderThree.userName = (TextView) convertView.findViewById(R.id.username_tv);
				holderThree.content = (TextView) convertView.findViewById(R.id.content_tv);
				holderThree.date = (TextView) convertView.findViewById(R.id.time_tv);
				holderThree.menu = (ImageView) convertView.findViewById(R.id.menu_iv);
				holderThree.pic0 = (ImageView) convertView.findViewById(R.id.picture_1);
				holderThree.pic1 = (ImageView) convertView.findViewById(R.id.picture_2);
				holderThree.pic2 = (ImageView) convertView.findViewById(R.id.picture_3);
				holderThree.location = (TextView)convertView.findViewById(R.id.location_tv);
				holderThree.lableLayout = (LinearLayout)convertView.findViewById(R.id.lable_layout);
				holderThree.comment = (TextView) convertView.findViewById(R.id.commen_tv);
				holderThree.nice = (TextView) convertView.findViewById(R.id.nice_tv);
				holderThree.share = (ImageView) convertView.findViewById(R.id.share_iv);
				convertView.setTag(holderThree);
				break;

			// Four-picture layout. Each step up adds one more picture_K view to the holder,
			// keeping holder cells equal to the type's picture count.
			case LAYOUT_FOUR:
				ViewHolderFour holderFour = new ViewHolderFour();
				convertView = inflater.inflate(R.layout.circle_picture_4, null);
				holderFour.userHead = (CircleImageView) convertView.findViewById(R.id.head_iv);
				holderFour.userName = (TextView) convertView.findViewById(R.id.username_tv);
				holderFour.content = (TextView) convertView.findViewById(R.id.content_tv);
				holderFour.date = (TextView) convertView.findViewById(R.id.time_tv);
				holderFour.menu = (ImageView) convertView.findViewById(R.id.menu_iv);
				holderFour.pic0 = (ImageView) convertView.findViewById(R.id.picture_1);
				holderFour.pic1 = (ImageView) convertView.findViewById(R.id.picture_2);
				holderFour.pic2 = (ImageView) convertView.findViewById(R.id.picture_3);
				holderFour.pic3 = (ImageView) convertView.findViewById(R.id.picture_4);
				holderFour.location = (TextView)convertView.findViewById(R.id.location_tv);
				holderFour.lableLayout = (LinearLayout)convertView.findViewById(R.id.lable_layout);
				holderFour.comment = (TextView) convertView.findViewById(R.id.commen_tv);
				holderFour.nice = (TextView) convertView.findViewById(R.id.nice_tv);
				holderFour.share = (ImageView) convertView.findViewById(R.id.share_iv);
				convertView.setTag(holderFour);
				break;

			// Five-picture layout, filling pic0 to pic4 from picture_1 to picture_5.
			case LAYOUT_FIVE:
				ViewHolderFive holderFive = new ViewHolderFive();
				convertView = inflater.inflate(R.layout.circle_picture_5, null);
				holderFive.userHead = (CircleImageView) convertView.findViewById(R.id.head_iv);
				holderFive.userName = (TextView) convertView.findViewById(R.id.username_tv);
				holderFive.content = (TextView) convertView.findViewById(R.id.content_tv);
				holderFive.date = (TextView) convertView.findViewById(R.id.time_tv);
				holderFive.menu = (ImageView) convertView.findViewById(R.id.menu_iv);
				holderFive.pic0 = (ImageView) convertView.findViewById(R.id.picture_1);
				holderFive.pic1 = (ImageView) convertView.findViewById(R.id.picture_2);
				holderFive.pic2 = (ImageView) convertView.findViewById(R.id.picture_3);
				holderFive.pic3 = (ImageView) convertView.findViewById(R.id.picture_4);
				holderFive.pic4 = (ImageView) convertView.findViewById(R.id.picture_5);
				holderFive.location = (TextView)convertView.findViewById(R.id.location_tv);
				holderFive.lableLayout = (LinearLayout)convertView.findViewById(R.id.lable_layout);
				holderFive.comment = (TextView) convertView.findViewById(R.id.commen_tv);
				holderFive.nice = (TextView) convertView.findViewById(R.id.nice_tv);
				holderFive.share = (ImageView) convertView.findViewById(R.id.share_iv);
				convertView.setTag(holderFive);
				break;

			// Six-picture layout, filling pic0 to pic5.
			case LAYOUT_SIX:
				ViewHolderSix holderSix = new ViewHolderSix();
				convertView = inflater.inflate(R.layout.circle_picture_6, null);
				holderSix.userHead = (CircleImageView) convertView.findViewById(R.id.head_iv);
				holderSix.userName = (TextView) convertView.findViewById(R.id.username_tv);
				holderSix.content = (TextView) convertView.findViewById(R.id.content_tv);
				holderSix.date = (TextView) convertView.findViewById(R.id.time_tv);
				holderSix.menu = (ImageView) convertView.findViewById(R.id.menu_iv);
				holderSix.pic0 = (ImageView) convertView.findViewById(R.id.picture_1);
				holderSix.pic1 = (ImageView) convertView.findViewById(R.id.picture_2);
				holderSix.pic2 = (ImageView) convertView.findViewById(R.id.picture_3);
				holderSix.pic3 = (ImageView) convertView.findViewById(R.id.picture_4);
				holderSix.pic4 = (ImageView) convertView.findViewById(R.id.picture_5);
				holderSix.pic5 = (ImageView) convertView.findViewById(R.id.picture_6);
				holderSix.location = (TextView)convertView.findViewById(R.id.location_tv);
				holderSix.lableLayout = (LinearLayout)convertView.findViewById(R.id.lable_layout);
				holderSix.comment = (TextView) convertView.findViewById(R.id.commen_tv);
				holderSix.nice = (TextView) convertView.findViewById(R.id.nice_tv);
				holderSix.share = (ImageView) convertView.findViewById(R.id.share_iv);
				convertView.setTag(holderSix);
				break;

			// Seven-picture layout, filling pic0 to pic6 from picture_1 to picture_7.
			case LAYOUT_SEVEN:
				ViewHolderSeven holderSeven = new ViewHolderSeven();
				convertView = inflater.inflate(R.layout.circle_picture_7, null);
				holderSeven.userHead = (CircleImageView) convertView.findViewById(R.id.head_iv);
				holderSeven.userName = (TextView) convertView.findViewById(R.id.username_tv);
				holderSeven.content = (TextView) convertView.findViewById(R.id.content_tv);
				holderSeven.date = (TextView) convertView.findViewById(R.id.time_tv);
				holderSeven.menu = (ImageView) convertView.findViewById(R.id.menu_iv);
				holderSeven.pic0 = (ImageView) convertView.findViewById(R.id.picture_1);
				holderSeven.pic1 = (ImageView) convertView.findViewById(R.id.picture_2);
				holderSeven.pic2 = (ImageView) convertView.findViewById(R.id.picture_3);
				holderSeven.pic3 = (ImageView) convertView.findViewById(R.id.picture_4);
				holderSeven.pic4 = (ImageView) convertView.findViewById(R.id.picture_5);
				holderSeven.pic5 = (ImageView) convertView.findViewById(R.id.picture_6);
				holderSeven.pic6 = (ImageView) convertView.findViewById(R.id.picture_7);
				holderSeven.location = (TextView)convertView.findViewById(R.id.location_tv);
				holderSeven.lableLayout = (LinearLayout)convertView.findViewById(R.id.lable_layout);
				holderSeven.comment = (TextView) convertView.findViewById(R.id.commen_tv);
				holderSeven.nice = (TextView) convertView.findViewById(R.id.nice_tv);
				holderSeven.share = (ImageView) convertView.findViewById(R.id.share_iv);
				convertView.setTag(holderSeven);
				break;

			// Eight-picture layout, filling pic0 to pic7.
			case LAYOUT_EIGHT:
				ViewHolderEight holderEight = new ViewHolderEight();
				convertView = inflater.inflate(R.layout.circle_picture_8, null);
				holderEight.userHead = (CircleImageView) convertView.findViewById(R.id.head_iv);
				holderEight.userName = (TextView) convertView.findViewById(R.id.username_tv);
				holderEight.content = (TextView) convertView.findViewById(R.id.content_tv);
				holderEight.date = (TextView) convertView.findViewById(R.id.time_tv);
				holderEight.menu = (ImageView) convertView.findViewById(R.id.menu_iv);
				holderEight.pic0 = (ImageView) convertView.findViewById(R.id.picture_1);
				holderEight.pic1 = (ImageView) convertView.findViewById(R.id.picture_2);
				holderEight.pic2 = (ImageView) convertView.findViewById(R.id.picture_3);
				holderEight.pic3 = (ImageView) convertView.findViewById(R.id.picture_4);
				holderEight.pic4 = (ImageView) convertView.findViewById(R.id.picture_5);
				holderEight.pic5 = (ImageView) convertView.findViewById(R.id.picture_6);
				holderEight.pic6 = (ImageView) convertView.findViewById(R.id.picture_7);
				holderEight.pic7 = (ImageView) convertView.findViewById(R.id.picture_8);
				holderEight.location = (TextView)convertView.findViewById(R.id.location_tv);
				holderEight.lableLayout = (LinearLayout)convertView.findViewById(R.id.lable_layout);
				holderEight.comment = (TextView) convertView.findViewById(R.id.commen_tv);
				holderEight.nice = (TextView) convertView.findViewById(R.id.nice_tv);
				holderEight.share = (ImageView) convertView.findViewById(R.id.share_iv);
				convertView.setTag(holderEight);
				break;

			// Nine-picture layout, the largest. It fills pic0 to pic8, which is why
			// getViewTypeCount returns nine types.
			case LAYOUT_NINE:
				ViewHolderNine holderNine = new ViewHolderNine();
				convertView = inflater.inflate(R.layout.circle_picture_9, null);
				holderNine.userHead = (CircleImageView) convertView.findViewById(R.id.head_iv);
				holderNine.userName = (TextView) convertView.findViewById(R.id.username_tv);
				holderNine.content = (TextView) convertView.findViewById(R.id.content_tv);
				holderNine.date = (TextView) convertView.findViewById(R.id.time_tv);
				holderNine.menu = (ImageView) convertView.findViewById(R.id.menu_iv);
				holderNine.pic0 = (ImageView) convertView.findViewById(R.id.picture_1);
				holderNine.pic1 = (ImageView) convertView.findViewById(R.id.picture_2);
				holderNine.pic2 = (ImageView) convertView.findViewById(R.id.picture_3);
				holderNine.pic3 = (ImageView) convertView.findViewById(R.id.picture_4);
				holderNine.pic4 = (ImageView) convertView.findViewById(R.id.picture_5);
				holderNine.pic5 = (ImageView) convertView.findViewById(R.id.picture_6);
				holderNine.pic6 = (ImageView) convertView.findViewById(R.id.picture_7);
				holderNine.pic7 = (ImageView) convertView.findViewById(R.id.picture_8);
				holderNine.pic8 = (ImageView) convertView.findViewById(R.id.picture_9);
				holderNine.location = (TextView)convertView.findViewById(R.id.location_tv);
				holderNine.lableLayout = (LinearLayout)convertView.findViewById(R.id.lable_layout);
				holderNine.comment = (TextView) convertView.findViewById(R.id.commen_tv);
				holderNine.nice = (TextView) convertView.findViewById(R.id.nice_tv);
				holderNine.share = (ImageView) convertView.findViewById(R.id.share_iv);
				convertView.setTag(holderNine);
				break;
			}
		}
		
		// Binding of "0" entries happens entirely here, because their type of -1 has no case in
		// the switch below. Other rows only fetch their picture list and date string here, and the
		// switch then binds them by picture count.
		if (activityType.equals("mine")) {
			if (modelType.equals("0")) {//晒单item
				// The date string comes from the shown-order model, unlike "1" entries, which read
				// circleModel.
				String centerTime = centerItem.postedModel.getDate();
				// DateUtils.compareDate turns the raw date into the text shown in the date view.
				// The same conversion is used in every mode.
				diffTime = DateUtils.compareDate(centerTime);
				ViewHolderTen holderTen = (ViewHolderTen) convertView.getTag();
				// The avatar and the content image both use options, so they are cached and
				// decoded as RGB_565 like the default mode's images.
				ImageLoader.getInstance().displayImage(centerItem.postedModel.getUserImgUrl(), holderTen.userHead, options);// 用户头像
				ImageLoader.getInstance().displayImage(centerItem.postedModel.getContentImgUrl(), holderTen.iv_centerMine, options);// 晒单图片
				holderTen.userName.setText( centerItem.postedModel.getUserName());// 用户名字
				holderTen.tv_centerMineContene.setText(centerItem.postedModel.getContentTitle());//晒单心得
				holderTen.date.setText(diffTime);// 时间显示
			} else {// 非晒单
				// Elements are typed CenterListEntity but only their getImgUrl is read. The list
				// size equals type plus one, so the indices read in each case below are always in
				// range.
				picArrayList = centerItem.circleModel.getContentPicArray();
				String centerTime = centerItem.circleModel.getDate();
				diffTime = DateUtils.compareDate(centerTime);
			}
		} else {
			// picArray's size is exactly type plus one, because getItemViewType derived the type
			// from it. For example, a size of 5 gives LAYOUT_FIVE, which reads indices 0 to 4.
			picArray = circleItem.getContentPicArray();
			String time = circleItem.getDate();
			diffTime = DateUtils.compareDate(time);
		}
		// Binds the row whose holder was created or recycled for this same type. Inside each case
		// the "mine" branch reads centerItem.circleModel and the default branch reads circleItem.
		switch (type) {
		case LAYOUT_ONE:
			// The cast matches because this tag was set by the LAYOUT_ONE case above, either
			// during this call or when the recycled row was first built.
			final ViewHolderOne viewHolderOne = (ViewHolderOne) convertView.getTag();
			if (activityType.equals("mine")){
				// In "mine" mode a case is reached only when modelType is "1", since
				// getItemViewType gives -1 to every other model.
				if(centerItem.modelType.equals("1")){
					ImageLoader.getInstance().displayImage(centerItem.circleModel.getUserImgUrl(), viewHolderOne.userHead,options);// 用户头像
					viewHolderOne.userName.setText(centerItem.circleModel.getUserName());// 用户名字
					viewHolderOne.content.setText(centerItem.circleModel.getContentText());// 关注内容
					viewHolderOne.date.setText(diffTime);// 时间显示
					// The comment and like counts are set as text, and mHandler later parses the
					// like text back as an integer to change it by one.
					viewHolderOne.comment.setText(centerItem.circleModel.getCommentNum());// 评论数显示
					// "1".equals also handles a null isLaud, which shows the not-liked icon. The
					// icons keep the bounds set in the constructor because setCompoundDrawables
					// uses those bounds.
					viewHolderOne.nice.setCompoundDrawables("1".equals(centerItem.circleModel.getIsLaud()) ? niceYes : niceNo, null, null, null);
					viewHolderOne.nice.setText(centerItem.circleModel.getNiceNum());// 点赞数显示
					// "Mine" pictures go straight to ImageLoader without options and without
					// loadPicture's same-URL check, so every bind requests the image again using
					// the loader's default display options.
					ImageLoader.getInstance().displayImage(picArrayList.get(0).getImgUrl(),viewHolderOne.pic0);
					// 8 is the value of View.GONE, so "mine" rows never show a location line.
					viewHolderOne.location.setVisibility(8);
					// A recycled row may still hold chips from a default-mode post. Clearing here
					// keeps them from showing, and "mine" rows add none back.
					viewHolderOne.lableLayout.removeAllViews();
					// The position is captured so that a confirmed delete can remove this index
					// from list_postedModel.
					showMenu(viewHolderOne.menu,centerItem.circleModel.getUserId(),centerItem.circleModel.getUserName(),centerItem.circleModel.getCircleDetailID(),position);
					clickPic(viewHolderOne.pic0, 0,centerItem.circleModel.getCircleDetailID());
					goToUserCenter(viewHolderOne.userHead,centerItem.circleModel.getUserID());
					goToUserCenter(viewHolderOne.userName,centerItem.circleModel.getUserID());
					doLaud(viewHolderOne.nice, centerItem.circleModel.getCircleDetailID());
					// The picture count is passed along so the detail screen receives it as the
					// "size" extra.
					goToShareDetail(viewHolderOne.content, viewHolderOne.comment, centerItem.circleModel.getCircleDetailID(),centerItem.circleModel.getContentPicArray().size());
					shareCircleMine(viewHolderOne.share, centerItem);
				}
			}else{
				// The default branch binds from the CircleItem, and unlike the "mine" branch it
				// also shows the location and the circle chips.
				ImageLoader.getInstance().displayImage(circleItem.getUserImgUrl(), viewHolderOne.userHead,options);// 用户头像
				viewHolderOne.userName.setText(circleItem.getUserName());// 用户名字
				viewHolderOne.content.setText(circleItem.getContentText());// 关注内容
				viewHolderOne.date.setText(diffTime);// 时间显示
				viewHolderOne.comment.setText(circleItem.getCommentNum());// 评论数显示
				viewHolderOne.nice.setCompoundDrawables("1".equals(circleItem.getIsLaud()) ? niceYes : niceNo, null, null, null);
				viewHolderOne.nice.setText(circleItem.getNiceNum());// 点赞数显示
				// loadPicture skips a reload when the recycled cell already shows this URL, which
				// avoids flicker while scrolling.
				loadPicture(viewHolderOne.pic0, picArray.get(0).getImgUrl());
				// The location line collapses for a null or empty location, so it takes no space.
				viewHolderOne.location.setVisibility(TextUtils.isEmpty(circleItem.getLocation()) ? View.GONE : View.VISIBLE);
				viewHolderOne.location.setText(circleItem.getLocation());
				// This must run before showCircle: a recycled row still holds the chips of the
				// post it showed last, and without clearing, each bind would add to them.
				viewHolderOne.lableLayout.removeAllViews();
				
				goToUserCenter(viewHolderOne.userHead,circleItem.getUserID());
				goToUserCenter(viewHolderOne.userName,circleItem.getUserID());
				// Adds one chip per circle. It returns quietly when the post has no circle list.
				showCircle(viewHolderOne.lableLayout,circleItem);
				clickPic(viewHolderOne.pic0, 0,circleItem.getCircleDetailID());
				doLaud(viewHolderOne.nice, circleItem.getCircleDetailID());
				// Tapping the text or the comment count opens the same detail screen with this
				// post's id.
				goToShareDetail(viewHolderOne.content, viewHolderOne.comment, circleItem.getCircleDetailID(),circleItem.getContentPicArray().size());
			    shareCircle(viewHolderOne.share, circleItem);
			    // The menu is wired last. It offers delete for the user's own post and follow for
			    // anyone else's, based on the user id passed here.
			    showMenu(viewHolderOne.menu,circleItem.getUserID(),circleItem.getUserName(),circleItem.getCircleDetailID(),position);
			}
			
			break;
		// Two pictures: indices 0 and 1 of the picture list. Each cell opens the large-picture
		// view at its own index, so tapping the second opens index 1.
		case LAYOUT_TWO:
			final ViewHolderTwo viewHolderTwo = (ViewHolderTwo) convertView.getTag();
			if (activityType.equals("mine")){
				if(centerItem.modelType.equals("1")){
					// "Mine" two-picture rows, bound like LAYOUT_ONE but with a second image cell
					// and click handler.
					ImageLoader.getInstance().displayImage(centerItem.circleModel.getUserImgUrl(), viewHolderTwo.userHead, options);// 用户头像
					viewHolderTwo.userName.setText(centerItem.circleModel.getUserName());// 用户名字
					viewHolderTwo.content.setText(centerItem.circleModel.getContentText());// 关注内容
					viewHolderTwo.date.setText(diffTime);// 时间显示
					viewHolderTwo.comment.setText(centerItem.circleModel.getCommentNum());// 评论数显示
					viewHolderTwo.nice.setCompoundDrawables("1".equals(centerItem.circleModel.getIsLaud()) ? niceYes : niceNo, null, null, null);
					viewHolderTwo.nice.setText(centerItem.circleModel.getNiceNum());// 点赞数显示
					// "Mine" picture cells load without options or the same-URL check, unlike the
					// default branch's loadPicture calls.
					ImageLoader.getInstance().displayImage(picArrayList.get(0).getImgUrl(),viewHolderTwo.pic0);
					ImageLoader.getInstance().displayImage(picArrayList.get(1).getImgUrl(),viewHolderTwo.pic1);
					viewHolderTwo.location.setVisibility(8);
					viewHolderTwo.lableLayout.removeAllViews();
					showMenu(viewHolderTwo.menu,centerItem.circleModel.getUserId(),centerItem.circleModel.getUserName(),centerItem.circleModel.getCircleDetailID(),position);
					clickPic(viewHolderTwo.pic0, 0,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderTwo.pic1, 1,centerItem.circleModel.getCircleDetailID());
					goToUserCenter(viewHolderTwo.userHead,centerItem.circleModel.getUserId());
					goToUserCenter(viewHolderTwo.userName,centerItem.circleModel.getUserId());
					doLaud(viewHolderTwo.nice, centerItem.circleModel.getCircleDetailID());
					goToShareDetail(viewHolderTwo.content, viewHolderTwo.comment, centerItem.circleModel.getCircleDetailID(),centerItem.circleModel.getContentPicArray().size());
					shareCircleMine(viewHolderTwo.share, centerItem.circleModel);
				}
			}else{
				// Default two-picture rows follow the same order as LAYOUT_ONE: header, counts,
				// pictures, location, chips, then click handlers.
				ImageLoader.getInstance().displayImage(circleItem.getUserImgUrl(), viewHolderTwo.userHead, options);// 用户头像
				viewHolderTwo.userName.setText(circleItem.getUserName());// 用户名字
				viewHolderTwo.content.setText(circleItem.getContentText());// 关注内容
				viewHolderTwo.date.setText(diffTime);// 时间显示
				viewHolderTwo.comment.setText(circleItem.getCommentNum());// 评论数显示
				viewHolderTwo.nice.setCompoundDrawables("1".equals(circleItem.getIsLaud()) ? niceYes : niceNo, null, null, null);
				viewHolderTwo.nice.setText(circleItem.getNiceNum());// 点赞数显示
				loadPicture(viewHolderTwo.pic0, picArray.get(0).getImgUrl());
				loadPicture(viewHolderTwo.pic1, picArray.get(1).getImgUrl());
				viewHolderTwo.location.setVisibility(TextUtils.isEmpty(circleItem.getLocation()) ? View.GONE : View.VISIBLE);
				viewHolderTwo.location.setText(circleItem.getLocation());
				viewHolderTwo.lableLayout.removeAllViews();
				goToUserCenter(viewHolderTwo.userHead,circleItem.getUserID());
				goToUserCenter(viewHolderTwo.userName,circleItem.getUserID());
				clickPic(viewHolderTwo.pic0, 0,circleItem.getCircleDetailID());
				clickPic(viewHolderTwo.pic1, 1,circleItem.getCircleDetailID());
				showCircle(viewHolderTwo.lableLayout,circleItem);
				doLaud(viewHolderTwo.nice, circleItem.getCircleDetailID());
				goToShareDetail(viewHolderTwo.content, viewHolderTwo.comment, circleItem.getCircleDetailID(),circleItem.getContentPicArray().size());
				shareCircle(viewHolderTwo.share, circleItem);
				showMenu(viewHolderTwo.menu,circleItem.getUserID(),circleItem.getUserName(),circleItem.getCircleDetailID(),position);
			}

			break;
		// Three pictures: indices 0 to 2. The holder's three cells match the list size that
		// produced this type.
		case LAYOUT_THREE:
			final ViewHolderThree viewHolderThree = (ViewHolderThree) convertView.getTag();
			if (activityType.equals("mine")){
				// This check passes whenever it is reached, because only model "1" entries get a
				// non-negative type in "mine" mode.
				if(centerItem.modelType.equals("1")){
					ImageLoader.getInstance().displayImage(centerItem.circleModel.getUserImgUrl(), viewHolderThree.userHead, options);// 用户头像
					viewHolderThree.userName.setText(centerItem.circleModel.getUserName());// 用户名字
					viewHolderThree.content.setText(centerItem.circleModel.getContentText());// 关注内容
					viewHolderThree.date.setText(diffTime);// 时间显示
					viewHolderThree.comment.setText(centerItem.circleModel.getCommentNum());// 评论数显示
					viewHolderThree.nice.setCompoundDrawables("1".equals(centerItem.circleModel.getIsLaud()) ? niceYes : niceNo, null, null, null);
					viewHolderThree.nice.setText(centerItem.circleModel.getNiceNum());// 点赞数显示
					ImageLoader.getInstance().displayImage(picArrayList.get(0).getImgUrl(),viewHolderThree.pic0);
					ImageLoader.getInstance().displayImage(picArrayList.get(1).getImgUrl(),viewHolderThree.pic1);
					ImageLoader.getInstance().displayImage(picArrayList.get(2).getImgUrl(),viewHolderThree.pic2);
					viewHolderThree.location.setVisibility(8);
					viewHolderThree.lableLayout.removeAllViews();
					showMenu(viewHolderThree.menu,centerItem.circleModel.getUserId(),centerItem.circleModel.getUserName(),centerItem.circleModel.getCircleDetailID(),position);
					clickPic(viewHolderThree.pic0, 0,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderThree.pic1, 1,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderThree.pic2, 2,centerItem.circleModel.getCircleDetailID());
					goToUserCenter(viewHolderThree.userHead,centerItem.circleModel.getUserId());
					goToUserCenter(viewHolderThree.userName,centerItem.circleModel.getUserId());
					doLaud(viewHolderThree.nice, centerItem.circleModel.getCircleDetailID());
					goToShareDetail(viewHolderThree.content, viewHolderThree.comment, centerItem.circleModel.getCircleDetailID(),centerItem.circleModel.getContentPicArray().size());
					shareCircleMine(viewHolderThree.share, centerItem.circleModel);
				}
			}else{
				// Default three-picture rows, whose cells use loadPicture so an unchanged URL is
				// not loaded again.
				ImageLoader.getInstance().displayImage(circleItem.getUserImgUrl(), viewHolderThree.userHead, options);// 用户头像
				viewHolderThree.userName.setText(circleItem.getUserName());// 用户名字
				viewHolderThree.content.setText(circleItem.getContentText());// 关注内容
				viewHolderThree.date.setText(diffTime);// 时间显示
				viewHolderThree.comment.setText(circleItem.getCommentNum());// 评论数显示
				viewHolderThree.nice.setCompoundDrawables("1".equals(circleItem.getIsLaud()) ? niceYes : niceNo, null, null, null);
				viewHolderThree.nice.setText(circleItem.getNiceNum());// 点赞数显示
				loadPicture(viewHolderThree.pic0,picArray.get(0).getImgUrl());
				loadPicture(viewHolderThree.pic1,picArray.get(1).getImgUrl());
				loadPicture(viewHolderThree.pic2,picArray.get(2).getImgUrl());
				viewHolderThree.location.setVisibility(TextUtils.isEmpty(circleItem.getLocation()) ? View.GONE : View.VISIBLE);
				viewHolderThree.location.setText(circleItem.getLocation());
				viewHolderThree.lableLayout.removeAllViews();
				goToUserCenter(viewHolderThree.userHead,circleItem.getUserID());
				goToUserCenter(viewHolderThree.userName,circleItem.getUserID());
				showCircle(viewHolderThree.lableLayout,circleItem);
				clickPic(viewHolderThree.pic0, 0,circleItem.getCircleDetailID());
				clickPic(viewHolderThree.pic1, 1,circleItem.getCircleDetailID());
				clickPic(viewHolderThree.pic2, 2,circleItem.getCircleDetailID());
				doLaud(viewHolderThree.nice, circleItem.getCircleDetailID());
				goToShareDetail(viewHolderThree.content, viewHolderThree.comment, circleItem.getCircleDetailID(),circleItem.getContentPicArray().size());
				shareCircle(viewHolderThree.share, circleItem);
				showMenu(viewHolderThree.menu,circleItem.getUserID(),circleItem.getUserName(),circleItem.getCircleDetailID(),position);
			}
		    
			break;
		// Four pictures: indices 0 to 3, taken from the same list whose size gave type 3.
		case LAYOUT_FOUR:
			final ViewHolderFour viewHolderFour = (ViewHolderFour) convertView.getTag();
			if (activityType.equals("mine")){
				if(centerItem.modelType.equals("1")){
					ImageLoader.getInstance().displayImage(centerItem.circleModel.getUserImgUrl(), viewHolderFour.userHead, options);// 用户头像
					viewHolderFour.userName.setText(centerItem.circleModel.getUserName());// 用户名字
					viewHolderFour.content.setText(centerItem.circleModel.getContentText());// 关注内容
					viewHolderFour.date.setText(diffTime);// 时间显示
					viewHolderFour.comment.setText(centerItem.circleModel.getCommentNum());// 评论数显示
					viewHolderFour.nice.setCompoundDrawables("1".equals(centerItem.circleModel.getIsLaud()) ? niceYes : niceNo, null, null, null);
					viewHolderFour.nice.setText(centerItem.circleModel.getNiceNum());// 点赞数显示
					ImageLoader.getInstance().displayImage(picArrayList.get(0).getImgUrl(),viewHolderFour.pic0);
					ImageLoader.getInstance().displayImage(picArrayList.get(1).getImgUrl(),viewHolderFour.pic1);
					ImageLoader.getInstance().displayImage(picArrayList.get(2).getImgUrl(),viewHolderFour.pic2);
					ImageLoader.getInstance().displayImage(picArrayList.get(3).getImgUrl(),viewHolderFour.pic3);
					viewHolderFour.location.setVisibility(8);
					viewHolderFour.lableLayout.removeAllViews();
					showMenu(viewHolderFour.menu,centerItem.circleModel.getUserId(),centerItem.circleModel.getUserName(),centerItem.circleModel.getCircleDetailID(),position);
					clickPic(viewHolderFour.pic0, 0,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderFour.pic1, 1,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderFour.pic2, 2,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderFour.pic3, 3,centerItem.circleModel.getCircleDetailID());
					goToUserCenter(viewHolderFour.userHead,centerItem.circleModel.getUserId());
					goToUserCenter(viewHolderFour.userName,centerItem.circleModel.getUserId());
					doLaud(viewHolderFour.nice, centerItem.circleModel.getCircleDetailID());
					goToShareDetail(viewHolderFour.content, viewHolderFour.comment, centerItem.circleModel.getCircleDetailID(),centerItem.circleModel.getContentPicArray().size());
					shareCircleMine(viewHolderFour.share, centerItem.circleModel);
				}
			}else{
				// Default four-picture rows. The chip container is cleared before showCircle
				// refills it.
				ImageLoader.getInstance().displayImage(circleItem.getUserImgUrl(), viewHolderFour.userHead, options);// 用户头像
				viewHolderFour.userName.setText(circleItem.getUserName());// 用户名字
				viewHolderFour.content.setText(circleItem.getContentText());// 关注内容
				viewHolderFour.date.setText(diffTime);// 时间显示
				viewHolderFour.comment.setText(circleItem.getCommentNum());// 评论数显示
				viewHolderFour.nice.setCompoundDrawables("1".equals(circleItem.getIsLaud()) ? niceYes : niceNo, null, null, null);
				viewHolderFour.nice.setText(circleItem.getNiceNum());// 点赞数显示
				loadPicture(viewHolderFour.pic0,picArray.get(0).getImgUrl());
				loadPicture(viewHolderFour.pic1,picArray.get(1).getImgUrl());
				loadPicture(viewHolderFour.pic2,picArray.get(2).getImgUrl());
				loadPicture(viewHolderFour.pic3,picArray.get(3).getImgUrl());
				viewHolderFour.location.setVisibility(TextUtils.isEmpty(circleItem.getLocation()) ? View.GONE : View.VISIBLE);
				viewHolderFour.location.setText(circleItem.getLocation());
				viewHolderFour.lableLayout.removeAllViews();
				goToUserCenter(viewHolderFour.userHead,circleItem.getUserID());
				goToUserCenter(viewHolderFour.userName,circleItem.getUserID());
				showCircle(viewHolderFour.lableLayout,circleItem);
				clickPic(viewHolderFour.pic0, 0,circleItem.getCircleDetailID());
				clickPic(viewHolderFour.pic1, 1,circleItem.getCircleDetailID());
				clickPic(viewHolderFour.pic2, 2,circleItem.getCircleDetailID());
				clickPic(viewHolderFour.pic3, 3,circleItem.getCircleDetailID());
				doLaud(viewHolderFour.nice, circleItem.getCircleDetailID());
				goToShareDetail(viewHolderFour.content, viewHolderFour.comment, circleItem.getCircleDetailID(),circleItem.getContentPicArray().size());
				shareCircle(viewHolderFour.share, circleItem);
				showMenu(viewHolderFour.menu,circleItem.getUserID(),circleItem.getUserName(),circleItem.getCircleDetailID(),position);
			}
		    
			break;
			
		// Five pictures: indices 0 to 4. Unlike most cases the holder local is not final, which
		// changes nothing because no inner class captures it.
		case LAYOUT_FIVE:
			 ViewHolderFive viewHolderFive = (ViewHolderFive) convertView.getTag();
			if (activityType.equals("mine")){
				if(centerItem.modelType.equals("1")){
					ImageLoader.getInstance().displayImage(centerItem.circleModel.getUserImgUrl(), viewHolderFive.userHead, options);// 用户头像
					viewHolderFive.userName.setText(centerItem.circleModel.getUserName());// 用户名字
					viewHolderFive.content.setText(centerItem.circleModel.getContentText());// 关注内容
					viewHolderFive.date.setText(diffTime);// 时间显示
					viewHolderFive.comment.setText(centerItem.circleModel.getCommentNum());// 评论数显示
					viewHolderFive.nice.setCompoundDrawables("1".equals(centerItem.circleModel.getIsLaud()) ? niceYes : niceNo, null, null, null);
					viewHolderFive.nice.setText(centerItem.circleModel.getNiceNum());// 点赞数显示
					ImageLoader.getInstance().displayImage(picArrayList.get(0).getImgUrl(),viewHolderFive.pic0);
					ImageLoader.getInstance().displayImage(picArrayList.get(1).getImgUrl(),viewHolderFive.pic1);
					ImageLoader.getInstance().displayImage(picArrayList.get(2).getImgUrl(),viewHolderFive.pic2);
					ImageLoader.getInstance().displayImage(picArrayList.get(3).getImgUrl(),viewHolderFive.pic3);
					ImageLoader.getInstance().displayImage(picArrayList.get(4).getImgUrl(),viewHolderFive.pic4);
					viewHolderFive.location.setVisibility(8);
					viewHolderFive.lableLayout.removeAllViews();
					showMenu(viewHolderFive.menu,centerItem.circleModel.getUserId(),centerItem.circleModel.getUserName(),centerItem.circleModel.getCircleDetailID(),position);
					clickPic(viewHolderFive.pic0, 0,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderFive.pic1, 1,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderFive.pic2, 2,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderFive.pic3, 3,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderFive.pic4, 4,centerItem.circleModel.getCircleDetailID());
					goToUserCenter(viewHolderFive.userHead,centerItem.circleModel.getUserId());
					goToUserCenter(viewHolderFive.userName,centerItem.circleModel.getUserId());
					doLaud(viewHolderFive.nice, centerItem.circleModel.getCircleDetailID());
					goToShareDetail(viewHolderFive.content, viewHolderFive.comment, centerItem.circleModel.getCircleDetailID(),centerItem.circleModel.getContentPicArray().size());
					shareCircleMine(viewHolderFive.share, centerItem.circleModel);
				}
			}else{
				// Default five-picture rows. Each picture cell is wired to its own index for the
				// large-picture view.
				ImageLoader.getInstance().displayImage(circleItem.getUserImgUrl(), viewHolderFive.userHead, options);// 用户头像
				viewHolderFive.userName.setText(circleItem.getUserName());// 用户名字
				viewHolderFive.content.setText(circleItem.getContentText());// 关注内容
				viewHolderFive.date.setText(diffTime);// 时间显示
				viewHolderFive.comment.setText(circleItem.getCommentNum());// 评论数显示
				viewHolderFive.nice.setCompoundDrawables("1".equals(circleItem.getIsLaud()) ? niceYes : niceNo, null, null, null);
				viewHolderFive.nice.setText(circleItem.getNiceNum());// 点赞数显示
				loadPicture(viewHolderFive.pic0, picArray.get(0).getImgUrl());
				loadPicture(viewHolderFive.pic1, picArray.get(1).getImgUrl());
				loadPicture(viewHolderFive.pic2, picArray.get(2).getImgUrl());
				loadPicture(viewHolderFive.pic3, picArray.get(3).getImgUrl());
				loadPicture(viewHolderFive.pic4, picArray.get(4).getImgUrl());
				viewHolderFive.location.setVisibility(TextUtils.isEmpty(circleItem.getLocation()) ? View.GONE : View.VISIBLE);
				viewHolderFive.location.setText(circleItem.getLocation());
				viewHolderFive.lableLayout.removeAllViews();
				goToUserCenter(viewHolderFive.userHead,circleItem.getUserID());
				goToUserCenter(viewHolderFive.userName,circleItem.getUserID());
				showCircle(viewHolderFive.lableLayout,circleItem);
				clickPic(viewHolderFive.pic0, 0,circleItem.getCircleDetailID());
				clickPic(viewHolderFive.pic1, 1,circleItem.getCircleDetailID());
				clickPic(viewHolderFive.pic2, 2,circleItem.getCircleDetailID());
				clickPic(viewHolderFive.pic3, 3,circleItem.getCircleDetailID());
				clickPic(viewHolderFive.pic4, 4,circleItem.getCircleDetailID());
				doLaud(viewHolderFive.nice, circleItem.getCircleDetailID());
				goToShareDetail(viewHolderFive.content, viewHolderFive.comment, circleItem.getCircleDetailID(),circleItem.getContentPicArray().size());
				shareCircle(viewHolderFive.share, circleItem);
				showMenu(viewHolderFive.menu,circleItem.getUserID(),circleItem.getUserName(),circleItem.getCircleDetailID(),position);
			
			}
			 
			break;
		// Six pictures: indices 0 to 5 of the picture list.
		case LAYOUT_SIX:
			 final ViewHolderSix viewHolderSix = (ViewHolderSix) convertView.getTag();
			if (activityType.equals("mine")){
				if(centerItem.modelType.equals("1")){
					ImageLoader.getInstance().displayImage(centerItem.circleModel.getUserImgUrl(), viewHolderSix.userHead, options);// 用户头像
					viewHolderSix.userName.setText(centerItem.circleModel.getUserName());// 用户名字
					viewHolderSix.content.setText(centerItem.circleModel.getContentText());// 关注内容
					viewHolderSix.date.setText(diffTime);// 时间显示
					viewHolderSix.comment.setText(centerItem.circleModel.getCommentNum());// 评论数显示
					viewHolderSix.nice.setCompoundDrawables("1".equals(centerItem.circleModel.getIsLaud()) ? niceYes : niceNo, null, null, null);
					viewHolderSix.nice.setText(centerItem.circleModel.getNiceNum());// 点赞数显示
					ImageLoader.getInstance().displayImage(picArrayList.get(0).getImgUrl(),viewHolderSix.pic0);
					ImageLoader.getInstance().displayImage(picArrayList.get(1).getImgUrl(),viewHolderSix.pic1);
					ImageLoader.getInstance().displayImage(picArrayList.get(2).getImgUrl(),viewHolderSix.pic2);
					ImageLoader.getInstance().displayImage(picArrayList.get(3).getImgUrl(),viewHolderSix.pic3);
					ImageLoader.getInstance().displayImage(picArrayList.get(4).getImgUrl(),viewHolderSix.pic4);
					ImageLoader.getInstance().displayImage(picArrayList.get(5).getImgUrl(),viewHolderSix.pic5);
					viewHolderSix.location.setVisibility(8);
					viewHolderSix.lableLayout.removeAllViews();
					showMenu(viewHolderSix.menu,centerItem.circleModel.getUserId(),centerItem.circleModel.getUserName(),centerItem.circleModel.getCircleDetailID(),position);
					clickPic(viewHolderSix.pic0, 0,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderSix.pic1, 1,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderSix.pic2, 2,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderSix.pic3, 3,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderSix.pic4, 4,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderSix.pic5, 5,centerItem.circleModel.getCircleDetailID());
					goToUserCenter(viewHolderSix.userHead,centerItem.circleModel.getUserId());
					goToUserCenter(viewHolderSix.userName,centerItem.circleModel.getUserId());
					doLaud(viewHolderSix.nice, centerItem.circleModel.getCircleDetailID());
					goToShareDetail(viewHolderSix.content, viewHolderSix.comment, centerItem.circleModel.getCircleDetailID(),centerItem.circleModel.getContentPicArray().size());
					shareCircleMine(viewHolderSix.share, centerItem.circleModel);
				}
			}else{
				// Default six-picture rows, with six loadPicture calls and six clickPic calls in
				// matching order.
				ImageLoader.getInstance().displayImage(circleItem.getUserImgUrl(), viewHolderSix.userHead, options);// 用户头像
				viewHolderSix.userName.setText(circleItem.getUserName());// 用户名字
				viewHolderSix.content.setText(circleItem.getContentText());// 关注内容
				viewHolderSix.date.setText(diffTime);// 时间显示
				viewHolderSix.comment.setText(circleItem.getCommentNum());// 评论数显示
				viewHolderSix.nice.setCompoundDrawables("1".equals(circleItem.getIsLaud()) ? niceYes : niceNo, null, null, null);
				viewHolderSix.nice.setText(circleItem.getNiceNum());// 点赞数显示
				loadPicture(viewHolderSix.pic0, picArray.get(0).getImgUrl());
				loadPicture(viewHolderSix.pic1, picArray.get(1).getImgUrl());
				loadPicture(viewHolderSix.pic2, picArray.get(2).getImgUrl());
				loadPicture(viewHolderSix.pic3, picArray.get(3).getImgUrl());
				loadPicture(viewHolderSix.pic4, picArray.get(4).getImgUrl());
				loadPicture(viewHolderSix.pic5, picArray.get(5).getImgUrl());
				viewHolderSix.location.setVisibility(TextUtils.isEmpty(circleItem.getLocation()) ? View.GONE : View.VISIBLE);
				viewHolderSix.location.setText(circleItem.getLocation());
				viewHolderSix.lableLayout.removeAllViews();
				goToUserCenter(viewHolderSix.userHead,circleItem.getUserID());
				goToUserCenter(viewHolderSix.userName,circleItem.getUserID());
				showCircle(viewHolderSix.lableLayout,circleItem);
				clickPic(viewHolderSix.pic0, 0,circleItem.getCircleDetailID());
				clickPic(viewHolderSix.pic1, 1,circleItem.getCircleDetailID());
				clickPic(viewHolderSix.pic2, 2,circleItem.getCircleDetailID());
				clickPic(viewHolderSix.pic3, 3,circleItem.getCircleDetailID());
				clickPic(viewHolderSix.pic4, 4,circleItem.getCircleDetailID());
				clickPic(viewHolderSix.pic5, 5,circleItem.getCircleDetailID());
				doLaud(viewHolderSix.nice, circleItem.getCircleDetailID());
				goToShareDetail(viewHolderSix.content, viewHolderSix.comment, circleItem.getCircleDetailID(),circleItem.getContentPicArray().size());
				shareCircle(viewHolderSix.share, circleItem);
				showMenu(viewHolderSix.menu,circleItem.getUserID(),circleItem.getUserName(),circleItem.getCircleDetailID(),position);
			}
			
			break;
		// Seven pictures: indices 0 to 6.
		case LAYOUT_SEVEN:
			 ViewHolderSeven viewHolderSeven = (ViewHolderSeven) convertView.getTag();
			if (activityType.equals("mine")){
				if(centerItem.modelType.equals("1")){
					ImageLoader.getInstance().displayImage(centerItem.circleModel.getUserImgUrl(), viewHolderSeven.userHead, options);// 用户头像
					viewHolderSeven.userName.setText(centerItem.circleModel.getUserName());// 用户名字
					viewHolderSeven.content.setText(centerItem.circleModel.getContentText());// 关注内容
					viewHolderSeven.date.setText(diffTime);// 时间显示
					viewHolderSeven.comment.setText(centerItem.circleModel.getCommentNum());// 评论数显示
					viewHolderSeven.nice.setCompoundDrawables("1".equals(centerItem.circleModel.getIsLaud()) ? niceYes : niceNo, null, null, null);
					viewHolderSeven.nice.setText(centerItem.circleModel.getNiceNum());// 点赞数显示
					ImageLoader.getInstance().displayImage(picArrayList.get(0).getImgUrl(),viewHolderSeven.pic0);
					ImageLoader.getInstance().displayImage(picArrayList.get(1).getImgUrl(),viewHolderSeven.pic1);
					ImageLoader.getInstance().displayImage(picArrayList.get(2).getImgUrl(),viewHolderSeven.pic2);
					ImageLoader.getInstance().displayImage(picArrayList.get(3).getImgUrl(),viewHolderSeven.pic3);
					ImageLoader.getInstance().displayImage(picArrayList.get(4).getImgUrl(),viewHolderSeven.pic4);
					ImageLoader.getInstance().displayImage(picArrayList.get(5).getImgUrl(),viewHolderSeven.pic5);
					ImageLoader.getInstance().displayImage(picArrayList.get(6).getImgUrl(),viewHolderSeven.pic6);
					viewHolderSeven.location.setVisibility(8);
					viewHolderSeven.lableLayout.removeAllViews();
					showMenu(viewHolderSeven.menu,centerItem.circleModel.getUserId(),centerItem.circleModel.getUserName(),centerItem.circleModel.getCircleDetailID(),position);
					clickPic(viewHolderSeven.pic0, 0,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderSeven.pic1, 1,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderSeven.pic2, 2,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderSeven.pic3, 3,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderSeven.pic4, 4,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderSeven.pic5, 5,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderSeven.pic6, 6,centerItem.circleModel.getCircleDetailID());
					goToUserCenter(viewHolderSeven.userHead,centerItem.circleModel.getUserId());
					goToUserCenter(viewHolderSeven.userName,centerItem.circleModel.getUserId());
					doLaud(viewHolderSeven.nice, centerItem.circleModel.getCircleDetailID());
					goToShareDetail(viewHolderSeven.content, viewHolderSeven.comment, centerItem.circleModel.getCircleDetailID(),centerItem.circleModel.getContentPicArray().size());
					shareCircleMine(viewHolderSeven.share, centerItem.circleModel);
				}
			}else{
				// Default seven-picture rows. Their location shows only when the post has a
				// non-empty location.
				ImageLoader.getInstance().displayImage(circleItem.getUserImgUrl(), viewHolderSeven.userHead, options);// 用户头像
				viewHolderSeven.userName.setText(circleItem.getUserName());// 用户名字
				viewHolderSeven.content.setText(circleItem.getContentText());// 关注内容
				viewHolderSeven.date.setText(diffTime);// 时间显示
				viewHolderSeven.comment.setText(circleItem.getCommentNum());// 评论数显示
				viewHolderSeven.nice.setCompoundDrawables("1".equals(circleItem.getIsLaud()) ? niceYes : niceNo, null, null, null);
				viewHolderSeven.nice.setText(circleItem.getNiceNum());// 点赞数显示
				loadPicture(viewHolderSeven.pic0, picArray.get(0).getImgUrl());
				loadPicture(viewHolderSeven.pic1, picArray.get(1).getImgUrl());
				loadPicture(viewHolderSeven.pic2, picArray.get(2).getImgUrl());
				loadPicture(viewHolderSeven.pic3, picArray.get(3).getImgUrl());
				loadPicture(viewHolderSeven.pic4, picArray.get(4).getImgUrl());
				loadPicture(viewHolderSeven.pic5, picArray.get(5).getImgUrl());
				loadPicture(viewHolderSeven.pic6, picArray.get(6).getImgUrl());
				viewHolderSeven.location.setVisibility(TextUtils.isEmpty(circleItem.getLocation()) ? View.GONE : View.VISIBLE);
				viewHolderSeven.location.setText(circleItem.getLocation());
				viewHolderSeven.lableLayout.removeAllViews();
				goToUserCenter(viewHolderSeven.userHead,circleItem.getUserID());
				goToUserCenter(viewHolderSeven.userName,circleItem.getUserID());
				showCircle(viewHolderSeven.lableLayout,circleItem);
				clickPic(viewHolderSeven.pic0, 0,circleItem.getCircleDetailID());
				clickPic(viewHolderSeven.pic1, 1,circleItem.getCircleDetailID());
				clickPic(viewHolderSeven.pic2, 2,circleItem.getCircleDetailID());
				clickPic(viewHolderSeven.pic3, 3,circleItem.getCircleDetailID());
				clickPic(viewHolderSeven.pic4, 4,circleItem.getCircleDetailID());
				clickPic(viewHolderSeven.pic5, 5,circleItem.getCircleDetailID());
				clickPic(viewHolderSeven.pic6, 6,circleItem.getCircleDetailID());
				doLaud(viewHolderSeven.nice, circleItem.getCircleDetailID());
				goToShareDetail(viewHolderSeven.content, viewHolderSeven.comment, circleItem.getCircleDetailID(),circleItem.getContentPicArray().size());
				shareCircle(viewHolderSeven.share, circleItem);
				showMenu(viewHolderSeven.menu,circleItem.getUserID(),circleItem.getUserName(),circleItem.getCircleDetailID(),position);
			}
			 
			break;
		// Eight pictures: indices 0 to 7.
		case LAYOUT_EIGHT:
			 ViewHolderEight viewHolderEight = (ViewHolderEight) convertView.getTag();
			if (activityType.equals("mine")){
				if(centerItem.modelType.equals("1")){
					ImageLoader.getInstance().displayImage(centerItem.circleModel.getUserImgUrl(), viewHolderEight.userHead, options);// 用户头像
					viewHolderEight.userName.setText(centerItem.circleModel.getUserName());// 用户名字
					viewHolderEight.content.setText(centerItem.circleModel.getContentText());// 关注内容
					viewHolderEight.date.setText(diffTime);// 时间显示
					viewHolderEight.comment.setText(centerItem.circleModel.getCommentNum());// 评论数显示
					viewHolderEight.nice.setCompoundDrawables("1".equals(centerItem.circleModel.getIsLaud()) ? niceYes : niceNo, null, null, null);
					viewHolderEight.nice.setText(centerItem.circleModel.getNiceNum());// 点赞数显示
					ImageLoader.getInstance().displayImage(picArrayList.get(0).getImgUrl(),viewHolderEight.pic0);
					ImageLoader.getInstance().displayImage(picArrayList.get(1).getImgUrl(),viewHolderEight.pic1);
					ImageLoader.getInstance().displayImage(picArrayList.get(2).getImgUrl(),viewHolderEight.pic2);
					ImageLoader.getInstance().displayImage(picArrayList.get(3).getImgUrl(),viewHolderEight.pic3);
					ImageLoader.getInstance().displayImage(picArrayList.get(4).getImgUrl(),viewHolderEight.pic4);
					ImageLoader.getInstance().displayImage(picArrayList.get(5).getImgUrl(),viewHolderEight.pic5);
					ImageLoader.getInstance().displayImage(picArrayList.get(6).getImgUrl(),viewHolderEight.pic6);
					ImageLoader.getInstance().displayImage(picArrayList.get(7).getImgUrl(),viewHolderEight.pic7);
					viewHolderEight.location.setVisibility(8);
					viewHolderEight.lableLayout.removeAllViews();
					showMenu(viewHolderEight.menu,centerItem.circleModel.getUserId(),centerItem.circleModel.getUserName(),centerItem.circleModel.getCircleDetailID(),position);
					clickPic(viewHolderEight.pic0, 0,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderEight.pic1, 1,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderEight.pic2, 2,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderEight.pic3, 3,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderEight.pic4, 4,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderEight.pic5, 5,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderEight.pic6, 6,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderEight.pic7, 7,centerItem.circleModel.getCircleDetailID());
					goToUserCenter(viewHolderEight.userHead,centerItem.circleModel.getUserId());
					goToUserCenter(viewHolderEight.userName,centerItem.circleModel.getUserId());
					doLaud(viewHolderEight.nice, centerItem.circleModel.getCircleDetailID());
					goToShareDetail(viewHolderEight.content, viewHolderEight.comment, centerItem.circleModel.getCircleDetailID(),centerItem.circleModel.getContentPicArray().size());
					shareCircleMine(viewHolderEight.share, centerItem.circleModel);
				}
			}else{
				// Default eight-picture rows, bound in the same order as the smaller layouts.
				ImageLoader.getInstance().displayImage(circleItem.getUserImgUrl(), viewHolderEight.userHead, options);// 用户头像
				viewHolderEight.userName.setText(circleItem.getUserName());// 用户名字
				viewHolderEight.content.setText(circleItem.getContentText());// 关注内容
				viewHolderEight.date.setText(diffTime);// 时间显示
				viewHolderEight.comment.setText(circleItem.getCommentNum());// 评论数显示
				viewHolderEight.nice.setCompoundDrawables("1".equals(circleItem.getIsLaud()) ? niceYes : niceNo, null, null, null);
				viewHolderEight.nice.setText(circleItem.getNiceNum());// 点赞数显示
				loadPicture(viewHolderEight.pic0,picArray.get(0).getImgUrl());
				loadPicture(viewHolderEight.pic1,picArray.get(1).getImgUrl());
				loadPicture(viewHolderEight.pic2,picArray.get(2).getImgUrl());
				loadPicture(viewHolderEight.pic3,picArray.get(3).getImgUrl());
				loadPicture(viewHolderEight.pic4,picArray.get(4).getImgUrl());
				loadPicture(viewHolderEight.pic5,picArray.get(5).getImgUrl());
				loadPicture(viewHolderEight.pic6,picArray.get(6).getImgUrl());
				loadPicture(viewHolderEight.pic7,picArray.get(7).getImgUrl());
				viewHolderEight.location.setVisibility(TextUtils.isEmpty(circleItem.getLocation()) ? View.GONE : View.VISIBLE);
				viewHolderEight.location.setText(circleItem.getLocation());
				viewHolderEight.lableLayout.removeAllViews();
				goToUserCenter(viewHolderEight.userHead,circleItem.getUserID());
				goToUserCenter(viewHolderEight.userName,circleItem.getUserID());
				showCircle(viewHolderEight.lableLayout,circleItem);
				clickPic(viewHolderEight.pic0, 0,circleItem.getCircleDetailID());
				clickPic(viewHolderEight.pic1, 1,circleItem.getCircleDetailID());
				clickPic(viewHolderEight.pic2, 2,circleItem.getCircleDetailID());
				clickPic(viewHolderEight.pic3, 3,circleItem.getCircleDetailID());
				clickPic(viewHolderEight.pic4, 4,circleItem.getCircleDetailID());
				clickPic(viewHolderEight.pic5, 5,circleItem.getCircleDetailID());
				clickPic(viewHolderEight.pic6, 6,circleItem.getCircleDetailID());
				clickPic(viewHolderEight.pic7, 7,circleItem.getCircleDetailID());
				doLaud(viewHolderEight.nice, circleItem.getCircleDetailID());
				goToShareDetail(viewHolderEight.content, viewHolderEight.comment, circleItem.getCircleDetailID(),circleItem.getContentPicArray().size());
			    shareCircle(viewHolderEight.share, circleItem);
				showMenu(viewHolderEight.menu,circleItem.getUserID(),circleItem.getUserName(),circleItem.getCircleDetailID(),position);
			}
			 
			break;
		// Nine pictures, the largest layout: indices 0 to 8, matching type 8, the highest value
		// getViewTypeCount allows.
		case LAYOUT_NINE:
			 ViewHolderNine viewHolderNine = (ViewHolderNine) convertView.getTag();
			if (activityType.equals("mine")){
				if(centerItem.modelType.equals("1")){
					ImageLoader.getInstance().displayImage(centerItem.circleModel.getUserImgUrl(), viewHolderNine.userHead, options);// 用户头像
					viewHolderNine.userName.setText(centerItem.circleModel.getUserName());// 用户名字
					viewHolderNine.content.setText(centerItem.circleModel.getContentText());// 关注内容
					viewHolderNine.date.setText(diffTime);// 时间显示
					viewHolderNine.comment.setText(centerItem.circleModel.getCommentNum());// 评论数显示
					viewHolderNine.nice.setCompoundDrawables("1".equals(centerItem.circleModel.getIsLaud()) ? niceYes : niceNo, null, null, null);
					viewHolderNine.nice.setText(centerItem.circleModel.getNiceNum());// 点赞数显示
					ImageLoader.getInstance().displayImage(picArrayList.get(0).getImgUrl(),viewHolderNine.pic0);
					ImageLoader.getInstance().displayImage(picArrayList.get(1).getImgUrl(),viewHolderNine.pic1);
					ImageLoader.getInstance().displayImage(picArrayList.get(2).getImgUrl(),viewHolderNine.pic2);
					ImageLoader.getInstance().displayImage(picArrayList.get(3).getImgUrl(),viewHolderNine.pic3);
					ImageLoader.getInstance().displayImage(picArrayList.get(4).getImgUrl(),viewHolderNine.pic4);
					ImageLoader.getInstance().displayImage(picArrayList.get(5).getImgUrl(),viewHolderNine.pic5);
					ImageLoader.getInstance().displayImage(picArrayList.get(6).getImgUrl(),viewHolderNine.pic6);
					ImageLoader.getInstance().displayImage(picArrayList.get(7).getImgUrl(),viewHolderNine.pic7);
					ImageLoader.getInstance().displayImage(picArrayList.get(8).getImgUrl(),viewHolderNine.pic8);
					viewHolderNine.location.setVisibility(8);
					viewHolderNine.lableLayout.removeAllViews();
					showMenu(viewHolderNine.menu,centerItem.circleModel.getUserId(),centerItem.circleModel.getUserName(),centerItem.circleModel.getCircleDetailID(),position);
					clickPic(viewHolderNine.pic0, 0,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderNine.pic1, 1,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderNine.pic2, 2,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderNine.pic3, 3,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderNine.pic4, 4,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderNine.pic5, 5,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderNine.pic6, 6,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderNine.pic7, 7,centerItem.circleModel.getCircleDetailID());
					clickPic(viewHolderNine.pic8, 8,centerItem.circleModel.getCircleDetailID());
					goToUserCenter(viewHolderNine.userHead,centerItem.circleModel.getUserId());
					goToUserCenter(viewHolderNine.userName,centerItem.circleModel.getUserId());
					doLaud(viewHolderNine.nice, centerItem.circleModel.getCircleDetailID());
					goToShareDetail(viewHolderNine.content, viewHolderNine.comment, centerItem.circleModel.getCircleDetailID(),centerItem.circleModel.getContentPicArray().size());
					shareCircleMine(viewHolderNine.share, centerItem.circleModel);
				}
			}else{
				// Default nine-picture rows. All nine cells go through loadPicture and clickPic.
				ImageLoader.getInstance().displayImage(circleItem.getUserImgUrl(), viewHolderNine.userHead, options);// 用户头像
				viewHolderNine.userName.setText(circleItem.getUserName());// 用户名字
				viewHolderNine.content.setText(circleItem.getContentText());// 关注内容
				viewHolderNine.date.setText(diffTime);// 时间显示
				viewHolderNine.comment.setText(circleItem.getCommentNum());// 评论数显示
				viewHolderNine.nice.setCompoundDrawables("1".equals(circleItem.getIsLaud()) ? niceYes : niceNo, null, null, null);
				viewHolderNine.nice.setText(circleItem.getNiceNum());// 点赞数显示
				loadPicture(viewHolderNine.pic0, picArray.get(0).getImgUrl());
				loadPicture(viewHolderNine.pic1, picArray.get(1).getImgUrl());
				loadPicture(viewHolderNine.pic2, picArray.get(2).getImgUrl());
				loadPicture(viewHolderNine.pic3, picArray.get(3).getImgUrl());
				loadPicture(viewHolderNine.pic4, picArray.get(4).getImgUrl());
				loadPicture(viewHolderNine.pic5, picArray.get(5).getImgUrl());
				loadPicture(viewHolderNine.pic6, picArray.get(6).getImgUrl());
				loadPicture(viewHolderNine.pic7, picArray.get(7).getImgUrl());
				loadPicture(viewHolderNine.pic8, picArray.get(8).getImgUrl());
				viewHolderNine.location.setVisibility(TextUtils.isEmpty(circleItem.getLocation()) ? View.GONE : View.VISIBLE);
				viewHolderNine.location.setText(circleItem.getLocation());
				viewHolderNine.lableLayout.removeAllViews();
				goToUserCenter(viewHolderNine.userHead,circleItem.getUserID());
				goToUserCenter(viewHolderNine.userName,circleItem.getUserID());
				showCircle(viewHolderNine.lableLayout,circleItem);
				clickPic(viewHolderNine.pic0, 0,circleItem.getCircleDetailID());
				clickPic(viewHolderNine.pic1, 1,circleItem.getCircleDetailID());
				clickPic(viewHolderNine.pic2, 2,circleItem.getCircleDetailID());
				clickPic(viewHolderNine.pic3, 3,circleItem.getCircleDetailID());
				clickPic(viewHolderNine.pic4, 4,circleItem.getCircleDetailID());
				clickPic(viewHolderNine.pic5, 5,circleItem.getCircleDetailID());
				clickPic(viewHolderNine.pic6, 6,circleItem.getCircleDetailID());
				clickPic(viewHolderNine.pic7, 7,circleItem.getCircleDetailID());
				clickPic(viewHolderNine.pic8, 8,circleItem.getCircleDetailID());
				doLaud(viewHolderNine.nice, circleItem.getCircleDetailID());
				goToShareDetail(viewHolderNine.content, viewHolderNine.comment, circleItem.getCircleDetailID(),circleItem.getContentPicArray().size());
				shareCircle(viewHolderNine.share, circleItem);
		        showMenu(viewHolderNine.menu,circleItem.getUserID(),circleItem.getUserName(),circleItem.getCircleDetailID(),position);
			}
		    
			break;
		}
		// For a "0" entry this is the shown-order row built or bound above, since neither switch
		// had a case for its type.
		return convertView;
	}
	
	/**
	 * Holder for "0" entries. It has no menu, like, comment or share views, so none of those
	 * handlers are wired for these rows.
	 */
	class ViewHolderTen {//晒单
		private TextView date;//time
		private TextView userName;
		private CircleImageView userHead;
		private ImageView iv_centerMine;//图片
		private TextView tv_centerMineContene;//心得
	}
	
	/**
	 * Holder for a one-picture post. The larger holders repeat these fields and add one pic field
	 * per extra picture.
	 */
	class ViewHolderOne {
		private CircleImageView userHead;
		private TextView userName;
		private TextView content;
		private TextView date;
		private ImageView menu;
		private ImageView pic0;
		private TextView location;
		private LinearLayout lableLayout;
		private TextView comment;
		private TextView nice;
		private ImageView share;
	}

	/**
	 * Holder for two pictures: pic0 and pic1.
	 */
	class ViewHolderTwo {
		private CircleImageView userHead;
		private TextView userName;
		private TextView content;
		private TextView date;
		private ImageView menu;
		private ImageView pic0;
		private ImageView pic1;
		private TextView location;
		private LinearLayout lableLayout;
		private TextView comment;
		private TextView nice;
		private ImageView share;
	}

	/**
	 * Holder for three pictures: pic0 to pic2.
	 */
	class ViewHolderThree {
		private CircleImageView userHead;
		private TextView userName;
		private TextView content;
		private TextView date;
		private ImageView menu;
		private ImageView pic0;
		private ImageView pic1;
		private ImageView pic2;
		private TextView location;
		private LinearLayout lableLayout;
		private TextView comment;
		private TextView nice;
		private ImageView share;
	}

	/**
	 * Holder for four pictures: pic0 to pic3.
	 */
	class ViewHolderFour {
		private CircleImageView userHead;
		private TextView userName;
		private TextView content;
		private TextView date;
		private ImageView menu;
		private ImageView pic0;
		private ImageView pic1;
		private ImageView pic2;
		private ImageView pic3;
		private TextView location;
		private LinearLayout lableLayout;
		private TextView comment;
		private TextView nice;
		private ImageView share;
	}

	/**
	 * Holder for five pictures, with the cells declared on one line.
	 */
	class ViewHolderFive {
		private CircleImageView userHead;
		private TextView userName;
		private TextView content;
		private TextView date;
		private ImageView menu;
		private ImageView pic0, pic1, pic2, pic3, pic4;
		private TextView location;
		private LinearLayout lableLayout;
		private TextView comment;
		private TextView nice;
		private ImageView share;
	}

	/**
	 * Holder for six pictures: pic0 to pic5.
	 */
	class ViewHolderSix {
		private CircleImageView userHead;
		private TextView userName;
		private TextView content;
		private TextView date;
		private ImageView menu;
		private ImageView pic0, pic1, pic2, pic3, pic4, pic5;
		private TextView location;
		private LinearLayout lableLayout;
		private TextView comment;
		private TextView nice;
		private ImageView share;
	}

	/**
	 * Holder for seven pictures: pic0 to pic6.
	 */
	class ViewHolderSeven {
		private CircleImageView userHead;
		private TextView userName;
		private TextView content;
		private TextView date;
		private ImageView menu;
		private ImageView pic0, pic1, pic2, pic3, pic4, pic5, pic6;
		private TextView location;
		private LinearLayout lableLayout;
		private TextView comment;
		private TextView nice;
		private ImageView share;
	}

	/**
	 * Holder for eight pictures: pic0 to pic7.
	 */
	class ViewHolderEight {
		private CircleImageView userHead;
		private TextView userName;
		private TextView content;
		private TextView date;
		private ImageView menu;
		private ImageView pic0, pic1, pic2, pic3, pic4, pic5, pic6, pic7;
		private TextView location;
		private LinearLayout lableLayout;
		private TextView comment;
		private TextView nice;
		private ImageView share;
	}

	/**
	 * Holder for nine pictures: pic0 to pic8.
	 */
	class ViewHolderNine {
		private CircleImageView userHead;
		private TextView userName;
		private TextView content;
		private TextView date;
		private ImageView menu;
		private ImageView pic0, pic1, pic2, pic3, pic4, pic5, pic6, pic7, pic8;
		private TextView location;
		private LinearLayout lableLayout;
		private TextView comment;
		private TextView nice;
		private ImageView share;
	}

	/**
	 * Uses each ImageView's content description to remember the URL it was last asked to show. A
	 * recycled cell that already displays the same URL is left alone, and any other non-empty URL
	 * starts a load.
	 */
	private void loadPicture(ImageView pic, String imgUrl) {
		// A null or empty URL is skipped entirely, so the cell keeps whatever image and content
		// description it had.
		if (!TextUtils.isEmpty(imgUrl)
				&& !imgUrl.equals(pic.getContentDescription())) {
			ImageLoader.getInstance().displayImage(imgUrl, pic,options);
			// The URL is recorded right after the load request, so the next bind with the same URL
			// skips it even if the load is still running.
			pic.setContentDescription(imgUrl);
		}
	}

	/**
	 * Wires the row's menu icon to a one-item ActionSheet. The item deletes the post when its
	 * author is the logged-in user, and otherwise follows the author. positon is the row index
	 * used to remove the row after a confirmed delete.
	 */
	private void showMenu(ImageView menu, final String userId,
			final String userName, final String circleDetailID,final int positon) {
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Worked out at tap time, so the current uid is compared with this row's author. 1
				// means the user's own post and 0 means someone else's.
				final int i = uid.equals(userId) ? 1 : 0;//1:我　0:其它
				// The sheet has one item, chosen by i, so the click handler ignores index and acts
				// on i alone.
				ActionSheet.init(mContext).setTheme(R.style.ActionSheetStyleIOS7)
				.setItemTexts(new String[] { i==1?"删除轻分享":("关注" + userName)})
				.setItemClickListener(new ActionSheet.ItemClikListener() {

					@Override
					public void onitemClick(ActionSheet actionSheet,
							final int index) {
						// The request runs through ThreadManager, and its result reaches mHandler
						// as a Message, so list and view changes happen on the handler's thread.
						ThreadManager.execute(new Runnable() {
							@Override
							public void run() {
								if (i == 0) {
									// The follow response's msg is posted as FOLLOW_SUCCESS
									// whatever the outcome, so the toast shows the server's text
									// either way.
									String msg = (String) followingEngine.addFollowing(UrlUtils.initAddFollowing(uid, userId),uid,mContext).get("msg");
									Message.obtain(mHandler,FOLLOW_SUCCESS,msg).sendToTarget();
								} else if(i==1){
									// A response code of "1" confirms the delete. Any other code
									// posts DELETE_FAILED with the whole map, and mHandler takes
									// no action on it.
									Map<String, Object> map = mEngine.deleteShare(UrlUtils.initDeleteShare(circleDetailID), uid);
									String code = (String) map.get("code");
									if ("1".equals(code)) {
										// The position is boxed as an Integer and unboxed in
										// mHandler to pick the element to remove.
										Message.obtain(mHandler,DELETE_SUCCESS, positon).sendToTarget();
									} else {
										Message.obtain(mHandler,DELETE_FAILED,map).sendToTarget();
									}
								}
							}
						});
					}
				})
				.setCancelText("取消")
				.show();
			}
		});
	}
	
	/**
	 * The no-argument Handler uses the Looper of the thread that constructs the adapter. Building
	 * the adapter on the main thread is therefore what makes the view and list changes below run
	 * there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case LAUD_SUCCESS:
				// "1" means the like was added: the icon turns to niceYes and the count goes up,
				// so "12" becomes "13". "0" means it was removed: niceNo and "12" becomes "11".
				// Any other value leaves the view unchanged.
				if ("1".equals((String)msg.obj)){
					niceTv.setCompoundDrawables(niceYes, null, null, null);
					// The counter text must parse as an integer. Integer.valueOf throws
					// NumberFormatException for text such as an empty string.
					int num = Integer.valueOf(niceTv.getText().toString()) + 1;
					niceTv.setText(num + "");
				}else if ("0".equals((String)msg.obj)){
					niceTv.setCompoundDrawables(niceNo, null, null, null);
					int num = Integer.valueOf(niceTv.getText().toString()) - 1;
					niceTv.setText(num + "");
				}
				break;
			case LAUD_FAILED:
				// Shows the server's msg from the failed like. A null msg becomes the text "null"
				// through Toast's CharSequence overload.
				Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case DELETE_SUCCESS:
				// Removes the index captured when the row was bound. notifyDataSetChanged then
				// rebinds the remaining rows, so their menus capture their new, shifted positions.
				int positon = (Integer) msg.obj;
				if (activityType.equals("mine")) {
					list_postedModel.remove(positon);
				} else {
					circleItems.remove(positon);
				}
				notifyDataSetChanged();
				break;
			case DELETE_FAILED:
				// A failed delete gives no feedback. The map sent with it is not read.
				break;
			case FOLLOW_SUCCESS:
				// Follow results of every kind arrive here and show the server's message.
				Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case FOLLOW_FAILED:
				break;
			}
		}
	};

	/**
	 * Binds the share icon of a default row. The tap passes the whole CircleItem to
	 * showPopListener.
	 */
	private void shareCircle(final ImageView share,
			final CircleItem circleItem) {
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopListener.showPop(circleItem);
			}
		});
	}
	
	/**
	 * Binds the share icon of a "mine" row through the listener field, which only the second
	 * constructor sets.
	 */
	private void shareCircleMine(final ImageView share,final CenterListEntity center) {
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.showPopMine(center);
			}
		});
	}

	/**
	 * Opens PersonCenterActivity for the given author id. It is used for both the avatar and the
	 * name, so either tap goes to the same profile.
	 */
	private void goToUserCenter(View view, final String userID) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonCenterActivity.class);
				// The profile screen receives the author id under the "uid" extra key.
				intent.putExtra("uid", userID);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Makes the post text and the comment count open CircleDetailActivity. The post id goes under
	 * "sid" and the picture count under "size".
	 */
	private void goToShareDetail(TextView content,TextView comment,final String circleDetailID,final int size) {
		content.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// StringUtils.isNotBlank rejects null, empty and whitespace-only ids, so such a
				// tap does nothing instead of opening an empty detail screen.
				if (StringUtils.isNotBlank(circleDetailID)){
					Intent intent = new Intent(mContext,CircleDetailActivity.class);
					intent.putExtra("sid", circleDetailID);
					intent.putExtra("size",size);
					mContext.startActivity(intent);
				}
			}
		});
		comment.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (StringUtils.isNotBlank(circleDetailID)){
					Intent intent = new Intent(mContext,CircleDetailActivity.class);
					intent.putExtra("sid", circleDetailID);
					intent.putExtra("size",size);
					mContext.startActivity(intent);
				}
			}
		});
		
	}
	
	/**
	 * Wires the like counter. A tap with no network does nothing and gives no message. Otherwise
	 * the view is recorded in niceTv before the request starts, so mHandler knows which counter to
	 * change.
	 */
	private void doLaud(final TextView nice,final String shareId) {
		nice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NetUtils.checkNetWork(mContext)) {
					niceTv = nice;
					ThreadManager.execute(new Runnable() {
						
						@Override
						public void run() {
							// The like request sends both the post id and the user id, and uid is
							// passed again alongside the URL.
							Map<String,Object> map = mEngine.doLaud(UrlUtils.initDoLaud(uid, shareId),uid);
							String code = (String) map.get("code");
							// A response code of "1" forwards isSuccess, which tells whether the
							// like was added or removed. Any other code forwards the server's msg
							// as LAUD_FAILED for a toast.
							if ("1".equals(code)) {
								String isSuccess = (String) map.get("isSuccess");
								Message.obtain(mHandler,LAUD_SUCCESS,isSuccess).sendToTarget();
							}else {
								Message.obtain(mHandler,LAUD_FAILED,(String)map.get("msg")).sendToTarget();
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Makes a picture cell open CircleBigPicActivity at the tapped picture's index, passing the
	 * post id as "sid". For example, tapping pic2 sends index 2.
	 */
	private void clickPic(ImageView pic,final int index,final String sid) {
		pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,CircleBigPicActivity.class);
				intent.putExtra("index", index);
				intent.putExtra("sid",sid);
				mContext.startActivity(intent);
			}
		});
	}
	
	/**
	 * Adds one chip per circle of the post to lableLayout. A null item or circle list leaves the
	 * container unchanged, so the caller must have cleared it already.
	 */
	private void showCircle(LinearLayout lableLayout,final CircleItem circleItem) {
		if (circleItem == null || circleItem.getCircleArray() == null) {
			return;
		}
		TextView textView ;
		for (int i = 0; i < circleItem.getCircleArray().size(); i++) {
			// Inflating with the parent but attachToRoot false applies the chip layout's params
			// for a LinearLayout, while addView below does the attaching.
			textView = (TextView) inflater.inflate(R.layout.circle_list_lable_item,lableLayout,false);
			// The loop index is stored in the tag because the anonymous listener cannot capture
			// the changing i. At click time the tag is parsed back to pick the circle.
			textView.setTag(i);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The circle is looked up in circleItem's current array at click time, using
					// the index saved in the tag.
					openTagDetailActivity(circleItem.getCircleArray().get(Integer.parseInt(v.getTag().toString())));
				}
			});
			// Chip text is the circle name prefixed with "#".
			textView.setText("#" + circleItem.getCircleArray().get(i).getCircleName());
			lableLayout.addView(textView);
		}
	}
	
	/**
	 * Opens CircleActivity for one circle, passing its name as "circleName" and its list id as
	 * "circleID".
	 */
	protected void openTagDetailActivity(Circle circle) {
		Intent intent = new Intent(mContext, CircleActivity.class);
		intent.putExtra("circleName", circle.getCircleName());
		intent.putExtra("circleID", circle.getCircleListID());
		mContext.startActivity(intent);
	}
	
	/**
	 * Opens CircleActivity for the first circle of a "mine" entry. An entry with an empty circle
	 * array throws IndexOutOfBoundsException at get(0).
	 */
	protected void openTagDetailActivityCenter(CenterListEntity center ) {
		String circleName = center.circleModel.getCircleArray().get(0).getCircleName();
		String circleID = center.circleModel.getCircleArray().get(0).getCircleListID();
		Intent intent = new Intent(mContext, CircleActivity.class);
		intent.putExtra("circleName", circleName);
		intent.putExtra("circleID", circleID);
		mContext.startActivity(intent);
	}

	/**
	 * Defaults to "circle" and is changed only by the second constructor. It is declared here, but
	 * like every field initializer it runs before the constructor body, so the constructor's
	 * assignment wins.
	 */
	private String activityType = "circle";

	/**
	 * return 9
	 */
	@Override
	public int getViewTypeCount() {
		// A ListView requires every non-negative type to be below this count. Types 0 to 8 cover
		// one to nine pictures, and a post with ten pictures would produce type 9, outside the
		// range.
		return 9;
	}

	@Override
	public int getItemViewType(int position) {
		// Stays 0 for "mine" entries whose model is not "1", so the result is -1 for them.
		int type = 0;
		if (activityType.equals("mine")){
			CenterListEntity centerListItem = list_postedModel.get(position);
			// Only model "1" entries take their type from the picture count. Model "0" and any
			// other value fall through with type 0.
			if (centerListItem.modelType.equals("1")) {//这代表in轻分享
				List<CenterListEntity> listCircle = centerListItem.circleModel.getContentPicArray();
				// The type is the picture count here. An empty picture list leaves 0, which also
				// ends as -1.
				type = listCircle.size();
			}
		}else{
			CircleItem circleItem = circleItems.get(position);
			List<CirclePic> picArray = circleItem.getContentPicArray();
			// Default rows always use the picture count. For example, 9 pictures give 9, returned
			// as 8, which is LAYOUT_NINE.
			type = picArray.size();
		}
		// The minus one maps counts 1 to 9 onto types 0 to 8. A count of 0 gives -1, the value of
		// AdapterView.ITEM_VIEW_TYPE_IGNORE, so the ListView does not recycle those rows.
		return type -1;
	}
}
