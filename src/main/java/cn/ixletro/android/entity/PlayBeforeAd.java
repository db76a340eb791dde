/*
 * Holds an ad's image, size, content, link, view time and three flags, converting string input
 * into booleans and a long.
 */
package cn.ixletro.android.entity;

public class PlayBeforeAd
{
    private boolean advupdate;
    private boolean viewflag;
    private String advimg;
    private String imgsize;
    private long viewtime;
    private String advcontent;
    private String advurl;
    private boolean clickflag;
    

    public boolean getAdvupdate()
    {
        return advupdate;
    }

    /**
     * True only for the exact string "1"; trim is used only for the blank check, so " 1" with
     * spaces gives false.
     */
    public void setAdvupdate(String value)
    {
        if (value == null || value.trim().length() <= 0 || !value.equals("1"))
            this.advupdate = false;
        else
            this.advupdate = true;

    }
    

    public boolean getViewflag()
    {
        return viewflag;
    }

    /**
     * Same rule as setAdvupdate: only exactly "1" sets true.
     */
    public void setViewflag(String value)
    {
        if (value == null || value.trim().length() <= 0 || !value.equals("1"))
            this.viewflag = false;
        else
            this.viewflag = true;

    }
    
    public String getAdvimg() {
        return advimg;
    }

    public void setAdvimg(String advimg) {
        this.advimg = advimg;
    }
    
    public String getImgsize() {
        return imgsize;
    }

    public void setImgsize(String imgsize) {
      this.imgsize = imgsize;
    }
    
    public long getViewtime() {
        return viewtime;
    }

    /**
     * Null or blank input keeps the current value, 0 at first. Other text goes untrimmed to
     * Long.parseLong, so " 30" or "abc" throws NumberFormatException.
     */
    public void setViewtime(String value) {
        if (value != null && value.trim().length() > 0)
            this.viewtime = Long.parseLong(value);
    }
    

    public String getAdvcontent() {
        return advcontent;
    }

    public void setAdvcontent(String advcontent) {
        this.advcontent = advcontent;
    }
    public String getAdvurl() {
        return advurl;
    }

    public void setAdvurl(String advurl) {
        this.advurl = advurl;
    }
    

    public boolean getClickflag() {
        return clickflag;
    }

    /**
     * Same outcome as the other flags: exactly "1" gives true, anything else false.
     */
    public void setClickflag(String value) {
        if (value != null && value.trim().length() > 0 && value.equals("1"))
        this.clickflag = true;
        else
            this.clickflag = false;
    }
}
