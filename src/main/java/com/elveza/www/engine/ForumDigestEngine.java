/*
 * Declares two lookups, each taking a request URL and returning a String-to-Object result map.
 */
package com.elveza.www.engine;

import java.util.Map;

/**
 * @ClassName:ForumDigestEngine
 * @Package com.elveza.www.engine
 */
public interface ForumDigestEngine {
    public Map<String, Object> getDigestMenu(String url);
    public Map<String, Object> getDigestsList(String url);
}
