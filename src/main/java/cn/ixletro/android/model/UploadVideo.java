/*
 * Describes one local video for upload: init reads the file at videoPath to set md5 and fileSize,
 * and resets offset to 0 and the status to default. The build methods then turn these fields into
 * the control and delete JSON bodies and a semicolon-separated upload descriptor. Offset records
 * how many bytes the server already holds, so progress and the remaining length are derived from
 * it. Status values are plain ints from the STATUS_ constants, set by callers through
 * setUploadStatus.
 */
package cn.ixletro.android.model;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import b.a.a.a.a.f;
import b.a.a.a_2;

import cn.ixletro.android.activity.JoyApp;
import cn.ixletro.android.util.AppLog;
import cn.ixletro.android.util.BitmapCodec;
import cn.ixletro.android.util.HashUtils;
import cn.ixletro.android.util.TimeFormatter;
import cn.ixletro.android.logic.SessionManager2;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideo implements Serializable {

	@f
	private static final long serialVersionUID = 6602412891323094128L;

	@f
	public static final int STATUS_UPLOAD_DEFAULT = 0;
	@f
	public static final int STATUS_INITING = 1;
	@f
	public static final int STATUS_INIT_FAILED = 2;
	@f
	public static final int STATUS_UPLOADING = 3;
	@f
	public static final int STATUS_UPLOAD_FAILED = 4;
	@f
	public static final int STATUS_UPLOADED = 5;
	@f
	public static final int STATUS_WAITING = 6;
	@f
	public static final int STATUS_PAUSE = 7;

	@f
	public static final int TYPE_SOURCE_DEFAULT = 0; // 自拍视频
	@f
	public static final int TYPE_SOURCE_LOCAL = 1; // 本地导入

	@f
	public static final String FIELD_ID = "id";
	@f
	public static final String FIELD_UID = "uid";
	@f
	public static final String FIELD_UPLOAD_STATUS = "uploadStatus";

	/** 视频Id */
	public int id;

	/** 视频标题 */
	public String title;
	/** 视频路径 */
	public String videoPath;
	/** 封装格式 */
	public String packageType;
	/** 封面路径 */
	public String coverPath;
	/** 当前账户帐号 */
	public String uid;
	/** 当前账户昵称 */
	public String nickName;

	/**
	 * 视频md5校验码 用于创建视频时提交校验用， 以及视频内容校验
	 */
	public String md5;
	/**
	 * 数据偏移量 用于程序在退出后再进入未上传完整的视频的续传点。默认为0。
	 */
	public long offset;
	/**
	 * 文件大小 用于创建视频时提交校验用
	 */
	public long fileSize;

	/**
	 * 上传状态
	 */
	public int uploadStatus;

	/**
	 * 上传时间，数据库交互时使用
	 */
	public long timeUpload;

	/**
	 * 视频类型 由于仅保存上传过的视频，因此视频状态下只需要区分拍摄视频和导入视频 
	 * <p>
	 * 0: 自拍视频 1: 本地导入
	 */
	public int sourceType;

	public UploadVideo() {

	}

	/**
	 * Delegates with TYPE_SOURCE_DEFAULT, so videos built this way count as self-recorded.
	 */
	public UploadVideo(String title, String videoPath, String packageType,
			String coverPath, String uid, String nickName, String category) {
		this(title, videoPath, packageType, coverPath, uid, nickName,
				TYPE_SOURCE_DEFAULT);
	}

	public UploadVideo(String title, String videoPath, String packageType,
			String coverPath, String uid, String nickName, int sourceType) {
		init(title, videoPath, packageType, coverPath, uid, nickName,
				sourceType);
	}

	/**
	 * 本地视频转换为上传视频
	 */
	public static UploadVideo convertFromLocal(LocalVideo local) {
		// A null input yields null rather than an empty upload.
		if (local == null) {
			return null;
		}

		UploadVideo video = new UploadVideo();

		// Owner id and name come from the current session user, which must be non-null here.
		User user = SessionManager2.getInstance().getUser();

		video.init(local.title, local.path, "",
				"thumbnail://" + local.id, user.getId(),
				user.getName(), TYPE_SOURCE_LOCAL);

		video.setUploadStatus(STATUS_UPLOAD_DEFAULT);

		return video;
	}

	public void init(String title, String videoPath, String packageType,
			String coverPath, String uid, String nickName, int sourceType) {
		this.title = title;
		this.videoPath = videoPath;
		this.packageType = packageType;
		this.coverPath = coverPath;
		this.uid = uid;
		this.nickName = nickName;
		this.sourceType = sourceType;

		// genInfo runs after the fields are set because it reads videoPath.
		genInfo();
	}

	/**
	 * If hashing fails the exception is printed and md5 keeps its earlier value, null on a new
	 * object; File.length gives 0 for a missing file, which getPercent treats as no progress.
	 */
	private void genInfo() {
		try {
			md5 = HashUtils.fileMd5(videoPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		fileSize = new File(videoPath).length();
		offset = 0;

		this.uploadStatus = STATUS_UPLOAD_DEFAULT;
	}

	private String base64Cover(String coverPath) {

		b.a.a.a_2 loader = b.a.a.a_2.a(JoyApp
				.getContext());

		Bitmap bitmap = loader.b(coverPath);
		if (bitmap == null) { // 内存缓存中没有, 已同步的方式从外存获取
			bitmap = loader.a(coverPath, (b.a.a.b.a.f) null);
		}

		String encoded = "";
		// When no bitmap is found the cover is an empty string; otherwise the image is
		// center-cropped and scaled to a 240x180 thumbnail before Base64 encoding.
		if (bitmap != null) {
			encoded = BitmapCodec
					.toBase64(ThumbnailUtils.extractThumbnail(bitmap, 240, 180));
		}

		return encoded;
	}

	/**
	 * 创建ctrl的json消息串
	 */
	public String buildCtrlJsonStr() {
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("md5", md5);
			// Once any bytes are uploaded (offset above 0) the cover is sent empty, so the
			// thumbnail is only encoded while nothing has been sent.
			jsonObject.put("cover", offset > 0 ? "" : base64Cover(coverPath));
			// fileSize is sent as a string, unlike sourceType, which goes as a number.
			jsonObject.put("fileSize", String.valueOf(fileSize));
			// An empty or null packageType falls back to the fixed default.
			String packageType = TextUtils.isEmpty(this.packageType) ? "3887" : this.packageType;
			jsonObject.put("package", packageType);
			jsonObject.put("sourceType", sourceType); // 视频类型 0/1自己拍的/导入

			jsonObject.put("uid", uid); // 当前用户id
			String token = SessionManager2.getInstance().getToken();

			String encodeTitle = this.title;
			String encodeNickName = this.nickName;
			// Title and nickname are URL-encoded as UTF-8; if the charset were rejected, the raw
			// values would be sent.
			try {
				encodeTitle = URLEncoder.encode(title, "utf-8");
				encodeNickName = URLEncoder.encode(nickName, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			jsonObject.put("token", token); // 凭证
			jsonObject.put("title", encodeTitle);
			jsonObject.put("nickName", encodeNickName);

			// The logged copy keeps only the listed keys, leaving out the Base64 cover, while the
			// returned string still includes it.
			String json = new JSONObject(jsonObject, new String[] { "md5",
					 "fileSize", "package",  "sourceType",
					"uid", "token", "title", "nickName" }).toString();
			AppLog.log("upload video = " + this.videoPath + ", init ctrl param --> " + json);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// On a JSONException the object holds whatever keys were put before the failure.
		return jsonObject.toString();
	}

	/**
	 * 创建del的json消息串
	 * <p>
	 * 包含{"md5":"xxx"} : 本地缓存索引内视频md5码校验<br />
	 * {"uid":"xxx"} : 用户当前账户<br />
	 */
	public String buildDelJsonStr() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("md5", md5);
			jsonObject.put("uid", uid);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	public String buildUploadContent() {
		StringBuilder content = new StringBuilder();
		content.append("md5:" + this.md5 + ";");
		// cl is the count of bytes still to send: with fileSize 1000 and offset 400 the result is
		// md5:<md5>;cl:600;fl:1000;uid:<uid>.
		content.append("cl:" + (this.fileSize - this.offset) + ";");
		content.append("fl:" + this.fileSize + ";");
		content.append("uid:" + this.uid);

		return content.toString();
	}

	public String getCoverPath() {
		return coverPath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public int getId() {
		return id;
	}

	public String getMd5() {
		return md5;
	}

	public String getNickName() {
		return nickName;
	}

	public long getOffset() {
		return offset;
	}

	public String getPackageType() {
		return packageType;
	}

	/**
	 * 获得已经上传的进度
	 */
	public double getPercent() {
		// Guards 0/0, which would give NaN; otherwise offset 250 of fileSize 1000 gives 25.0.
		if (fileSize == 0) {
			return 0;
		}
		return offset * 100d / fileSize;
	}

	public int getSourceType() {
		return sourceType;
	}

	public long getTimeUpload() {
		return timeUpload;
	}

	public String getTimeUploadStr() {
		return TimeFormatter.format(timeUpload);
	}

	public String getTitle() {
		return title;
	}

	public String getUid() {
		return uid;
	}

	public int getUploadStatus() {
		return uploadStatus;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public boolean isVideoExist() {
		// True only for a non-empty path that exists on disk.
		return !TextUtils.isEmpty(videoPath) && new File(videoPath).exists();
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setTimeUpload(long timeUpload) {
		this.timeUpload = timeUpload;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	@Override
	public String toString() {
		return "UploadVideo [title=" + title + ", offset=" + offset
				+ ", uploadStatus=" + uploadStatus + ", md5=" + md5 + "]";
	}

	@Override
	public int hashCode() {
		// Uses only id, which stays 0 until setId is called.
		return id;
	}

	@Override
	public boolean equals(Object o) {

		if (o instanceof UploadVideo) {
			UploadVideo u = (UploadVideo) o;
			// Two videos are equal only when this md5 is non-null and matches the other's; a null
			// md5 never equals anything, not even the same object.
			if (this.md5 != null) {
				if (this.md5.equals(u.md5)) {
					return true;
				}
			}
		}

		return false;
	}

}
