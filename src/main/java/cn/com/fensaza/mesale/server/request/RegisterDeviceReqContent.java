/*
 * Carries the details sent when registering a device: model number, OS version, IMEI and SIM
 * number. All are plain strings stored without checks.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.server.base.Content;

public class RegisterDeviceReqContent implements Content {
	private String modelNo;
	private String deviceOsVersion;
	private String IMEI;
	private String simNo;

	public String getModelNo() {
		return modelNo;
	}

	public void setModelNo(String modelNo) {
		this.modelNo = modelNo;
	}

	public String getDeviceOsVersion() {
		return deviceOsVersion;
	}

	public void setDeviceOsVersion(String deviceOsVersion) {
		this.deviceOsVersion = deviceOsVersion;
	}

	public String getIMEI() {
		return IMEI;
	}

	/**
	 * The parameter is named iMEI while the field is IMEI, so the assignment reaches the field
	 * without a this qualifier.
	 */
	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public String getSimNo() {
		return simNo;
	}

	public void setSimNo(String simNo) {
		this.simNo = simNo;
	}
	

}
