/*
 * Stand-in for the other version's upload service (int.m.videosite.example/upload/...), for tests
 * and the start command: it keeps the bytes sent for each file (by md5) in memory, answers the
 * offset it holds and says when a file is whole. Not the real service.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class UploadService {
	// POST /upload/ctrl carries the control JSON (md5, fileSize, ...); POST /upload/data a header line
	// "md5:M;cl:<bytes from the offset to the end>;fl:<file size>;uid:U", a line break, then a piece of
	// the file. Every answer is {"code","offset","md5"}: offset is how many bytes the stand-in holds for
	// that md5, and the file is whole once it equals fileSize. Code 1: an unknown file or a bad request;
	// code 2: the piece does not start at the offset held (nothing is stored).

	private static final Pattern JSON_FIELD = Pattern.compile("\"(md5|fileSize)\"\\s*:\\s*\"?([0-9A-Za-z]+)");
	private final Map<String, ByteArrayOutputStream> uploads = new HashMap<String, ByteArrayOutputStream>();
	private final Map<String, Long> uploadSizes = new HashMap<String, Long>();

	/** The bytes held for md5, null when none came. */
	synchronized byte[] uploaded(String md5) {
		return uploads.containsKey(md5) ? uploads.get(md5).toByteArray() : null;
	}

	synchronized String ctrl(byte[] body) {
		Map<String, String> f = new HashMap<String, String>();
		for (Matcher m = JSON_FIELD.matcher(new String(body, StandardCharsets.UTF_8)); m.find(); ) {
			f.put(m.group(1), m.group(2));
		}
		String md5 = f.get("md5");
		if (md5 == null || f.get("fileSize") == null || !f.get("fileSize").matches("\\d+")) {
			return uploadResult(1, 0, md5);
		}
		long size = Long.parseLong(f.get("fileSize"));
		if (uploadSizes.containsKey(md5) && uploadSizes.get(md5) != size) {
			return uploadResult(1, 0, md5);
		}
		uploadSizes.put(md5, size);
		uploads.putIfAbsent(md5, new ByteArrayOutputStream());
		return uploadResult(0, uploads.get(md5).size(), md5);
	}

	synchronized String data(byte[] body) throws IOException {
		int nl = 0;
		while (nl < body.length && body[nl] != '\n') {
			nl++;
		}
		Map<String, String> h = new HashMap<String, String>();
		for (String part : new String(body, 0, nl, StandardCharsets.UTF_8).split(";")) {
			int i = part.indexOf(':');
			h.put(i < 0 ? part : part.substring(0, i), i < 0 ? "" : part.substring(i + 1));
		}
		String md5 = h.get("md5");
		ByteArrayOutputStream held = uploads.get(md5);
		if (held == null || nl == body.length || !String.valueOf(h.get("cl")).matches("\\d+")
				|| !String.valueOf(uploadSizes.get(md5)).equals(h.get("fl"))) {
			return uploadResult(1, 0, md5);
		}
		long size = uploadSizes.get(md5);
		if (size - Long.parseLong(h.get("cl")) != held.size()) {
			return uploadResult(2, held.size(), md5);
		}
		if (PortalServer.uploadPiecesBeforeDrop == 0) {
			PortalServer.uploadPiecesBeforeDrop = -1;
			throw new IOException("upload connection dropped (test)");
		} else if (PortalServer.uploadPiecesBeforeDrop > 0) {
			PortalServer.uploadPiecesBeforeDrop--;
		}
		held.write(body, nl + 1, (int) Math.min(body.length - nl - 1, size - held.size()));
		return uploadResult(0, held.size(), md5);
	}

	private static String uploadResult(int code, long offset, String md5) {
		return "{\"code\":" + code + ",\"offset\":" + offset + ",\"md5\":\"" + (md5 == null ? "" : md5) + "\"}";
	}
}
