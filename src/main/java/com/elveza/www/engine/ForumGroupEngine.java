/*
 * Declares one lookup that takes a request URL and returns a result map.
 */
package com.elveza.www.engine;

import java.util.Map;

/**
 * @ClassName:ForumGroupEngine
 * @Package com.elveza.www.engine
 */
public interface ForumGroupEngine {
    public Map<String, Object> getForumGroup(String url);

}
