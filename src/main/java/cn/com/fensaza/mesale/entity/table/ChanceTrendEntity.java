package cn.com.fensaza.mesale.entity.table;

import java.io.Serializable;
import java.util.List;

/**
 * 商机阶段图的数据: stageNames and stageCount are parallel lists, one entry per stage.
 */
public class ChanceTrendEntity implements Serializable {

	private static final long serialVersionUID = 600009L;

	private List<String> stageNames; // 阶段名称
	/**
	 * Entry i belongs to stageNames entry i, so both lists must keep the same length and order.
	 */
	private List<Double> stageCount; // 各阶段数量

	public List<String> getStageNames() {
		return stageNames;
	}

	public void setStageNames(List<String> stageNames) {
		this.stageNames = stageNames;
	}

	public List<Double> getStageCount() {
		return stageCount;
	}

	public void setStageCount(List<Double> stageCount) {
		this.stageCount = stageCount;
	}
}
