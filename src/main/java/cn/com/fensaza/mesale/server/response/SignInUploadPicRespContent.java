/*
 * Response body for file and image uploads. The body is parsed directly, not wrapped in Response,
 * so it carries its own status along with the stored file's id and address.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.server.base.Content;

/**
 * 文件上传应答(image.fs、file.fs)：不套 Response，直接是这一层；status 为 0x6001 时上传成功。
 */
public class SignInUploadPicRespContent implements Content {

	private static final long serialVersionUID = 3541308944539989939L;
	// 上传状态，成功为 0x6001
	private String status;
	// 文件 id
	private Integer fileId;
	// 文件地址
	private String fileUrl;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Null when the upload failed; check status before using it.
	 */
	public Integer getFileId() {
		return fileId;
	}

	public void setFileId(Integer fileId) {
		this.fileId = fileId;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

}
