/*
 * Describes one reply to an item: its id, text, author uuid and the users who liked it. The copy
 * constructor gives the copy its own like list, so likes added to either object stay separate.
 */
package com.garnera.cathobo.core.community;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RongoItemReply implements Serializable {
    private static final long serialVersionUID = 2876907191864729153L;

    //reply id
    private long rplID;

    //reply like users
    private List<String> like;

    //reply text
    private String text;

    //reply user (uuid)
    private String uuid;

    public RongoItemReply() {
        rplID = 0;
        like = new ArrayList<String>();
        text = "";
        uuid = "";
    }

    public RongoItemReply(RongoItemReply node) {
        rplID = node.rplID;
        text = node.text;
        uuid = node.uuid;
        like = new ArrayList<String>();

        for(String one : node.like) {
            like.add(one);
        }
    }

    /**
     * Appends without a duplicate check, so the same user added twice is listed twice.
     */
    public void addLike(String likeNode) {
        this.like.add(likeNode);
    }

    public void clearLike() {
        this.like.clear();
    }

    public long getRplID() {
        return rplID;
    }

    public void setRplID(long rplID) {
        this.rplID = rplID;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns the live list; changes through it affect this reply.
     */
    public List<String> getLike() {
        return like;
    }
}
