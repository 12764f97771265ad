/*
 * Plain holder for one support contact: a name, a phone number string and the Drawable shown with
 * it. It is not Serializable, and an Android Drawable is not either, so it cannot travel in an
 * Intent as a serialized extra.
 */
package cn.com.fensaza.mesale.entity.javabean;

import android.graphics.drawable.Drawable;

/**
 * 技术支持的一条联系方式: name, phone number and the icon shown beside them.
 */
public class Supporter {

	private String name;
	private String number;
	private Drawable drawable;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
}
