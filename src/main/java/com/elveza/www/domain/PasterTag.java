/*
 * Holds a single url string, which stays null until setUrl is called.
 */
package com.elveza.www.domain;

public class PasterTag {

    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
