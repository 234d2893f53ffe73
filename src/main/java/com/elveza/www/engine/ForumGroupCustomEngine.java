/*
 * Declares a single lookup that takes a request URL and returns a String-to-Object map.
 */
package com.elveza.www.engine;

import java.util.Map;

/**
 * @ClassName:ForumGroupCustomEngine
 * @Package com.elveza.www.engine
 */
public interface ForumGroupCustomEngine {
    public Map<String, Object> getForumGroupCustom(String url);
}
