/*
 * Empty request body for calls that send no parameters; it declares Serializable itself.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.server.base.Content;

import java.io.Serializable;

public class RequestEmptyContent implements Content,Serializable{
	private static final long serialVersionUID = 8740078609638543798L;

	
}
