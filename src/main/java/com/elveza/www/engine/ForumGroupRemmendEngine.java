/*
 * Declares two lookups, each taking only a request URL and returning a String-to-Object result
 * map.
 */
package com.elveza.www.engine;

import java.util.Map;

/**
 * @ClassName:ForumGroupRemmendEngine
 * @Package com.elveza.www.engine
 */
public interface ForumGroupRemmendEngine {
    public Map<String, Object> getForumGroupRemmend(String url);
    public Map<String, Object> getForumGroupRemmendMenu(String url);

}
