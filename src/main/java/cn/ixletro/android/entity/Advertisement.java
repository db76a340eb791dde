/*
 * Holds one advertisement's link, text and two flags, turning String and Integer input into the
 * stored boolean and int.
 */
package cn.ixletro.android.entity;

import java.io.Serializable;

public class Advertisement implements Serializable {
    private static final long serialVersionUID = -4153258025135743731L;
    private String advurl;
    private String advcontent;
    private boolean clickflag;
    private int viewflag = 0;
    /**
     * One shared, mutable instance reachable from anywhere; a write through it is seen by every
     * reader.
     */
    public static Advertisement inst = new Advertisement();

    public String getAdvurl() {
        return advurl;
    }

    public void setAdvurl(String advurl) {
        this.advurl = advurl;
    }

    public String getAdvcontent() {
        return advcontent;
    }

    public void setAdvcontent(String advcontent) {
        this.advcontent = advcontent;
    }

    public int getViewflag() {
        return viewflag;
    }

    /**
     * Unboxes the Integer, so a null argument throws NullPointerException.
     */
    public void setViewflag(Integer viewflag) {
        this.viewflag = viewflag;
    }

    public boolean getClickflag() {
        return clickflag;
    }

    /**
     * After trimming, null, blank or "0" gives false; any other text, such as "1" or "2", gives
     * true.
     */
    public void setClickflag(String clickflag) {
        if (clickflag == null)
            this.clickflag = false;
        else if (clickflag.trim().length() == 0 || clickflag.trim().equals("0"))
            this.clickflag = false;
        else
            this.clickflag = true;
    }

}
