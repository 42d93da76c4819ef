/*
 * Serializable holder for one item image, whose url the carousel reads; the id and position have
 * setters only.
 */
package com.garnera.cathobo.core.community;

import java.io.Serializable;

public class RongoItemImg implements Serializable {
    /**
     * A fixed value keeps serialized forms readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 2876907191864729153L;

    //image id
    private long imgId;

    //image position in the item
    private int position;

    //image url
    private String url;

    public void setImgId(long imgId) {
        this.imgId = imgId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
