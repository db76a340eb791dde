/*
 * Bundles an untyped list with a category list. The untyped list is reachable only through
 * getArrayList and is changed by callers in place. setRecommendInfo replaces the category list by
 * reference rather than copying it.
 */
package cn.ixletro.android.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FirstAll implements Serializable{
   
    private static final long serialVersionUID = 7819573968754231620L;
   
    private ArrayList<Object> al = new ArrayList<Object>();
    private ArrayList<Category> recommendinfo = new ArrayList<Category>();
    
    public ArrayList<Category> getRecommendInfo() {
                return recommendinfo;
    }
    public void setRecommendInfo(ArrayList<Category> firstinfo) {
        this.recommendinfo = firstinfo;
    }
    public ArrayList<Object>  getArrayList()
    {
        return al;
        
    }
}
