/*
 * LinearLayout with attached named objects; only the Context constructor exists, so layout XML
 * inflation, which needs an AttributeSet constructor, cannot create it.
 */
package cn.ixletro.android.helper.misc;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.HashMap;

public class PropertyLinearLayout extends LinearLayout {

  private final HashMap<String, Object> context = new HashMap<String, Object>();

  public PropertyLinearLayout(Context context) {
    super(context);
  }

  public void setProperty(String key, Object value) {
    context.put(key, value);
  }

  public Object getProperty(String key) {
    return context.get(key);
  }
}
