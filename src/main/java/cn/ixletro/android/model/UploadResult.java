/*
 * Holds one upload reply's code, byte offset and md5, filled by initFromJsonStr; code stays -1
 * until a reply is parsed.
 */
package cn.ixletro.android.model;

import cn.ixletro.android.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadResult {

	public static final int CODE_OK = 0;

	public int code = -1;
	/**
	 * 已经上传的字节数
	 */
	public long offset;
	public String md5;

	public void initFromJsonStr(String ret) {
		AppLog.log("UploadResult-->" + ret);

		try {
			JSONObject jsonObject = new JSONObject(ret);
			// Each key is required: if offset is missing, code is already set while offset and md5
			// keep their earlier values.
			code = jsonObject.getInt("code");
			offset = jsonObject.getLong("offset");
			md5 = jsonObject.getString("md5");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "UploadResult [code=" + code + ", offset=" + offset + ", md5="
				+ md5 + "]";
	}

}
