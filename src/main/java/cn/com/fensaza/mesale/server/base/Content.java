/*
 * Marker type that adds no members; implementors only become Java-serializable.
 */
package cn.com.fensaza.mesale.server.base;

import java.io.Serializable;

public interface Content extends Serializable {

}
