/*
 * Exercises the app's local database directly, with no screen involved: parsed server answers go
 * through the sync tasks and DAOs, and the query methods the screens use read them back. Each test
 * stores an older answer first and then a newer one. It then checks that only the newer rows come
 * back, split as the screens split them. Finally it checks that deleting the data leaves the
 * queries answering null rather than an empty list. The JSON fixtures go through the same
 * GsonUtils parsing as real answers, and the names helper turns each result into a list of display
 * strings that can be compared in order.
 */
package cn.com.fensaza.mesale.db;

import android.content.Context;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.db.dao.impl.DictionaryDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductPriceDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.ProductTypeDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.VisitCommentDaoImpl;
import cn.com.fensaza.mesale.entity.javabean.VisitCommentBean;
import cn.com.fensaza.mesale.entity.javabean.VisitRecord;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.ProductEntity;
import cn.com.fensaza.mesale.entity.table.ProductPricesEntity;
import cn.com.fensaza.mesale.entity.table.ProductType;
import cn.com.fensaza.mesale.entity.table.Visit;
import cn.com.fensaza.mesale.server.response.ContactRespContent;
import cn.com.fensaza.mesale.server.response.CustomerRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.SynchronizationRespContent;
import cn.com.fensaza.mesale.task.SynchronousContactsTask;
import cn.com.fensaza.mesale.task.SynchronousCustomerTask;
import cn.com.fensaza.mesale.task.SynchronousVisitRecordTask;
import cn.com.fensaza.mesale.task.SynchronousVisitTask;
import cn.com.fensaza.mesale.util.GsonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The local database as the screens use it: the sync tasks and DAOs over the OrmLite tables. */
public class LocalDatabaseTest extends GatewayTestCase {

    /**
     * The user id every stored row is stamped with and every query is made for; the tests expect
     * rows whose ownersIds is "1" to come back as this user's own and every other row as a
     * subordinate's.
     */
    private static final int ME = 1;

    /**
     * Wraps the fixture in a full Response envelope so GsonUtils parses it exactly as a server
     * answer, typing the content as contentClass; the cast throws ClassCastException if the parsed
     * content is some other type.
     */
    private static <T> T content(String json, Class<T> contentClass) {
        Response<?> response = GsonUtils.toObject("{\"status\":\"0x1000\",\"content\":" + json + "}",
                Response.class, contentClass);
        return contentClass.cast(response.getContent());
    }

    /**
     * Reduces a result list to its visible strings so a single assertEquals checks both which rows
     * came back and their order; the last branch casts without a check, so a row of any unlisted
     * type throws ClassCastException, and a null list throws NullPointerException.
     */
    private static List<String> names(List<?> rows) {
        List<String> names = new ArrayList<String>();
        for (Object row : rows) {
            names.add(row instanceof Customer ? ((Customer) row).getCustomerName()
                    : row instanceof Contacts ? ((Contacts) row).getContactsName()
                    : row instanceof DictionaryEntity ? ((DictionaryEntity) row).getDictionaryName()
                    : row instanceof ProductEntity ? ((ProductEntity) row).getProductName()
                    : row instanceof ProductType ? ((ProductType) row).getProductTypeName()
                    : row instanceof ProductPricesEntity ? ((ProductPricesEntity) row).getProductCode()
                    : row instanceof VisitRecord ? ((VisitRecord) row).getRecordContent()
                    : ((VisitCommentBean) row).getMsgContent());
        }
        return names;
    }

