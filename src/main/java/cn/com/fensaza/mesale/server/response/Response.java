package cn.com.fensaza.mesale.server.response;

/**
 * 应答报文：状态码 status(成功为 0x1000) 和业务内容 content。
 * GsonUtils.toObject(json, Response.class, 内容类) 按内容类解析 content。
 */
public class Response<T> {

	// 状态码，见 StatusCode.ProcessCode
	private String status;
	// 业务内容
	private T content;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Content is read as the class given to GsonUtils.toObject; with Response.class alone, erasure
	 * leaves Gson to build a generic map.
	 */
	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}

}
