/*
 * Text advert with content, a target url, a view flag and a click flag, plus a validity rule built
 * on the view flag.
 */
package cn.ixletro.android.model;

public class Advertisement{
    
    private String advcontent = null;
    private String advurl = null;
    private int viewflag = 0;
    private boolean clickflag;
    public Advertisement(){}
    public Advertisement(String advcontent, String advurl, int viewflag, boolean clickflag){
    	this.advcontent = advcontent;
    	this.advurl = advurl;
    	this.viewflag = viewflag;
    	this.clickflag = clickflag;
    }
    public String getAdvcontent() {
        return this.advcontent;
    }
    public String getAdvurl() {
        return this.advurl;
    }
    public boolean getClickflag() {
        return this.clickflag;
    }
    public int getViewflag() {
        return this.viewflag;
    }
    
    /**
     * Valid when viewflag is 1 and both content and url are non-blank, or when viewflag is above 1
     * regardless of text. For example, viewflag 2 with null content is valid, and viewflag 0 never
     * is.
     */
    public boolean isValid() {
    	return (getViewflag() == 1 &&
   		     getAdvcontent() != null && getAdvcontent().trim().length() > 0 &&
		     getAdvurl() != null && getAdvurl().trim().length() > 0) || 
		     getViewflag() > 1;
    }
    public void setAdvcontent(String advcontent) {
        this.advcontent = advcontent;
    }
    public void setAdvurl(String advurl) {
        this.advurl = advurl;
    }
    /**
     * Takes a string: null, blank or "0" after trimming gives false, and any other text, even
     * "no", gives true.
     */
    public void setClickflag(String clickflag) {
        if(clickflag == null || clickflag.trim().length() == 0 || clickflag.trim().equals("0"))
            this.clickflag = false;
        else {
            this.clickflag = true;
        }
        
    }
    /**
     * Unboxes the argument, so it must not be null.
     */
    public void setViewflag(Integer viewflag) {
        this.viewflag = viewflag.intValue();
    }
  
}
