/*
 * Stand-in for the other version's user service (int.m.videosite.example/user/...), a sign-in
 * service: a plain stand-in for RegisterScreen, UserCenterScreen and logic.SessionManager2 that
 * hands out captchas, keeps the accounts registered with it in memory and answers user info for a
 * token. Not the real service.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class UserService {
	private final Catalogue catalogue;

	UserService(Catalogue catalogue) {
		this.catalogue = catalogue;
	}

	/** Tests only: the code of the captcha handed out last. */
	public static volatile String lastCaptchaCode;

	private static final String CIPHER_KEY = "YOUR_CIPHER_KEY";
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> captchas = new HashMap<String, String>();
	private final Map<String, Map<String, Object>> accounts = new HashMap<String, Map<String, Object>>();

	/**
	 * captcha: a new key and its picture (PNG, Base64); register (a form POST): checks the captcha
	 * and keeps the account, answering it as model.User reads it, token included; info?token=: the
	 * account whose token (encrypted as the app's User.getToken does) was given. Refusals are
	 * {"error": message}.
	 */
	synchronized String answer(HttpExchange ex, String what, Map<String, String> q) throws IOException {
		if (what.equals("captcha")) {
			String code = String.format("%04d", random.nextInt(10000));
			String key = UUID.randomUUID().toString();
			captchas.put(key, code);
			lastCaptchaCode = code;
			return "{" + OtherPortal.members("key", key, "image", Base64.getEncoder().encodeToString(captchaPng(code))) + "}";
		} else if (what.equals("register") && ex.getRequestMethod().equals("POST")) {
			Map<String, String> form = PortalServer.query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String code = captchas.remove(String.valueOf(form.get("ranImageKey")));
			if (code == null || !code.equalsIgnoreCase(form.get("ranImage"))) {
				return error("验证码错误");
			}
			String email = form.get("email");
			if (email == null || form.get("name") == null || form.get("pass") == null) {
				return error("注册信息不全");
			} else if (accounts.containsKey(email)) {
				return error("该邮箱已注册");
			}
			Map<String, String> newUser = catalogue.attributes("newuser");
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			Map<String, Object> a = new HashMap<String, Object>();
			a.put("id", String.valueOf(10000 + accounts.size() + 1));
			a.put("name", URLDecoder.decode(form.get("name"), "UTF-8"));
			a.put("email", email);
			a.put("pass", form.get("pass"));
			a.put("point", Integer.valueOf(newUser.get("point")));
			a.put("status", Integer.valueOf(newUser.get("status")));
			a.put("type", newUser.get("type"));
			a.put("headpicPath", newUser.get("headpicPath"));
			a.put("createTime", now);
			a.put("updateTime", now);
			a.put("token", UUID.randomUUID().toString().replace("-", ""));
			accounts.put(email, a);
			return account(a, true);
		} else if (what.equals("info")) {
			String token;
			try {
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				byte[] key = MessageDigest.getInstance("MD5").digest(CIPHER_KEY.getBytes(StandardCharsets.UTF_8));
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
				token = new String(cipher.doFinal(Base64.getDecoder().decode(String.valueOf(q.get("token")))), StandardCharsets.UTF_8);
			} catch (Exception e) {
				return error("登录已失效，请重新登录");
			}
			for (Map<String, Object> a : accounts.values()) {
				if (a.get("token").equals(token)) {
					return account(a, false);
				}
			}
			return error("登录已失效，请重新登录");
		}
		return null;
	}

	private static String account(Map<String, Object> a, boolean withToken) {
		return "{" + OtherPortal.members("id", a.get("id"), "name", a.get("name"), "email", a.get("email"), "point", a.get("point"),
				"status", a.get("status"), "type", a.get("type"), "headpicPath", a.get("headpicPath"),
				"createTime", a.get("createTime"), "updateTime", a.get("updateTime"),
				"token", withToken ? a.get("token") : null) + "}";
	}

	private static String error(String message) {
		return "{" + OtherPortal.members("error", message) + "}";
	}

	/** The code drawn as seven-segment digits on a light ground with a few lines across. */
	private byte[] captchaPng(String code) throws IOException {
		int[][] segments = { { 0, 0, 12, 3 }, { 9, 0, 3, 11 }, { 9, 10, 3, 10 }, { 0, 17, 12, 3 }, { 0, 10, 3, 10 },
				{ 0, 0, 3, 11 }, { 0, 9, 12, 3 } };
		int[] digits = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
		BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xEEF3FA));
		g.fillRect(0, 0, 80, 30);
		for (int i = 0; i < code.length(); i++) {
			g.setColor(new Color(0x1A3D7C));
			int x = 8 + i * 18;
			int y = 3 + random.nextInt(5);
			for (int s = 0; s < 7; s++) {
				if ((digits[code.charAt(i) - '0'] >> s & 1) != 0) {
					g.fillRect(x + segments[s][0], y + segments[s][1], segments[s][2], segments[s][3]);
				}
			}
		}
		g.setColor(new Color(0x9AA9C0));
		for (int i = 0; i < 3; i++) {
			g.drawLine(0, random.nextInt(30), 80, random.nextInt(30));
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
