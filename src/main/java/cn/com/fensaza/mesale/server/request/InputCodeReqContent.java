/*
 * Field-less request body, usable wherever a Content is expected.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.server.base.Content;

public class InputCodeReqContent implements Content {
}
