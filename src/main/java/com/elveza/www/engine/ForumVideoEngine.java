/*
 * Declares two lookups, each taking a request URL and returning a String-to-Object result map.
 */
package com.elveza.www.engine;

import java.util.Map;

/**
 * @ClassName:ForumVideoEngine
 * @Package com.elveza.www.engine
 */
public interface ForumVideoEngine {
    public Map<String, Object> getVideo(String url);
    public Map<String, Object> getVideoList(String url);

}
