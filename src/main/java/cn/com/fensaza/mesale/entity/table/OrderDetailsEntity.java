package cn.com.fensaza.mesale.entity.table;

import java.io.Serializable;

/**
 * One product line of OrderEntity.orderDetails, with the same product columns as ActivityEntity plus the
 * unit price and a line remark. It is not a table: the lines travel inside their parent.
 */
public class OrderDetailsEntity implements Serializable {

	/**
	 * Each detail class has its own fixed UID; changing this one makes order lines serialized
	 * earlier unreadable.
	 */
	private static final long serialVersionUID = 700004L;

	private String materialTypeCode; // 产品类型编码
	private String productTypeName; // 产品类型名称
	private String materialCode1; // 产品型号编码
	private String productName; // 产品型号名称
	/**
	 * The boxed Integer and Double fields are null while the row is still empty.
	 */
	private Integer number; // 数量
	private Double unitPrice; // 单价
	/**
	 * totalAmount is not derived here: number 4 at unitPrice 12.5 needs 50.0 set by the caller,
	 * and nothing checks that the three agree.
	 */
	private Double totalAmount; // 总价
	private String detailRemark; // 备注

	public String getMaterialTypeCode() {
		return materialTypeCode;
	}

	public void setMaterialTypeCode(String materialTypeCode) {
		this.materialTypeCode = materialTypeCode;
	}

	public String getProductTypeName() {
		return productTypeName;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}

	public String getMaterialCode1() {
		return materialCode1;
	}

	public void setMaterialCode1(String materialCode1) {
		this.materialCode1 = materialCode1;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * Null until set; unboxing it or a null price into a primitive throws NullPointerException.
	 */
	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public Double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(Double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getDetailRemark() {
		return detailRemark;
	}

	public void setDetailRemark(String detailRemark) {
		this.detailRemark = detailRemark;
	}
}
