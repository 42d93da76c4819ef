/*
 * Holds one community item: app key, channel and id, links, title, description, price, ids, its
 * images with the sn and si layout selectors, and its likes and replies in a RongoItemResponse.
 * The no-argument constructor sets every field to an empty string, zero or an empty collection, so
 * getters return no null until a setter passes one in. The copy constructor gives the copy its own
 * lists and its own response. RongoListCell.setItem reads the title, the response counts, sn, si
 * and the images to draw a list cell.
 */
package com.garnera.cathobo.core.community;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RongoItem implements Serializable {
    private static final long serialVersionUID = 2876907191864729153L;

    //application key
    private String appkey;

    //application distribute channel
    private String appchannel;

    //application id
    private long appid;

    //item detail url
    private String detailUrl;

    //item share url
    private String shareUrl;

    //item title
    private String title;

    //item description
    private String desc;

    //item price
    private String price;

    //url id of item
    private long urlID;

    //item number
    private long numIID;

    //image box style variant, used as key inside an image box group
    private int sn;

    //image index for every sub box in an image box
    private List<Integer> si;

    //image array of item
    private List<RongoItemImg> itemImages;

    //response object of item
    private RongoItemResponse response;

    public RongoItem() {
        appid = 0;
        appkey = "";
        appchannel = "";
        detailUrl = "";
        shareUrl = "";
        title = "";
        desc = "";
        price = "";
        sn = 0;
        numIID = 0;
        urlID = 0;
        si = new ArrayList<Integer>();
        itemImages = new ArrayList<RongoItemImg>();
        response = new RongoItemResponse();
    }

    /**
     * Copies numbers and strings directly and rebuilds si and itemImages as new lists, so adding
     * to either item's lists leaves the other unchanged; the RongoItemImg objects themselves are
     * shared, so changing an image through one item shows in the other.
     */
    public RongoItem(RongoItem node) {
        appid = node.appid;
        appkey = node.appkey;
        appchannel = node.appchannel;
        detailUrl = node.detailUrl;
        shareUrl = node.shareUrl;
        title = node.title;
        desc = node.desc;
        price = node.price;
        sn = node.sn;
        numIID = node.numIID;
        urlID = node.urlID;

        si = new ArrayList<Integer>();
        for (Integer one : node.si) {
            si.add(one);
        }

        itemImages = new ArrayList<RongoItemImg>();
        for (RongoItemImg one : node.itemImages) {
            itemImages.add(one);
        }

        appkey = node.appkey;
        // RongoItemResponse's copy constructor builds new likes and replies lists and copies each
        // reply, so the two items share no response state.
        response = new RongoItemResponse(node.response);
    }

    public long getAppid() {
        return appid;
    }

    public void setAppid(long appid) {
        this.appid = appid;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Appends one index into itemImages; the position of the entry within si is the box it fills
     * in RongoListCell, so the order of calls matters.
     */
    public void addSi(int siItem) {
        this.si.add(siItem);
    }

    public void addItemImage(RongoItemImg nodeImg) {
        this.itemImages.add(nodeImg);
    }

    public long getUrlID() {
        return urlID;
    }

    public void setUrlID(long urlID) {
        this.urlID = urlID;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getNumIID() {
        return numIID;
    }

    public void setNumIID(long numIID) {
        this.numIID = numIID;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    /**
     * Returns the live list, so changes through it alter this item; RongoListCell.setItem uses its
     * size to choose the arrangement.
     */
    public List<Integer> getSi() {
        return si;
    }

    /**
     * Stores the passed list by reference; the copy constructor and RongoListCell.setItem iterate
     * it, so it must not be null.
     */
    public void setSi(List<Integer> si) {
        this.si = si;
    }

    public List<RongoItemImg> getItemImages() {
        return itemImages;
    }

    public void setItemImages(List<RongoItemImg> itemImages) {
        this.itemImages = itemImages;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppchannel() {
        return appchannel;
    }

    public void setAppchannel(String appchannel) {
        this.appchannel = appchannel;
    }

    public RongoItemResponse getResponse() {
        return response;
    }

    public void setResponse(RongoItemResponse response) {
        this.response = response;
    }
}
