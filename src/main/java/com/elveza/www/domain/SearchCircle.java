/*
 * A search result entry holding its content text, a shared count kept as a string, and a circle
 * list id. All three fields are null until they are set.
 */
package com.elveza.www.domain;

public class SearchCircle {
    private String resultContent;
    private String sharedNum;
    private String circleListID;

    public String getResultContent() {
        return resultContent;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }

    public String getSharedNum() {
        return sharedNum;
    }

    public void setSharedNum(String sharedNum) {
        this.sharedNum = sharedNum;
    }

    public String getCircleListID() {
        return circleListID;
    }

    public void setCircleListID(String circleListID) {
        this.circleListID = circleListID;
    }
}
