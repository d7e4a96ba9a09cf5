// Stand-in for the AVOS hosted cloud store (not served by a registry): the objects a CQL statement selected.
package com.avos.avoscloud;

import java.util.List;

public class AVCloudQueryResult {

	private final List<AVObject> m_results;

	AVCloudQueryResult(List<AVObject> results) {
		m_results = results;
	}

	public List<AVObject> getResults() {
		return m_results;
	}
}
