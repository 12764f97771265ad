/*
 * Declares upsert, delete, bulk replace and read-all operations for ContractEntity rows, each
 * write reporting success as a boolean.
 */
package cn.com.fensaza.mesale.db.dao;

import cn.com.fensaza.mesale.entity.table.ContractEntity;

import java.util.List;

public interface ContractDao {

    boolean creatContractOrUpdate(ContractEntity entity);
    boolean deleteContract(ContractEntity entity);
    boolean syncContract(List<ContractEntity> entities);
    List<ContractEntity> queryAllContractEntity();
}
