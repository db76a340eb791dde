/*
 * A plain data holder for one video's metadata, playback and download URLs, paging figures and
 * pricing, exposed through getters and setters. It can move between Android components either by
 * Java serialization or as a Parcelable. writeToParcel writes position, joyMoney and showNo, then
 * 23 strings in a fixed order, and CREATOR reads them back in that same order, so the two
 * sequences must always be edited together. Null values are written as 0 or as an empty string, so
 * after a parcel round trip a null field comes back as 0, 0.0 or "".
 */
package cn.ixletro.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 与视频相关的数据封装
 * 根本不代表某一页(不要搞错可以封装多个视频)的真实数据，纯粹就是一个视频的数据
 */
public class Video implements Serializable, PositionExt, Parcelable {

    /**
     * Fixed so that Java serialization stays compatible across recompiles; changing it makes
     * instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = -2137122400813290564L;
    /**
     * Written first in the parcel and restored first in createFromParcel.
     */
    private int position;

    private String videoid;            //视频ID
    private String name;               //标题
    private String size;               //尺寸
    private String length;             //时长
    private String keywords;           //标签
    private String playurl263;         //播放URL_263
    private String playurl264;         //播放URL_264
    private String downloadurl263;     //下载URL_263
    private String downloadurl264;     //下载URL_264
    private String playurl_mp4_sm;     //短格式MP4 URL
    private String playurl_mp4_hd;     //hd格式MP4 URL
    private String playurl_mp4_qv;     //qv格式MP4 URL
    private String picUrl;             //图片Url
    private String uploaddate;         //上传日期
    private String desc;               //简介
    private String owner;              //作者
    /**
     * Boxed and may be null; writeToParcel sends null as 0, so a receiver cannot tell null from 0.
     */
    private Double showNo;              //序号
    private String billing;             //计费标识
    private String stat;                //状态 
    private String count;               //视频总数

    /**
     * The paging figures are kept as raw strings; nothing in this class parses or checks them.
     */
    private String pagecount;    //总页数
    private String pageindex;  //当前页位置
    private String pv;     //人气
    /**
     * Boxed and may be null; after a parcel round trip it is never null, because null is written
     * as 0.
     */
    private Integer joyMoney;    //金币价格
    private String paySpot;     //付款接口

    public String getPagecount() {
        return pagecount;
    }
    public void setPagecount(String pagecount) {
        this.pagecount = pagecount;
    }
    public String getPv() {
        return pv;
    }
    public void setPv(String pv) {
        this.pv = pv;
    }
    public String getPageindex() {
        return pageindex;
    }
    public void setPageindex(String pageindex) {
        this.pageindex = pageindex;
    }
    public String getCount() {
        return count;
    }
    public void setCount(String count) {
        this.count = count;
    }
    public String getStat() {
        return stat;
    }
    public void setStat(String stat) {
        this.stat = stat;
    }
    public String getVideoid() {
        return videoid;
    }
    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getSize() {
        return size;
    }
    public void setSize(String size) {
        this.size = size;
    }
    public String getLength() {
        return length;
    }
    public void setLength(String length) {
        this.length = length;
    }
    public String getKeywords() {
        return keywords;
    }
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
    public String getPlayurl263() {
        return playurl263;
    }
    public void setPlayurl263(String playurl263) {
        this.playurl263 = playurl263;
    }
    public String getPlayurl264() {
        return playurl264;
    }
    public void setPlayurl264(String playurl264) {
        this.playurl264 = playurl264;
    }
    public String getDownloadurl263() {
        return downloadurl263;
    }
    public void setDownloadurl263(String downloadurl263) {
        this.downloadurl263 = downloadurl263;
    }
    public String getDownloadurl264() {
        return downloadurl264;
    }
    public void setDownloadurl264(String downloadurl264) {
        this.downloadurl264 = downloadurl264;
    }
    public String getPlayurl_mp4_sm() {
        return playurl_mp4_sm;
    }
    public void setPlayurl_mp4_sm(String playurl_mp4_sm) {
        this.playurl_mp4_sm = playurl_mp4_sm;
    }
    public String getPlayurl_mp4_hd() {
        return playurl_mp4_hd;
    }
    public void setPlayurl_mp4_hd(String playurl_mp4_hd) {
        this.playurl_mp4_hd = playurl_mp4_hd;
    }
    public String getPlayurl_mp4_qv() {
        return playurl_mp4_qv;
    }
    public void setPlayurl_mp4_qv(String playurl_mp4_qv) {
        this.playurl_mp4_qv = playurl_mp4_qv;
    }
    public String getPicUrl() {
        return picUrl;
    }
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
    public String getUploaddate() {
        return uploaddate;
    }
    public void setUploaddate(String uploaddate) {
        this.uploaddate = uploaddate;
    }
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public String getOwner() {
        return owner;
    }
    public void setOwner(String owner) {
        this.owner = owner;
    }    
    public Double getShowNo() {
    	return showNo;
    }
    public void setShowNo(Double showNo) {
    	this.showNo = showNo;
    }
    public String getBilling() {
        return billing;
    }
    public void setBilling(String billing) {
        this.billing = billing;
    }
    
