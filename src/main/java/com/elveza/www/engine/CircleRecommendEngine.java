/*
 * Contract implemented by CircleRecommendEngineImpl: two lookups, each taking a request URL and
 * returning a result map.
 */
package com.elveza.www.engine;

import java.util.Map;

/**
 * @ClassName:CircleRecommendEngine
 * @Package com.elveza.www.engine
 */
public interface CircleRecommendEngine {

    public Map<String, Object> getCricleList(String url);

    public Map<String, Object> getSquareList(String url);
}
