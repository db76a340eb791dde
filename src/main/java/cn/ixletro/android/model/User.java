/*
 * Holds one account's profile and session token, parses it from server JSON and builds the request
 * parameters for login, registration, password reset and avatar upload. The token is kept in
 * decrypted form: setToken decrypts what it is given, getToken re-encrypts it on each call and
 * getRealToken returns it as stored. updataUserInfo merges a freshly fetched User into this one
 * field by field.
 */
package cn.ixletro.android.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import b.a.a.a.a.a;
import b.a.a.a.a.f;

import cn.ixletro.android.util.BitmapCodec;
import cn.ixletro.android.util.CipherUtils;
import cn.ixletro.android.util.HashUtils;
import cn.ixletro.android.util.AppLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	@f
	public static final int LOGIN_STATUS_NOT_LOGIN = 0;
	@f
	public static final int LOGIN_STATUS_LOGINED = 1;

	@f
	public static final String FIELD_LOGIN_STATUS = "loginStatus";

	/** 账号创建时间 */
	public String createTime;

	/** 用户邮箱 */
	public String email;

	/** 用户id */
	@a
	public String id;

	/** 用户名 */
	public String name;

	/** 用户积分 */
	public int point;

	/** 用户状态 */
	public int status;

	/** 用户密码 */
	public String pwd;

	/** 用户类型 */
	public String type;

	/** 账号更新时间 */
	public String updateTime;

	public int loginStatus;

	private String token;

	public String avatar;

	public static User parseFromJson(String jsonstr) {
		// Returns null for null or empty input; malformed JSON still yields a User whose fields
		// hold their defaults, and absent keys become empty strings or 0.
		User user = null;

		if (!TextUtils.isEmpty(jsonstr)) {

			user = new User();

			try {
				JSONObject jsonObject = new JSONObject(jsonstr);

				user.createTime = jsonObject.optString("createTime");
				user.email = jsonObject.optString("email");
				user.id = jsonObject.optString("id");
				user.name = jsonObject.optString("name");
				user.point = jsonObject.optInt("point");
				user.status = jsonObject.optInt("status");
				user.type = jsonObject.optString("type");
				user.updateTime = jsonObject.optString("updateTime");
				// The token is assigned directly, bypassing the decryption in setToken.
				user.token = jsonObject.optString("token");
				user.avatar = jsonObject.optString("headpicPath"); // 服务端通过该key返回头像路径

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return user;

	}

	public String buildAvatarJsonParam(Bitmap bitmap){

		// A null bitmap gives null rather than a body without an image.
		if(bitmap == null){
			return null;
		}

		JSONObject jsonObject = new JSONObject();

		try {
			// Uses the stored token, not the re-encrypted one from getToken.
			jsonObject.put("token", this.getRealToken());
			String headPic = BitmapCodec.toBase64(bitmap);
			jsonObject.put("headPicBase64", headPic);
			
			AppLog.log("user modify avatar uid = " + this.id + ", headPic = " + headPic);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}
	
	public b.a.a.f.b buildForgetPwdParams() {
		b.a.a.f.b params = new b.a.a.f.b();
		params.a("email", email);
		params.a("name", name);
		return params;
	}
	
	/**
	 * 构建登录请求所需数据
	 */
	public b.a.a.f.b buildLoginParams() {

		b.a.a.f.b params = new b.a.a.f.b();
		params.a("email", email);

		try {
			// Only a hash of pwd is sent; if hashing throws, the pass key is left out entirely.
			params.a("pass", HashUtils.hash(pwd));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * 构建注册所需数据
	 */
	public b.a.a.f.b buildRegisterParams(String uuid, String code) {

		b.a.a.f.b params = new b.a.a.f.b();

		String name = this.name;
		try {
			// Only the name is URL-encoded; email, uuid and code go as given.
			name = URLEncoder.encode(name, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		params.a("name", name);

		try {
			params.a("pass", HashUtils.hash(pwd));
		} catch (Exception e) {
			e.printStackTrace();
		}

		params.a("email", email);
		params.a("ranImageKey", uuid);
		params.a("ranImage", code);

		return params;

	}

	@Override
	public boolean equals(Object o) {

		if (o instanceof User) {
			User u = (User) o;
			if (this.id != null) {
				// Equality rests on id alone; a User with a null id equals nothing.
				return this.id.equals(u.id);
			}
		}

		return false;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getEmail() {
		return email;
	}

	public String getId() {
		return id;
	}

	public int getLoginStatus() {
		return loginStatus;
	}

	public String getName() {
		return name;
	}

	public int getPoint() {
		return point;
	}

	public String getPwd() {
		return pwd;
	}

	public String getRealToken() {
		return token;
	}

	public int getStatus() {
		return status;
	}

	public String getToken() {
		String t = token;
		try {
			// If encryption throws, the stored token is returned unchanged.
			t = CipherUtils.encrypt("YOUR_CIPHER_KEY", token);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return t;
	}

	public String getType() {
		return type;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setToken(String token) {
		// The raw value is stored first so it remains if decryption fails; the input is trimmed
		// before decrypting.
		this.token = token;
		if (this.token != null) {
			try {
				this.token = CipherUtils.decrypt("YOUR_CIPHER_KEY", token.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		return "User [createTime=" + createTime + ", email=" + email + ", id="
				+ id + ", name=" + name + ", point=" + point + ", status="
				+ status + ", type=" + type + ", updateTime=" + updateTime
				+ ", loginStatus=" + loginStatus + ", avatar=" + avatar + "]";
	}
	
	/**
	 * 更新有变化的字段
	 */
	public void updataUserInfo(User user) {

		// A null argument changes nothing. String fields are copied only when the incoming value
		// is non-null, so missing data never clears local values; point and status are always
		// taken, since their inequality checks amount to plain assignment. id, token, pwd,
		// createTime and loginStatus are never merged.
		if (null != user) {
			if (user.email != null && !user.email.equals(this.email)) {
				this.email = user.email;
			}

			if (user.name != null && !user.name.equals(this.name)) {
				this.name = user.name;
			}

			if (user.point != this.point) {
				this.point = user.point;
			}

			if (user.status != this.status) {
				this.status = user.status;
			}

			if (user.type != null && !user.type.equals(this.type)) {
				this.type = user.type;
			}

			if (user.avatar != null && !user.avatar.equals(this.avatar)) {
				this.avatar = user.avatar;
			}
			
			if(user.updateTime != null && !user.updateTime.equals(this.updateTime)) {
				this.updateTime = user.updateTime;
			}
		}
	}

}
