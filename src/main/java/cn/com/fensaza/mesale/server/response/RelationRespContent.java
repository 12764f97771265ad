/*
 * Response body listing the items related to a record, each item carrying its own count.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.table.RelationsEntity;
import cn.com.fensaza.mesale.server.base.Content;

import java.util.List;

/**
 * 相关项应答(RLA_0001)：相关项及其条数。
 */
public class RelationRespContent implements Content {

	private static final long serialVersionUID = 1520065357183691592L;
	private List<RelationsEntity> relations;

	/**
	 * Null when the server returns no relations.
	 */
	public List<RelationsEntity> getRelations() {
		return relations;
	}

	public void setRelations(List<RelationsEntity> relations) {
		this.relations = relations;
	}

}
