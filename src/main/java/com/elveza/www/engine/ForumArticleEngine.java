/*
 * Declares two lookups, each taking a request URL and returning a String-to-Object result map.
 */
package com.elveza.www.engine;

import java.util.Map;

/**
 * @ClassName:ForumArticleEngine
 * @Package com.elveza.www.engine
 */
public interface ForumArticleEngine {
    public Map<String, Object> getArticleList(String url);
    public Map<String, Object> getArticleGroup(String url);
}
