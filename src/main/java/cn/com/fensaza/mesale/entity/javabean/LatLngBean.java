/*
 * Serializable holder for a latitude, a longitude and an address. The coordinates are boxed
 * Double, so an unset point returns null rather than 0.
 */
package cn.com.fensaza.mesale.entity.javabean;

import java.io.Serializable;

/**
 * 地图上的一个点, passed to the map screens in the "listLatlng" extra.
 */
public class LatLngBean implements Serializable {

	private static final long serialVersionUID = 900005L;

	/**
	 * No range check is applied when either coordinate is set.
	 */
	private Double latitude; // 纬度
	private Double longitude; // 经度
	private String address; // 地址

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
