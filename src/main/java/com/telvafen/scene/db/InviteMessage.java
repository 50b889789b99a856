/*
 * Holds one invitation as a plain bean: the row id, the sender, an optional group id and name, a
 * reason, a time, a status and a group inviter. Every field keeps its default, 0 or null, until
 * its setter runs.
 */
package com.telvafen.scene.db;

/**
 * A row of the new_friends_msgs table: a contact invitation and what became of it.
 */
public class InviteMessage {
    /**
     * This is a primitive int, so a message that has not been saved reads as 0.
     */
    private int id;
    private String from;
    private String groupId;
    private String groupName;
    private String reason;
    private long time;
    /**
     * This is null until setStatus runs, and calling ordinal() on it before then throws.
     */
    private InviteMessageStatus status;
    private String groupInviter;

    /**
     * Stored by ordinal: append new constants, never reorder.
     */
    public enum InviteMessageStatus {
        BEINVITEED,
        BEREFUSED,
        BEAGREED
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public InviteMessageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMessageStatus status) {
        this.status = status;
    }

    public String getGroupInviter() {
        return groupInviter;
    }

    public void setGroupInviter(String groupInviter) {
        this.groupInviter = groupInviter;
    }
}