    /** CustomerFragment stores the CUS_0001 answer; the list, the subordinates' screen read it back. */
    @Test
    public void syncedCustomersComeBackAsOwnAndSubordinatesGroupedByOwner() {
        Context ctx = app();
        // An earlier answer holding one customer; the assertions below never see it, which shows
        // that the second sync replaces the table instead of adding to it.
        SynchronousCustomerTask.syncCustomerData(ctx, content("{\"customers\":[{\"customerName\":\"旧客户\","
                + "\"ownersIds\":\"1\"}]}", CustomerRespContent.class).getCustomers());
        List<Customer> customers = content("{\"customers\":["
                + "{\"id\":11,\"dataCode\":\"C011\",\"customerName\":\"华东机电\",\"ownersIds\":\"1\",\"ownerNames\":\"管理员\"},"
                + "{\"id\":12,\"dataCode\":\"C012\",\"customerName\":\"申城贸易\",\"ownersIds\":\"2\",\"ownerNames\":\"张三\"},"
                + "{\"id\":13,\"dataCode\":\"C013\",\"customerName\":\"浦江物流\",\"ownersIds\":\"3\",\"ownerNames\":\"李四\"},"
                + "{\"id\":14,\"dataCode\":\"C014\",\"customerName\":\"外滩酒店\",\"ownersIds\":\"2\",\"ownerNames\":\"张三\"}],"
                + "\"dataVersion\":{\"versionNo\":2,\"isUpdate\":true}}", CustomerRespContent.class).getCustomers();
        // Parsed rows carry only server fields, so the local-only fields (owning user, search
        // state 0, own-customer flag) are set here before the rows are stored.
        for (Customer customer : customers) {
            customer.setUser_id(ME);
            customer.setSearchState(0);
            customer.setMyCustomer(true);
        }

        assertTrue(SynchronousCustomerTask.syncCustomerData(ctx, customers));

        // Of the four customers only id 11, owned by "1", is the user's own; the other three come
        // back as subordinates' in the order they were given.
        assertEquals(Arrays.asList("华东机电"), names(SynchronousCustomerTask.querySelfCustomers(ctx, ME)));
        assertEquals(Arrays.asList("申城贸易", "浦江物流", "外滩酒店"),
                names(SynchronousCustomerTask.querySubCustomers(ctx, ME)));
        // querySubCustomers1 narrows the subordinates' customers to one owner by the ownerNames
        // text: two rows share the first name, one has the second.
        assertEquals(Arrays.asList("申城贸易", "外滩酒店"),
                names(SynchronousCustomerTask.querySubCustomers1(ctx, ME, "张三")));
        assertEquals(Arrays.asList("浦江物流"), names(SynchronousCustomerTask.querySubCustomers1(ctx, ME, "李四")));
        // Ids are passed as strings; "12" picks out the single customer with id 12.
        assertEquals(Arrays.asList("申城贸易"),
                names(SynchronousCustomerTask.syncQueryCustomersByIds(ctx, ME, new String[] {"12"})));

        // 登录时清空客户表
        SynchronousCustomerTask.deleteCustomersData(ctx);
        // Once the table is cleared this query answers null, not an empty list, and the assertion
        // depends on that.
        assertNull(SynchronousCustomerTask.syncQueryAllCustomers(ctx));
    }

