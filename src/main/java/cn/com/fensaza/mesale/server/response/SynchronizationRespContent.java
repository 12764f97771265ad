/*
 * Shared response body for base-data sync. It has one list each for products, product types,
 * standard prices and dictionary entries. Each sync call fills only its own list and leaves the
 * other three null. A caller must therefore read only the list that belongs to the call it made
 * and must not treat a null list as empty data.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.ProductEntity;
import cn.com.fensaza.mesale.entity.table.ProductPricesEntity;
import cn.com.fensaza.mesale.entity.table.ProductType;
import cn.com.fensaza.mesale.server.base.Content;

import java.util.List;

/**
 * 基础数据同步应答：产品(PRO_0001)、产品类型(PRO_0002)、产品价格(PRO_0004)、字典(DICT_0001)，各交易只填自己那一项。
 */
public class SynchronizationRespContent implements Content {

	private static final long serialVersionUID = 3029121459041762174L;
	/**
	 * Null on every call except the product sync.
	 */
	private List<ProductEntity> products;
	private List<ProductType> productTypes;
	// 标准价格
	private List<ProductPricesEntity> standardPrices;
	/**
	 * Null on every call except the dictionary sync.
	 */
	private List<DictionaryEntity> dicts;

	public List<ProductEntity> getProducts() {
		return products;
	}

	public void setProducts(List<ProductEntity> products) {
		this.products = products;
	}

	public List<ProductType> getProductTypes() {
		return productTypes;
	}

	public void setProductTypes(List<ProductType> productTypes) {
		this.productTypes = productTypes;
	}

	public List<ProductPricesEntity> getStandardPrices() {
		return standardPrices;
	}

	public void setStandardPrices(List<ProductPricesEntity> standardPrices) {
		this.standardPrices = standardPrices;
	}

	public List<DictionaryEntity> getDicts() {
		return dicts;
	}

	public void setDicts(List<DictionaryEntity> dicts) {
		this.dicts = dicts;
	}

}
