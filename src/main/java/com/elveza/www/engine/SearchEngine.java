/*
 * Declares five search-related lookups. Each takes only a request URL and returns a
 * String-to-Object map, so any query must already be built into that URL.
 */
package com.elveza.www.engine;

import java.util.Map;

/**
 * @ClassName:SearchEngine
 * @Package com.elveza.www.engine
 */
public interface SearchEngine {
    public Map<String,Object>  doSearch(String url);
    public Map<String,Object>  searchCircle(String url);
    public Map<String,Object>  searchUser(String url);
    public Map<String,Object>  findLikeUserName(String url);
    public Map<String,Object>  getHotSearch(String url);


}