    public void setJoyMoney(Integer joyMoney) {
    	this.joyMoney = joyMoney;
    }
    public Integer getJoyMoney() {
    	return joyMoney;
    }
    public String getPaySpot() {
        return paySpot;
    }
    public void setPaySpot(String paySpot) {
        this.paySpot = paySpot;
    }
    
    public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	
	
	//////////////////序列化////////////////////

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents to flag.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel carries no field names, so the type and position of every write must match the
		// reads in createFromParcel one for one; adding a field means adding it at the same point
		// in both.
		dest.writeInt(position);
		// Unboxing a null Integer would throw NullPointerException, so null is replaced by 0
		// before writing.
		dest.writeInt(joyMoney == null ? 0 : joyMoney);
		dest.writeDouble(showNo == null ? 0 : showNo);
		// Every string field from here on is written as "" when null, so code that receives a
		// Video this way should test for empty text rather than null.
		dest.writeString(videoid == null ? "" : videoid);				
		dest.writeString(name == null ? "" : name);
		dest.writeString(size == null ? "" : size);               
		dest.writeString(length == null ? "" : length);             
		dest.writeString(keywords == null ? "" : keywords);           
		dest.writeString(playurl263 == null ? "" : playurl263);        
		dest.writeString(playurl264 == null ? "" : playurl264);         
		dest.writeString(downloadurl263 == null ? "" : downloadurl263);  
		dest.writeString(downloadurl264 == null ? "" : downloadurl264);    
		dest.writeString(playurl_mp4_sm == null ? "" : playurl_mp4_sm);    
		dest.writeString(playurl_mp4_hd == null ? "" : playurl_mp4_hd);    
		dest.writeString(playurl_mp4_qv == null ? "" : playurl_mp4_qv);
		dest.writeString(picUrl == null ? "" : picUrl);
		dest.writeString(uploaddate == null ? "" : uploaddate);
		dest.writeString(desc == null ? "" : desc);
		dest.writeString(owner == null ? "" : owner);
		dest.writeString(stat == null ? "" : stat); 
		dest.writeString(billing == null ? "" : billing);    
		dest.writeString(count == null ? "" : count);   
		dest.writeString(pagecount == null ? "" : pagecount);  
		dest.writeString(pageindex == null ? "" : pageindex);
		dest.writeString(pv == null ? "" : pv);  
		dest.writeString(paySpot == null ? "" : paySpot);
	}
	
	/**
	 * Android looks this field up by the exact name CREATOR, and it must be public and static to
	 * be found.
	 */
	public static final Parcelable.Creator<Video> CREATOR =
	        new Parcelable.Creator<Video>() {
	    public Video createFromParcel(Parcel in) {
	    	// Built through the no-argument constructor and the setters, reading values in the
	    	// same order writeToParcel wrote them.
	    	Video r = new Video();
	    	r.setPosition(in.readInt());  
	    	// readInt autoboxes into the Integer setter, so joyMoney is 0 rather than null
	    	// whenever it was null before writing.
	    	r.setJoyMoney(in.readInt());	
	    	r.setShowNo(in.readDouble());	
	    	r.setVideoid(in.readString());
	    	r.setName(in.readString());
	    	r.setSize(in.readString());
	    	r.setLength(in.readString());
	    	r.setKeywords(in.readString());
	    	r.setPlayurl263(in.readString());
	    	r.setPlayurl264(in.readString());
	    	r.setDownloadurl263(in.readString());
	    	r.setDownloadurl264(in.readString());
	    	r.setPlayurl_mp4_sm(in.readString());
	    	r.setPlayurl_mp4_hd(in.readString());
	    	r.setPlayurl_mp4_qv(in.readString());
	    	r.setPicUrl(in.readString());
	    	r.setUploaddate(in.readString());
	    	r.setDesc(in.readString());
	    	r.setOwner(in.readString());
	    	r.setStat(in.readString());
	    	r.setBilling(in.readString());
	    	r.setCount(in.readString());
	    	r.setPagecount(in.readString());
	    	r.setPageindex(in.readString());
	    	r.setPv(in.readString());
	    	r.setPaySpot(in.readString());
	    	return r;
	    }

	    // Used when a whole array of Video is read from a parcel; the slots start out null.
	    public Video[] newArray(int size) {
	        return new Video[size];
	    }
	};
}
