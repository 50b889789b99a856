/*
 * Groups three results in one bean: a list of focused users, a User and a topic list. The setters
 * store the given list references, and every field is null until set.
 */
package com.telvafen.scene.model;

import java.util.List;

public class BoMine {
    private List<RsFocusUser> focusedUserList;
    private User csUser;
    private List<RsTopic> topicList;

    public List<RsFocusUser> getFocusedUserList() {
        return focusedUserList;
    }

    public void setFocusedUserList(List<RsFocusUser> focusedUserList) {
        this.focusedUserList = focusedUserList;
    }

    public User getCsUser() {
        return csUser;
    }

    public void setCsUser(User csUser) {
        this.csUser = csUser;
    }

    public List<RsTopic> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<RsTopic> topicList) {
        this.topicList = topicList;
    }
}
