/*
 * Declares Visit reads (all, by date and user, by user, by visit id, and QueryUnLoadVisitDate per
 * user) plus bulk sync, single create and deletion by visit id.
 */
package cn.com.fensaza.mesale.db.dao;

import cn.com.fensaza.mesale.entity.table.Visit;

import java.util.List;

public interface VisitDao {

    List<Visit> queryAllVisits();

    List<Visit> QueryVisitDate(String date, Integer userId);

    List<Visit> QueryVisitDate(Integer user_id);

    List<Visit> QueryVisitByVisitId(long visitId);

    List<Visit> QueryUnLoadVisitDate(Integer user_id) ;

    boolean syncVisit(List<Visit> entities);


    boolean createBean(Visit sale_visit);

    void deleteVisitID(long visit_id);
}
