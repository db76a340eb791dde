/*
 * A CheckBox that carries a key-value map, so code can attach objects to the widget and read them
 * back later.
 */
package cn.ixletro.android.helper.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import java.util.HashMap;

public class PropertyCheckBox extends CheckBox {

  /**
   * Public, so callers can also use the map directly; a missing key reads as null.
   */
  public final HashMap<String, Object> context = new HashMap<String, Object>();

  public PropertyCheckBox(Context context, AttributeSet attr) {
    super(context, attr);
  }

  public void setProperty(String key, Object value) {
    context.put(key, value);
  }

  public Object getProperty(String key) {
    return context.get(key);
  }

}
