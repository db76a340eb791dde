package cn.ixletro.android.logic;

/** One advert download of DownloadService; two requests for the same address are the same. */
class DownloadRequest {
	String url;
	String advertId;
	String name;
	boolean isDownloading;
	int progress;

	DownloadRequest(String url, String advertId, String name, boolean isDownloading) {
		this.url = url;
		this.advertId = advertId;
		this.name = name;
		this.isDownloading = isDownloading;
	}

	int notificationId() {
		return url.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DownloadRequest && url.equals(((DownloadRequest) o).url);
	}

	@Override
	public int hashCode() {
		return url.hashCode();
	}
}
