// Stand-in for the AVOS hosted cloud store (not served by a registry): a file kept with its bytes. It gets
// its URL when an object holding it is saved (the upload); the URL is served over HTTP by FileHost
// on 127.0.0.1, so the app's image loaders read it as they would read the service's file host.
package com.avos.avoscloud;

public class AVFile {

	private final String m_strName;
	private final byte[] m_data;
	private String m_strUrl;

	public AVFile(String name, byte[] data) {
		m_strName = name;
		m_data = data == null ? new byte[0] : data.clone();
	}

	String name() {
		return m_strName;
	}

	byte[] data() {
		return m_data;
	}

	synchronized void upload() throws AVException {
		if (m_strUrl == null) {
			m_strUrl = FileHost.put(this);
		}
	}

	/** The file's URL once uploaded, else null. */
	public synchronized String getUrl() {
		return m_strUrl;
	}

	/** A URL of the picture scaled down to fit width x height (the file itself when not a picture). */
	public synchronized String getThumbnailUrl(boolean scaleToFit, int width, int height) {
		if (m_strUrl == null) {
			return null;
		}
		return m_strUrl + "?w=" + width + "&h=" + height + (scaleToFit ? "&fit=1" : "");
	}
}
