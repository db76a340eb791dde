/*
 * Carries one news video entry as twelve String fields: videoid, title, description, picurl,
 * playurlsm, playurlht, playurlhlt, length, lasttime, filesize, adid and enable. It can be filled
 * through the full constructor or through the no-argument constructor and the setters.
 */
package cn.ixletro.android.entity;

import java.io.Serializable;

public class News implements Serializable {

    /**
     * Every field is a String, including length, lasttime, filesize and enable; nothing here
     * parses or validates them.
     */
    private String videoid;
    private String title;
    private String description;
    private String picurl;
    private String playurlsm;
    private String playurlht;
    private String playurlhlt;
    private String length;
    private String lasttime;
    private String filesize;
    private String adid;
    private String enable;
   
   
    /**
     * Leaves every field null so the setters can fill them one at a time.
     */
    public News(){}
    
    /**
     * All twelve parameters are Strings, so arguments passed in the wrong order still compile.
     * Keep the declared order: videoid, title, description, picurl, playurlsm, playurlht,
     * playurlhlt, length, lasttime, filesize, adid, enable.
     */
    public News(String videoid, String title, String description, String picurl, String playurlsm, String playurlht,
            String playurlhlt, String length, String lasttime, String filesize, String adid, String enable) {
        super();
        this.videoid = videoid;
        this.title = title;
        this.description = description;
        this.picurl = picurl;
        this.playurlsm = playurlsm;
        this.playurlht = playurlht;
        this.playurlhlt = playurlhlt;
        this.length = length;
        this.lasttime = lasttime;
        this.filesize = filesize;
        this.adid = adid;
        this.enable = enable;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPlayurlsm() {
        return playurlsm;
    }

    public void setPlayurlsm(String playurlsm) {
        this.playurlsm = playurlsm;
    }

    public String getPlayurlht() {
        return playurlht;
    }

    public void setPlayurlht(String playurlht) {
        this.playurlht = playurlht;
    }

    public String getPlayurlhlt() {
        return playurlhlt;
    }

    public void setPlayurlhlt(String playurlhlt) {
        this.playurlhlt = playurlhlt;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getEnable() {
        return enable;
    }

    /**
     * enable stays as text; callers decide which values count as on.
     */
    public void setEnable(String enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        // Prints all twelve fields in declaration order; unset ones appear as "null".
        return "News [videoid=" + videoid + ", title=" + title + ", description=" + description + ", picurl=" + picurl + ", playurlsm="
                + playurlsm + ", playurlht=" + playurlht + ", playurlhlt=" + playurlhlt + ", length=" + length + ", lasttime=" + lasttime
                + ", filesize=" + filesize + ", adid=" + adid + ", enable=" + enable + "]";
    }
}
