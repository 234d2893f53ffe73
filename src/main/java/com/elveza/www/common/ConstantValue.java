/*
 * Collects the server endpoints as strings, each formed by appending one "api?action=" path to a
 * base address read once from a system property, plus the client version string. Nothing here
 * sends requests or checks the address; callers hand these strings to URL helpers, as
 * CircleActivity does with SHAREIMAGES through UrlUtils.getGetParams. VERSION_CODE is a literal
 * and so a compile-time constant that the compiler copies into classes using it; changing it
 * requires rebuilding them, unlike the URLs.
 */
package com.elveza.www.common;

/**
 * 服务器地址与接口 <br>
 * 所有接口都由一个服务器地址拼成，地址是一个设置：系统属性 elveza.server，默认为本机。 <br>
 * 每个接口是 SERVER + "api?action=名称"，名称为常量名去掉 _URL 后的小写形式。
 */
public class ConstantValue {

	/** 服务器地址（系统属性 elveza.server） */
	public static final String SERVER = System.getProperty("elveza.server", "http://127.0.0.1:8765/");

	/** 当前版本，检查更新时发给服务器 */
	public static final String VERSION_CODE = "2.2.0";

	/**
	 * SERVER comes from System.getProperty, so it is not a compile-time constant: this and every
	 * URL below is computed when ConstantValue initializes and read at run time by other classes,
	 * and setting the property after the class has loaded changes none of them.
	 */
	public static final String ADDFAVORITETHREAD_URL = SERVER + "api?action=addfavoritethread";
	/**
	 * With a base B, this value is B + "api?action=addfollowing"; every entry has that same shape
	 * with its own action.
	 */
	public static final String ADDFOLLOWING_URL = SERVER + "api?action=addfollowing";
	/**
	 * The base is joined with no separator, so a property value must end with "/" for the path to
	 * follow the host correctly.
	 */
	public static final String ADDPM = SERVER + "api?action=addpm";
	public static final String ADDSHARE = SERVER + "api?action=addshare";
	public static final String ADDTAG = SERVER + "api?action=addtag";
	public static final String ADD_INTEREST = SERVER + "api?action=add_interest";
	public static final String ADV_ARTICLE_URL = SERVER + "api?action=adv_article";
	public static final String ADV_POSTS_URL = SERVER + "api?action=adv_posts";
	public static final String AFTERSHAREINFO = SERVER + "api?action=aftershareinfo";
	public static final String APPRECOMMEND_URL = SERVER + "api?action=apprecommend";
	public static final String ARTICLEDETAIL_URL = SERVER + "api?action=articledetail";
	public static final String ARTICLELIST_URL = SERVER + "api?action=articlelist";
	public static final String ARTICLE_GOOGLEADMOB_URL = SERVER + "api?action=article_googleadmob";
	/**
	 * Entries are in ASCII order of their names, where "_" sorts after capital letters; that is
	 * why ADDTAG precedes ADD_INTEREST above. Keep new constants at their sorted place.
	 */
	public static final String BANUSERLIST = SERVER + "api?action=banuserlist";
	public static final String BBSTHREADSLIST_URL = SERVER + "api?action=bbsthreadslist";
	public static final String BINDQQUSER_URL = SERVER + "api?action=bindqquser";
	public static final String BINDSINAUSER_URL = SERVER + "api?action=bindsinauser";
	public static final String BINDWEIXINUSER_URL = SERVER + "api?action=bindweixinuser";
	public static final String BIND_PHONE = SERVER + "api?action=bind_phone";
	public static final String BRAND_INFO = SERVER + "api?action=brand_info";
	public static final String CHECKPHONECODE = SERVER + "api?action=checkphonecode";
	public static final String CHECKPHONEUSERNAME = SERVER + "api?action=checkphoneusername";
	public static final String CHECKUSERNAME_URL = SERVER + "api?action=checkusername";
	public static final String CHECKWECHATUSERNAME_URL = SERVER + "api?action=checkwechatusername";
	/**
	 * Each value already holds "?action=", so further query parameters must be joined with "&"
	 * rather than "?".
	 */
	public static final String CIRCLEITEMLIST = SERVER + "api?action=circleitemlist";
	public static final String DELBANUSER = SERVER + "api?action=delbanuser";
	public static final String DELFAVORITETHREADS_URL = SERVER + "api?action=delfavoritethreads";
	public static final String DELFOLLOWING_URL = SERVER + "api?action=delfollowing";
	public static final String DELPMCONVERSATION = SERVER + "api?action=delpmconversation";
	public static final String DELSHARE = SERVER + "api?action=delshare";
	public static final String DELSHARECOMMENT = SERVER + "api?action=delsharecomment";
	public static final String DELTAG = SERVER + "api?action=deltag";
	public static final String DIGESTLIST_URL = SERVER + "api?action=digestlist";
	public static final String DIGESTMENU_URL = SERVER + "api?action=digestmenu";
	/**
	 * DOLAUD and LAUD are distinct strings, "dolaud" and "laud".
	 */
	public static final String DOLAUD = SERVER + "api?action=dolaud";
	public static final String EVENT_LIST_URL = SERVER + "api?action=event_list";
	public static final String FEEDBACK_URL = SERVER + "api?action=feedback";
	public static final String FINDLIKEUSERNAME = SERVER + "api?action=findlikeusername";
	/**
	 * FINDONECIRCLE and SEARCH_ONE_CIRCLE are separate actions; which one
	 * UrlUtils.initFindOneCircle uses is decided there, not here.
	 */
	public static final String FINDONECIRCLE = SERVER + "api?action=findonecircle";
	public static final String FINDUSERNAME = SERVER + "api?action=findusername";
	public static final String FIND_PASSWORD_BACK = SERVER + "api?action=find_password_back";
	public static final String FIND_PW_BY_PHONE = SERVER + "api?action=find_pw_by_phone";
	public static final String FOLLOWCIRCLE = SERVER + "api?action=followcircle";
	public static final String FORUMARTICLE_URL = SERVER + "api?action=forumarticle";
	public static final String FORUMGROUP_URL = SERVER + "api?action=forumgroup";
	public static final String FORUM_GROUP_OTHERS_POSTS = SERVER + "api?action=forum_group_others_posts";
	public static final String FORUM_GROUP_REMMEND = SERVER + "api?action=forum_group_remmend";
	public static final String GETATLIST_URL = SERVER + "api?action=getatlist";
	public static final String GETCOMMENTLIST_URL = SERVER + "api?action=getcommentlist";
	public static final String GETFAVORITETHREADS_URL = SERVER + "api?action=getfavoritethreads";
	public static final String GETFOLLOWERLIST_URL = SERVER + "api?action=getfollowerlist";
	public static final String GETFOLLOWINGLIST_URL = SERVER + "api?action=getfollowinglist";
	public static final String GETGENDER = SERVER + "api?action=getgender";
	public static final String GET_BIND_SECODER = SERVER + "api?action=get_bind_secoder";
	public static final String GET_FIND_SECODER = SERVER + "api?action=get_find_secoder";
	public static final String GET_INTEREST_LIST = SERVER + "api?action=get_interest_list";
	public static final String GET_RECOMMEND_FRIENDS = SERVER + "api?action=get_recommend_friends";
	public static final String GET_REGISTER_SECODER = SERVER + "api?action=get_register_secoder";
	public static final String GET_VIDEO_LIST = SERVER + "api?action=get_video_list";
	public static final String GROUPPICTURE_URL = SERVER + "api?action=grouppicture";
	public static final String GROUP_GOOGLEADMOB_URL = SERVER + "api?action=group_googleadmob";
	public static final String HAS_FORUM_POSTS_EVENTS_URL = SERVER + "api?action=has_forum_posts_events";
	public static final String HOMEPAGE_HOT_SQUARE = SERVER + "api?action=homepage_hot_square";
	public static final String HOTCIRCLELIST = SERVER + "api?action=hotcirclelist";
	/**
	 * Ordering example: HOTCIRCLELIST sorts before HOT_LABEL because "C" comes before "_".
	 */
	public static final String HOT_LABEL = SERVER + "api?action=hot_label";
	public static final String INSTALL_URL = SERVER + "api?action=install";
	public static final String ISFOLLOWING_URL = SERVER + "api?action=isfollowing";
	public static final String ISNEWREMIND_URL = SERVER + "api?action=isnewremind";
	public static final String LAUD = SERVER + "api?action=laud";
	public static final String LOGIN_URL = SERVER + "api?action=login";
	public static final String MYCENTERLIST = SERVER + "api?action=mycenterlist";
	public static final String MYCIRCLE = SERVER + "api?action=mycircle";
	public static final String MYFOLLOWERS = SERVER + "api?action=myfollowers";
	public static final String MYTHREADS_URL = SERVER + "api?action=mythreads";
	public static final String NEWACTION = SERVER + "api?action=newaction";
	public static final String NEWAD = SERVER + "api?action=newad";
	public static final String NEWS = SERVER + "api?action=news";
	public static final String NEWVERSION_URL = SERVER + "api?action=newversion";
	public static final String NEW_MEMBER = SERVER + "api?action=new_member";
	public static final String NO_FORUM_POSTS_EVENTS_URL = SERVER + "api?action=no_forum_posts_events";
	public static final String OWNDYNAMIC_URL = SERVER + "api?action=owndynamic";
	public static final String PICTUREDETAIL_URL = SERVER + "api?action=picturedetail";
	public static final String PICTURELIST_URL = SERVER + "api?action=picturelist";
	public static final String PICTUREMENU_URL = SERVER + "api?action=picturemenu";
	public static final String PM = SERVER + "api?action=pm";
	public static final String PMNEW = SERVER + "api?action=pmnew";
	public static final String POSTADDBANUSER = SERVER + "api?action=postaddbanuser";
	public static final String POSTDELSECRET = SERVER + "api?action=postdelsecret";
	public static final String POSTDETAIL_URL = SERVER + "api?action=postdetail";
	public static final String POSTSHARECOMMENT = SERVER + "api?action=postsharecomment";
	public static final String PUBLISHPOSTS_URL = SERVER + "api?action=publishposts";
	public static final String REGISTER_BY_PHONE = SERVER + "api?action=register_by_phone";
	public static final String REPLYPOSTS_URL = SERVER + "api?action=replyposts";
	public static final String REPLYSHARECOMMENT = SERVER + "api?action=replysharecomment";
	public static final String RESET_PW_BY_PHONE = SERVER + "api?action=reset_pw_by_phone";
	/**
	 * The suffix rule at work: SEARCH_URL gives the action "search", while SEARCH_CIRCLE and
	 * SEARCH_ONE_CIRCLE keep their whole names.
	 */
	public static final String SEARCH_CIRCLE = SERVER + "api?action=search_circle";
	public static final String SEARCH_ONE_CIRCLE = SERVER + "api?action=search_one_circle";
	/**
	 * Since the action follows from the name, a new name that differs from an existing one only by
	 * a trailing _URL would hold the same URL.
	 */
	public static final String SEARCH_URL = SERVER + "api?action=search";
	public static final String SETLOGOUT_URL = SERVER + "api?action=setlogout";
	public static final String SETUPADS_URL = SERVER + "api?action=setupads";
	public static final String SHAREBIGPIC = SERVER + "api?action=sharebigpic";
	public static final String SHAREBRANDLIST = SERVER + "api?action=sharebrandlist";
	public static final String SHARECOMMENT = SERVER + "api?action=sharecomment";
	public static final String SHAREDETAIL = SERVER + "api?action=sharedetail";
	/**
	 * Used by CircleActivity.showPop, which adds share_id and qr through UrlUtils.getGetParams.
	 */
	public static final String SHAREIMAGES = SERVER + "api?action=shareimages";
	public static final String STATE_URL = SERVER + "api?action=state";
	public static final String STICKERLIBRARYSORTS = SERVER + "api?action=stickerlibrarysorts";
	public static final String SUPER_CIRCLE = SERVER + "api?action=super_circle";
	public static final String SYNC_PHONE_BOOK = SERVER + "api?action=sync_phone_book";
	public static final String TAGDETAIL = SERVER + "api?action=tagdetail";
	public static final String TAGLIST = SERVER + "api?action=taglist";
	public static final String TODAY_NICE = SERVER + "api?action=today_nice";
	public static final String UPDATEINTRODUCTION = SERVER + "api?action=updateintroduction";
	public static final String UPDATE_BACKGROUND = SERVER + "api?action=update_background";
	public static final String UPDATE_HEAD = SERVER + "api?action=update_head";
	public static final String USERCENTERDETAIL = SERVER + "api?action=usercenterdetail";
	public static final String USERINFO_URL = SERVER + "api?action=userinfo";
	/**
	 * VIDEO_URL maps to "video", a different action from GET_VIDEO_LIST's "get_video_list".
	 */
	public static final String VIDEO_URL = SERVER + "api?action=video";
}
