/*
 * Holds a category name and two URL strings: one in the field Url behind getUrl/setUrl, the other
 * in url3.
 */
package cn.ixletro.android.entity;

import java.io.Serializable;

public class Title implements Serializable {
    private static final long serialVersionUID = 7819573969754231621L;
    private String categoryname;
    /**
     * Capitalized field name; only getUrl and setUrl touch it.
     */
    private String Url;
    private String url3;

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    public String getUrl() {
        return this.Url;

    }
    
    public String getUrl3() {
        return url3;
    }

    public void setUrl3(String url3) {
        this.url3 = url3;
    }
}
