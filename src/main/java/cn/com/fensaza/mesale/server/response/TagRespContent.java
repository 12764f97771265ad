/*
 * Response body for the tag list; it carries tag beans and nothing else.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.javabean.TagBean;
import cn.com.fensaza.mesale.server.base.Content;

import java.util.List;

/**
 * 标签列表应答(TAG_0001)。
 */
public class TagRespContent implements Content {

	private static final long serialVersionUID = 2432269366299061633L;
	private List<TagBean> tags;

	/**
	 * Null when the server returns no tags.
	 */
	public List<TagBean> getTags() {
		return tags;
	}

	public void setTags(List<TagBean> tags) {
		this.tags = tags;
	}

}
