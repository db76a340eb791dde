/*
 * Describes one node of a category tree: id, title, type, display order, several image and link
 * strings, and paging values. A node names its parent both by id (parentid) and by object
 * (parent). The setters store each of these independently, so keeping them consistent is up to the
 * caller.
 */
package cn.ixletro.android.entity;

import java.io.Serializable;

public class Category implements Serializable {
    private static final long serialVersionUID = -4153258025135743731L;
    private String categoryid;
    private String altIcon; // 替代图片
    private String regularIcon; // 标准图片
    private String thumbnail; // 缩映图
    private String title;
    private String categorytype;
    /**
     * Nullable Double, so an order that was never set reads as null rather than 0.
     */
    private Double showno;
    /**
     * Starts false; only setLoaded changes it, and nothing here resets it on its own.
     */
    private boolean loaded = false;
    private String parentid;
    /**
     * toString prints this object in full, so that call walks the whole ancestor chain.
     */
    private Category parent;
    /**
     * Plain int, 0 until setTotal is called.
     */
    private int total;
    private String url;
    private String url2;
    private String icon;
    /**
     * Paging values are kept as strings exactly as given, with no parsing or range check.
     */
    private String pageindex;
    private String pagecount;
    private String categoryurl2;
    private String recommdicon;
    
    public String getRecommdicon() {
        return recommdicon;
    }

    public void setRecommdicon(String recommdicon) {
        this.recommdicon = recommdicon;
    }
    public String getCategoryurl2() {
        return categoryurl2;
    }

    public void setCategoryurl2(String categoryurl2) {
        this.categoryurl2 = categoryurl2;
    }
    public String getPageindex() {
        return pageindex;
    }

    public void setPageindex(String pageindex) {
        this.pageindex = pageindex;
    }

    public String getPagecount() {
        return pagecount;
    }

    public void setPagecount(String pagecount) {
        this.pagecount = pagecount;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Category getParent() {
        return parent;
    }

    /**
     * Does not touch parentid; set both when moving a node.
     */
    public void setParent(Category parent) {
        this.parent = parent;
    }


    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getAltIcon() {
        return altIcon;
    }

    public void setAltIcon(String altIcon) {
        this.altIcon = altIcon;
    }

    public String getRegularIcon() {
        return regularIcon;
    }

    public void setRegularIcon(String regularIcon) {
        this.regularIcon = regularIcon;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategorytype() {
        return categorytype;
    }

    public void setCategorytype(String categorytype) {
        this.categorytype = categorytype;
    }

    public Double getShowno() {
        return showno;
    }

    public void setShowno(Double showno) {
        this.showno = showno;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getParentid() {
        return parentid;
    }

    /**
     * Stores only the id string; getParent() is unaffected.
     */
    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    @Override
    public String toString() {
        // Prints every field except recommdicon and nests the parent's own toString, so a parent
        // chain that loops back to this node would recurse without end.
        return "Category [categoryid=" + categoryid + ", altIcon=" + altIcon + ", regularIcon=" + regularIcon + ", thumbnail=" + thumbnail
                + ", title=" + title + ", categorytype=" + categorytype + ", showno=" + showno + ", loaded=" + loaded + ", parentid=" + parentid
                + ", parent=" + parent + ", total=" + total + ", url=" + url + ", url2=" + url2 + ", icon=" + icon + ", pageindex=" + pageindex
                + ", pagecount=" + pagecount + ", categoryurl2=" + categoryurl2 + "]";
    }

}
