/*
 * Holds a video id, a play URL and three more string values, pv, division and total, none of them
 * parsed or checked. toString prints all five.
 */
package cn.ixletro.android.entity;

import java.io.Serializable;

public class TvAnim implements Serializable
{

    private String videoid;

    private String playurl; // 普通视频播放地址

    private String pv;

    /**
     * division and total stay as text, so callers must parse them before comparing them as
     * numbers.
     */
    private String division; // 集数

    private String total; // 总集数

    /**
     * Leaves all five fields null until the setters run.
     */
    public TvAnim()
    {

    }

    public String getVideoid()
    {
        return videoid;
    }

    public void setVideoid(String videoid)
    {
        this.videoid = videoid;
    }

    public String getPlayurl()
    {
        return playurl;
    }

    public void setPlayurl(String palyurl)
    {
        this.playurl = palyurl;
    }

    public String getPv()
    {
        return pv;
    }

    public void setPv(String pv)
    {
        this.pv = pv;
    }

    public String getDivision()
    {
        return division;
    }

    public void setDivision(String division)
    {
        this.division = division;
    }

    public String getTotal()
    {
        return total;
    }

    public void setTotal(String total)
    {
        this.total = total;
    }

    @Override
    public String toString()
    {
        // Lists the five fields in declaration order; unset ones appear as "null".
        return "TvAnim [videoid=" + videoid + ", playurl=" + playurl + ", pv=" + pv + ", division=" + division + ", total=" + total + "]";
    }

    

}
