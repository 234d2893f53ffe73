/*
 * Wraps the list of ForumGroup sections. The list starts empty until setSectionArr replaces it
 * with the caller's list.
 */
package com.elveza.www.domain;

import java.util.ArrayList;
import java.util.List;

public class ForumGroups {
    private List<ForumGroup> sectionArr = new ArrayList<ForumGroup>();

    public List<ForumGroup> getSectionArr() {
        return sectionArr;
    }

    public void setSectionArr(List<ForumGroup> sectionArr) {
        this.sectionArr = sectionArr;
    }

}
