/*
 * Declares six parse calls that each return a String-to-Object map. Two of them take no arguments
 * and the other four take a request URL.
 */
package com.elveza.www.engine;

import java.util.Map;

/**
 * @ClassName:EachSortTotalEngine
 * @Package com.elveza.www.engine
 */
public interface EachSortTotalEngine {
    public Map<String, Object> parseNewMember();
    public Map<String, Object> parseHotBrand(String url);
    public Map<String, Object> parseHotLabel(String url);
    public Map<String, Object> parseSuperCircle(String url);
    public Map<String, Object> parsePasterSortTags(String url);
    public Map<String, Object> parseTodayNice();


}
