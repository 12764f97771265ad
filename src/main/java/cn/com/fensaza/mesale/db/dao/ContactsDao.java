/*
 * Declares lookups of Contacts rows by owner, customer code, customer name or id list, plus
 * upsert, bulk sync and table clearing.
 */
package cn.com.fensaza.mesale.db.dao;

import cn.com.fensaza.mesale.entity.table.Contacts;

import java.util.List;

public interface ContactsDao {

	List<Contacts> queryAllContacts();
	/**
	 * ContactsDaoImpl matches the third argument against the customerCode column and the second
	 * against ownersIds.
	 */
	List<Contacts> QueryContactstDate(Integer userID, String ownersIds, String date);
    List<Contacts> QueryContactsByIds(Integer ownersIds, String[] date);
    List<Contacts> QueryContactsNoEqOwnerId(Integer ownersIds);
    List<Contacts> QueryContactsNoEqOwnerId(Integer ownersIds,String ownerNames);
    List<Contacts> QueryContactsByCustomerCode(Integer ownersIds, String customerCode);
    List<Contacts> QueryContactsByCustomerName(Integer ownersIds,String customerName);
	List<Contacts> QueryContactsByOwnerIds(Integer ownersIds);
	boolean creatContactsOrUpdate(Contacts entity);
	boolean syncContacts(List<Contacts> entities);
	boolean deleteContactsDb();
	
}
