/*
 * Declares four calls that return String-to-Object maps. Listing and checking take only a URL,
 * while add and delete also take a forum id and an Android Context.
 */
package com.elveza.www.engine;

import android.content.Context;

import java.util.Map;

/**
 * @ClassName:ForumFollowingEngine
 * @Package com.elveza.www.engine
 */
public interface ForumFollowingEngine {
    public Map<String, Object> getFollowingList(String url);
    public Map<String, Object> isFollowing(String url);
    public Map<String, Object> addFollowing(String url,String forumid,Context context);
    public Map<String, Object> delFollowing(String url,String forumid,Context context);
}
