/*
 * Collects the likes and replies on one item together with the item's url id. The copy constructor
 * copies the likes list and rebuilds each reply with RongoItemReply's copy constructor, so the
 * copy shares neither lists nor reply objects with the source. RongoListCell shows the sizes of
 * both lists as counters.
 */
package com.garnera.cathobo.core.community;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RongoItemResponse implements Serializable {
    private static final long serialVersionUID = 2876907191864729153L;

    //url id of item
    private long urlID;

    //item like users
    private List<String> likes;

    //item reply
    private List<RongoItemReply> replies;

    public RongoItemResponse() {
        urlID = 0;
        likes = new ArrayList<String>();
        replies = new ArrayList<RongoItemReply>();
    }

    public RongoItemResponse(RongoItemResponse node) {
        urlID = node.urlID;

        likes = new ArrayList<String>();
        replies = new ArrayList<RongoItemReply>();

        for (String one : node.likes) {
            likes.add(one);
        }

        for (RongoItemReply one : node.replies) {
            replies.add(new RongoItemReply(one));
        }
    }

    public long getUrlID() {
        return urlID;
    }

    public void setUrlID(long urlID) {
        this.urlID = urlID;
    }

    public List<String> getLikes() {
        return likes;
    }

    /**
     * No duplicate check, so the like counter also counts repeated entries.
     */
    public void addLike(String likeNode) {
        this.likes.add(likeNode);
    }

    public List<RongoItemReply> getReplies() {
        return replies;
    }

    public void addReply(RongoItemReply replyNode) {
        this.replies.add(replyNode);
    }
}
