package cn.com.fensaza.mesale.entity.javabean;

import java.io.Serializable;

/**
 * Common parent of the gateway beans (Organization, OrgGroup, AppVersion).
 */
public class BaseEntity implements Serializable {

	/**
	 * A fixed id keeps serialized beans readable across builds while their fields stay compatible.
	 */
	private static final long serialVersionUID = 900000L;
}