    /** ContactListActivity stores the contacts answer; the list, the subordinates' screen read it back. */
    @Test
    public void syncedContactsComeBackAsOwnAndSubordinatesGroupedByOwner() {
        Context ctx = app();
        // An older contacts answer stored first, so the later assertions show it was replaced.
        SynchronousContactsTask.syncContactsData(ctx, content("{\"contacts\":[{\"contactsName\":\"旧联系人\","
                + "\"ownersIds\":\"1\"}]}", ContactRespContent.class).getContacts());
        List<Contacts> contacts = content("{\"contacts\":["
                + "{\"id\":21,\"contactsName\":\"王经理\",\"customerCode\":\"C011\",\"customerName\":\"华东机电\",\"ownersIds\":\"1\",\"ownerNames\":\"管理员\"},"
                + "{\"id\":22,\"contactsName\":\"赵主任\",\"customerCode\":\"C012\",\"customerName\":\"申城贸易\",\"ownersIds\":\"2\",\"ownerNames\":\"张三\"},"
                + "{\"id\":23,\"contactsName\":\"钱会计\",\"customerCode\":\"C013\",\"customerName\":\"浦江物流\",\"ownersIds\":\"3\",\"ownerNames\":\"李四\"}]}",
                ContactRespContent.class).getContacts();
        for (Contacts contact : contacts) {
            contact.setUser_id(ME);
        }

        assertTrue(SynchronousContactsTask.syncContactsData(ctx, contacts));

        assertEquals(Arrays.asList("王经理"), names(SynchronousContactsTask.querySelfContacts(ctx, ME)));
        assertEquals(Arrays.asList("赵主任", "钱会计"), names(SynchronousContactsTask.querySubContacts(ctx, ME)));
        assertEquals(Arrays.asList("钱会计"), names(SynchronousContactsTask.querySubContacts1(ctx, ME, "李四")));
        // Looked up by owner id "1" together with customer code C011; only the first contact
        // matches both.
        assertEquals(Arrays.asList("王经理"),
                names(SynchronousContactsTask.QueryContactContunt(ctx, ME, "1", "C011")));
        assertEquals(Arrays.asList("赵主任"), names(SynchronousContactsTask.queryByCustomerCode(ctx, ME, "C012")));

        SynchronousContactsTask.deleteContactsData(ctx);
        // As with customers, a cleared contacts table makes the query answer null.
        assertNull(SynchronousContactsTask.syncQueryAllContacts(ctx));
    }

    /** HomeFragment and SetingActivity sync the dictionary, products, product types and prices. */
    @Test
    public void aDictionaryProductTypeAndPriceSyncReplacesTheTable() {
        Context ctx = app();
        // The older answer: one dictionary entry, product, product type and price, none of which
        // appear in the final tables.
        SynchronizationRespContent old = content("{\"dicts\":[{\"parentCode\":\"005\",\"innerCode\":\"005009\","
                + "\"dictionaryName\":\"旧币\"}],\"products\":[{\"dataCode\":\"P9\",\"productName\":\"旧产品\","
                + "\"productTypeCode\":\"PT01\"}],\"productTypes\":[{\"innerCode\":\"PT9\",\"productTypeName\":\"旧类型\"}],"
                + "\"standardPrices\":[{\"productCode\":\"P9\",\"price\":1.0}]}", SynchronizationRespContent.class);
        SynchronizationRespContent now = content("{\"dicts\":[{\"parentCode\":\"005\",\"innerCode\":\"005001\","
                + "\"dictionaryName\":\"人民币\"},{\"parentCode\":\"006\",\"innerCode\":\"006001\",\"dictionaryName\":\"展会\"}],"
                + "\"products\":[{\"dataCode\":\"P1\",\"productName\":\"激光打印机\",\"productTypeCode\":\"PT01\"},"
                + "{\"dataCode\":\"P2\",\"productName\":\"投影仪\",\"productTypeCode\":\"PT02\"}],"
                + "\"productTypes\":[{\"innerCode\":\"PT01\",\"productTypeName\":\"办公设备\"}],"
                + "\"standardPrices\":[{\"productCode\":\"P1\",\"currency\":\"005001\",\"price\":3200.0}]}",
                SynchronizationRespContent.class);
        // Both answers go through all four DAOs in order; afterwards only the contents of "now"
        // remain, so each sync replaces its whole table. Entry 005009, under the same parent code
        // as the new entry, is gone as well.
        for (SynchronizationRespContent sync : Arrays.asList(old, now)) {
            assertTrue(DictionaryDaoImpl.getInstance(ctx).synchronousDatas(sync.getDicts()));
            assertTrue(ProductDaoImpl.getInstance(ctx).syncProduct(sync.getProducts()));
            assertTrue(ProductTypeDaoImpl.getInstance(ctx).synchronousDatas(sync.getProductTypes()));
            assertTrue(ProductPriceDaoImpl.getInstance(ctx).synchronousDatas(sync.getStandardPrices()));
        }

        assertEquals(Arrays.asList("人民币", "展会"), names(DictionaryDaoImpl.getInstance(ctx).queryAllList()));
        // Filters by parent code: "005" matches only the first of the two new entries.
        assertEquals(Arrays.asList("人民币"), names(DictionaryDaoImpl.getInstance(ctx).findDictListParentCode("005")));
        assertEquals(Arrays.asList("激光打印机", "投影仪"), names(ProductDaoImpl.getInstance(ctx).queryAllProducts()));
        // Only P1 has type PT01; P2's PT02 has no matching type row, and it is still listed by
        // queryAllProducts.
        assertEquals(Arrays.asList("激光打印机"),
                names(ProductDaoImpl.getInstance(ctx).findProductsByProductType("PT01")));
        assertEquals(Arrays.asList("办公设备"), names(ProductTypeDaoImpl.getInstance(ctx).queryAllList()));
        // Prices have no display name, so names lists them by product code.
        assertEquals(Arrays.asList("P1"), names(ProductPriceDaoImpl.getInstance(ctx).queryAllList()));
    }

