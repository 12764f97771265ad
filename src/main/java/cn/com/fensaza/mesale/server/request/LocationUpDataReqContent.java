/*
 * Request body for a location upload, holding the longitude, the latitude and the time of the fix,
 * with plain accessors.
 */
package cn.com.fensaza.mesale.server.request;

import cn.com.fensaza.mesale.server.base.Content;

/**
 * 提交更新位置(SYS0007)：当前经纬度和定位时间。
 */
public class LocationUpDataReqContent implements Content {

	private static final long serialVersionUID = -2281716931427095214L;
	// 经度
	private Double longitude;
	// 纬度
	private Double latitude;
	// 定位时间(毫秒)
	private Long locationTime;

	public Double getLongitude() {
		return longitude;
	}

	/**
	 * All three fields are boxed, so an unset one is null, which stays distinct from 0.0, itself a
	 * valid coordinate.
	 */
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Long getLocationTime() {
		return locationTime;
	}

	public void setLocationTime(Long locationTime) {
		this.locationTime = locationTime;
	}

}
