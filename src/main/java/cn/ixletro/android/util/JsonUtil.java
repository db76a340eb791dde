package cn.ixletro.android.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * The other version's server answers: JSON objects whose keys are the field names of the model
 * class filled (its public String, int and boolean fields).
 */
public class JsonUtil {

	public static <T> T read(JSONObject json, Class<T> cls) {
		try {
			T item = cls.getDeclaredConstructor().newInstance();
			for (Field f : cls.getFields()) {
				if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || !json.has(f.getName())) {
					continue;
				}
				if (f.getType() == String.class) {
					f.set(item, json.optString(f.getName(), null));
				} else if (f.getType() == int.class) {
					f.setInt(item, json.optInt(f.getName()));
				} else if (f.getType() == boolean.class) {
					f.setBoolean(item, json.optBoolean(f.getName()));
				}
			}
			return item;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(cls.getName(), e);
		}
	}

	/** Each object of the array as a cls. */
	public static ArrayList readList(JSONArray array, Class cls) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			list.add(read(array.optJSONObject(i), cls));
		}
		return list;
	}
}