    /** CustmoerVisitActivity keeps a visit not yet sent, its records and comments until the visit is sent. */
    @Test
    public void aVisitNotYetSentIsKeptWithItsRecordsAndCommentsUntilDeleted() {
        Context ctx = app();
        Visit visit = new Visit();
        visit.setVisitId(501L);
        visit.setUser_id(ME);
        // isUpload 0 is what makes QueryUnLoadVisitDate below find this visit.
        visit.setIsUpload(0);
        visit.setCreatePersonId(ME);
        visit.setCustomerCode("C011");
        visit.setCustomerDataCode("C011");
        visit.setCustomerName("华东机电");
        assertTrue(SynchronousVisitTask.createVisit(ctx, visit));
        // Two records tied to the visit by visitId 501; the query further down returns them in the
        // order they were saved.
        for (String text : Arrays.asList("初次拜访", "约定下周报价")) {
            VisitRecord record = new VisitRecord();
            record.setRecordContent(text);
            record.setRecordType(1);
            record.setId(ME);
            record.setVisitId(501L);
            SynchronousVisitRecordTask.saveVisitRecord(ctx, record);
        }
        // The comment is found later by customer code and sender id, not by visit id.
        VisitCommentBean comment = new VisitCommentBean();
        comment.setCustomerCode("C011");
        comment.setSenderId(ME);
        comment.setReceiverId(2);
        comment.setMsgContent("请跟进报价");
        assertTrue(VisitCommentDaoImpl.getInstance(ctx).createBean(comment));

        List<Visit> found = SynchronousVisitTask.QueryVisitDateConunt(ctx, "C011", ME);
        assertEquals(501L, found.get(0).getVisitId());
        assertEquals("华东机电", SynchronousVisitTask.QueryUnLoadVisitDate(ctx, ME).get(0).getCustomerName());
        // A customer with no visit gives null, not an empty list.
        assertNull(SynchronousVisitTask.QueryVisitDateConunt(ctx, "C012", ME));
        assertEquals(Arrays.asList("初次拜访", "约定下周报价"),
                names(SynchronousVisitRecordTask.queryAllVisitRecord(ctx, 501L)));
        assertEquals(Arrays.asList("请跟进报价"),
                names(VisitCommentDaoImpl.getInstance(ctx).QueryCommentByIDAndCustomerCode("C011", ME)));

        // 拜访提交成功后删除
        SynchronousVisitTask.deleteVisitID(ctx, 501L);
        assertTrue(SynchronousVisitRecordTask.deleteAll(ctx));
        assertEquals(1, VisitCommentDaoImpl.getInstance(ctx).deleteCommentByIDAndCustomerCode("C011", ME));
        // Each of the three queries answers null once its rows are gone.
        assertNull(SynchronousVisitTask.QueryVisitDateConunt(ctx, "C011", ME));
        assertNull(SynchronousVisitRecordTask.queryAllVisitRecord(ctx, 501L));
        assertNull(VisitCommentDaoImpl.getInstance(ctx).QueryCommentByIDAndCustomerCode("C011", ME));
    }
}
