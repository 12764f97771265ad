/*
 * Serializable holder of one contact's card details: two coordinates, ten contact strings and two
 * codes, with getters, setters and a toString. The ten cc_ strings start as empty strings, the two
 * codes start null, and the coordinates start at 0.0.
 */
package cn.com.fensaza.mesale.entity.javabean;

import java.io.Serializable;

public class CamCardModel implements Serializable
{
	// 客户经纬度
	private double latitude;
	/**
	 * Both coordinates are primitive doubles, so an unset position reads 0.0 and cannot be told
	 * apart from a real zero latitude or longitude.
	 */
	private double longitude;
	// 客户名字
	private String cc_name = "";
	// 手机号
	private String cc_cellTel = "";
	// 电话
	private String cc_workTel = "";
	// 传真
	private String cc_workFax = "";
	// 电子邮箱
	private String cc_email = "";
	// 网址
	private String cc_url = "";
	// 地址
	private String cc_address = "";
	// QQ
	private String cc_qq = "";
	// 微信号
	private String cc_weixin = "";
	// 公司名
	private String cc_company = "";
	// 大区
	private String group_code ;
	// 所属组织
	private String org_code ;

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public String getCc_name()
	{
		return cc_name;
	}

	public void setCc_name(String cc_name)
	{
		// No setter rejects null, so passing null replaces the empty-string default and the getter
		// then returns null. The same is true of every cc_ setter.
		this.cc_name = cc_name;
	}

	public String getCc_cellTel()
	{
		return cc_cellTel;
	}

	public void setCc_cellTel(String cc_cellTel)
	{
		this.cc_cellTel = cc_cellTel;
	}

	public String getCc_workTel()
	{
		return cc_workTel;
	}

	public void setCc_workTel(String cc_workTel)
	{
		this.cc_workTel = cc_workTel;
	}

	public String getCc_workFax()
	{
		return cc_workFax;
	}

	public void setCc_workFax(String cc_workFax)
	{
		this.cc_workFax = cc_workFax;
	}

	public String getCc_email()
	{
		return cc_email;
	}

	public void setCc_email(String cc_email)
	{
		this.cc_email = cc_email;
	}

	public String getCc_url()
	{
		return cc_url;
	}

	public void setCc_url(String cc_url)
	{
		this.cc_url = cc_url;
	}

	public String getCc_address()
	{
		return cc_address;
	}

	public void setCc_address(String cc_address)
	{
		this.cc_address = cc_address;
	}

	public String getCc_qq()
	{
		return cc_qq;
	}

	public void setCc_qq(String cc_qq)
	{
		this.cc_qq = cc_qq;
	}

	public String getCc_weixin()
	{
		return cc_weixin;
	}

	public void setCc_weixin(String cc_weixin)
	{
		this.cc_weixin = cc_weixin;
	}

	public String getCc_company()
	{
		return cc_company;
	}

	public void setCc_company(String cc_company)
	{
		this.cc_company = cc_company;
	}

	/**
	 * Unlike the cc_ fields, group_code and org_code have no default and return null until set.
	 */
	public String getGroup_code() {
		return group_code;
	}

	public void setGroup_code(String group_code) {
		this.group_code = group_code;
	}

	public String getOrg_code() {
		return org_code;
	}

	public void setOrg_code(String org_code) {
		this.org_code = org_code;
	}

	@Override
	public String toString()
	{
		// Leaves out latitude and longitude. A model with only cc_name set to A prints
		// "CamCardModel [cc_name=A, cc_cellTel=, ..." with the other cc_ values empty and both
		// codes shown as null.
		return "CamCardModel [cc_name=" + cc_name + ", cc_cellTel="
				+ cc_cellTel + ", cc_workTel=" + cc_workTel + ", cc_workFax="
				+ cc_workFax + ", cc_email=" + cc_email + ", cc_url=" + cc_url
				+ ", cc_address=" + cc_address + ", cc_qq=" + cc_qq
				+ ", cc_weixin=" + cc_weixin + ", cc_company=" + cc_company + ", group_code=" + group_code + ", org_code=" + org_code
				+ "]";
	}

}
