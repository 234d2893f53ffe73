/*
 * Declares three lookups, each taking a request URL and returning a String-to-Object map of parsed
 * results.
 */
package com.elveza.www.engine;

import java.util.Map;

/**
 * @ClassName:ForumPictureEngine
 * @Package com.elveza.www.engine
 */
public interface ForumPictureEngine {
    public Map<String, Object> getPictureGallery(String url);
    public Map<String, Object> getPictureList(String url);
    public Map<String, Object> getPictureMenu(String url);
}
