/*
 * Groups one sectionType with a list of ForumGroupCustom entries and a single ForumGroupCustom.
 * All three fields are package-private and start as null until a setter assigns them.
 */
package com.elveza.www.domain;

import java.util.List;

public class ForumGroupCustoms {

    String sectionType;
    List<ForumGroupCustom> list;
    ForumGroupCustom forumGroupCustom;

    public String getSectionType() {
        return sectionType;
    }

    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }

    public List<ForumGroupCustom> getList() {
        return list;
    }

    public void setList(List<ForumGroupCustom> list) {
        this.list = list;
    }

    public ForumGroupCustom getForumGroupCustom() {
        return forumGroupCustom;
    }

    public void setForumGroupCustom(ForumGroupCustom forumGroupCustom) {
        this.forumGroupCustom = forumGroupCustom;
    }
}
