/*
 * Integration tests of the data layer: entity CRUD, HQL and SQL statements, paged queries,
 * row-to-map and row-to-bean mapping, lazy versus eager association loading and JSON output.
 * Before each test, rows() saves five items named n1 to n5 with quantities 1 to 5, and most
 * assertions count on exactly those rows. rolledBack() runs once the test transaction ends and
 * requires the ITEM table to be empty again. So anything a test writes must vanish with the
 * rollback.
 */
package com.ecom.example;

import static org.junit.Assert.*;

import com.ecom.core.CoreConst;
import com.ecom.core.component.HibernateAwareObjectMapper;
import com.ecom.core.component.OracleDialect;
import com.ecom.core.component.SpringTransactionalTestCase;
import com.ecom.core.dao.CoreDao;
import com.ecom.core.model.Page;
import com.ecom.core.service.CoreService;
import com.ecom.core.service.TempletService;
import com.ecom.example.entity.Item;
import com.ecom.example.entity.Shelf;

import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.Hibernate;
import org.junit.Before;
import org.junit.Test;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.transaction.AfterTransaction;

@ContextConfiguration("classpath:applicationContext.xml")
public class DataLayerTest extends SpringTransactionalTestCase {

    @Resource
    private CoreService coreService;
    @Resource
    private TempletService templetService;
    @Resource
    private CoreDao coreDao;

    /**
     * Builds an unsaved active Item. WebTest reuses it and then overrides the status.
     */
    static Item item(String name, Integer quantity) {
        Item item = new Item();
        item.setName(name);
        item.setQuantity(quantity);
        item.setStatus(CoreConst.STATUS_ACTIVE);
        return item;
    }

    @Before
    public void rows() {
        // Saves n1..n5 with quantity equal to the index, so a filter such as quantity>2 matches
        // n3, n4 and n5.
        for (int i = 1; i <= 5; i++) coreService.save(item("n" + i, i));
    }

    @AfterTransaction
    public void rolledBack() {
        // Every row saved during the test, including the five seeded ones, must be gone once the
        // transaction has rolled back.
        assertEquals(0, countRowsInTable("ITEM"));
    }

    @Test
    public void configurationFillsConstants() {
        assertEquals("ecom example", CoreConst.SYSTEM_TITLE);
    }

    @Test
    public void entityCrud() {
        Item item = item("crud", 1);
        // save returns the generated key, which is cast to Long here.
        Long id = (Long) coreService.save(item);
        // Within the same session, get returns the very instance that was saved.
        assertSame(item, coreService.get(Item.class, id));
        // Flushing first writes the pending insert, so after eviction load reads the row back as a
        // new instance.
        coreDao.flush();
        coreDao.evicObject(item);
        Item loaded = coreService.load(Item.class, id);
        assertNotSame(item, loaded);
        assertEquals("crud", loaded.getName());
        item.setName("merged");
        // merge returns the managed copy carrying the detached object's changed name.
        assertEquals("merged", ((Item) coreService.merge(item)).getName());
        Item other = item("other", 2);
        coreService.saveOrUpdate(other);
        // saveOrUpdate on a transient item assigns it an id.
        assertNotNull(other.getId());
        coreService.delete(coreService.get(Item.class, id));
        // The flush pushes the delete, so the following get finds no row and returns null.
        coreService.flush();
        assertNull(coreService.get(Item.class, id));
    }

    @Test
    public void statementsAndQueries() {
        // n1's quantity becomes 10. The SQL update then renames that row to "ten", so the rows are
        // n2..n5 and "ten".
        coreService.runHql("update " + Item.class.getName() + " set quantity=? where name=?", 10, "n1");
        coreService.runSql("update ITEM set NAME=? where QUANTITY=?", "ten", 10);
        String hql = "from " + Item.class.getName() + " where quantity>? order by quantity";
        // quantity>2 ordered by quantity gives n3, n4, n5 and ten (10), so the first row is n3.
        assertEquals("n3", ((Item) coreService.find(hql, 2).get(0)).getName());
        // The cached variant returns the same four rows.
        assertEquals(4, coreDao.findWithCache(hql, 2).size());
        // count(*) comes back as a Long, which is why 5L is compared.
        assertEquals(5L, coreService.findUniqueResult("select count(*) from " + Item.class.getName()));
        // No row has quantity above 100, so the unique-result lookup yields null rather than
        // failing.
        assertNull(coreService.findUniqueResult(hql, 100));
        // Plain SQL rows come back as Object[] in select order, so index 0 is NAME.
        assertEquals("ten", ((Object[]) coreService.findBySql("select NAME, QUANTITY from ITEM where QUANTITY=?", 10).get(0))[0]);
    }

    @Test
    public void sqlRowsAsMapsAndBeans() {
        Map row = (Map) coreService.findBySql2Map("select name, quantity from ITEM where quantity=?", 2).get(0);
        // The map keys are the upper-case column names even though the query used lower case.
        assertEquals("n2", row.get("NAME"));
        // The mixed-case alias QuAnTiTy still fills the quantity property. quantity<3 gives n1 and
        // n2, so index 1 is n2.
        List beans = coreService.findBySql2Bean("select id, name, quantity as QuAnTiTy from ITEM where quantity<? order by quantity", Item.class, 3);
        Item bean = (Item) beans.get(1);
        assertEquals("n2", bean.getName());
        assertEquals(Integer.valueOf(2), bean.getQuantity());
        assertNotNull(bean.getId());
    }

    @Test
    public void pagedQueries() {
        String hql = "from " + Item.class.getName() + " where quantity>? order by quantity";
        String countHql = "select count(*) from " + Item.class.getName() + " where quantity>?";
        // The arguments after the parameter list are page size 2 and page 2, with parameter 0. All
        // five rows match, page 2 holds n3 and n4, and the page count is ceil(5/2)=3.
        Page page = coreService.findPageByQuery(hql, countHql, 2, 2, 0);
        assertEquals(5, page.getRecords());
        assertEquals(3, page.getTotal());
        assertEquals(2, page.getPageSize());
        assertEquals(2, page.getPage());
        assertEquals("n3", ((Item) page.getRows().get(0)).getName());
        // Page 3 of size 2 over five rows holds only n5.
        assertEquals(1, coreDao.findPageByQueryWithCache(hql, countHql, 2, 3, 0).getRows().size());
        // With parameter 100 nothing matches, giving zero records and an empty row list.
        Page empty = coreService.findPageByQuery(hql, countHql, 2, 1, 100);
        assertEquals(0, empty.getRecords());
        assertTrue(empty.getRows().isEmpty());

        String sql = "select name, quantity from ITEM where quantity>? order by quantity";
        String countSql = "select count(*) from ITEM where quantity>?";
        // SQL paging uses the same order: page size 2, page 3 leaves n5 alone, as an Object[] row.
        assertEquals("n5", ((Object[]) coreService.findPageBySql(sql, countSql, 2, 3, 0).getRows().get(0))[0]);
        assertEquals("n2", ((Map) coreService.findPageBySql2Map(sql, countSql, 1, 2, 0).getRows().get(0)).get("NAME"));
        // Page size 3, page 1, then the bean class, then parameter 1. That matches n2..n5 for 4
        // records, and the third row has quantity 4.
        Page beans = coreService.findPageBySql2Bean(sql, countSql, 3, 1, Item.class, 1);
        assertEquals(4, beans.getRecords());
        assertEquals(Integer.valueOf(4), ((Item) beans.getRows().get(2)).getQuantity());
        assertEquals(0, coreService.findPageBySql(sql, countSql, 2, 1, 100).getRecords());
    }

    @Test
    public void eagerAssociationsAndEntityJson() throws Exception {
        Shelf shelf = new Shelf();
        shelf.setName("s");
        shelf.setItems(Arrays.asList(item("a", 1), item("b", 2)));
        // The two child items are saved through the shelf's cascade.
        Long id = (Long) coreService.save(shelf);
        coreService.flush();
        // After flushing and evicting, the next get builds a fresh Shelf whose items are not yet
        // loaded.
        coreDao.evicObject(shelf);

        Shelf lazy = coreService.get(Shelf.class, id);
        assertFalse(Hibernate.isInitialized(lazy.getItems()));
        // an unloaded lazy association is written as null
        assertTrue(new HibernateAwareObjectMapper().writeValueAsString(lazy).contains("\"items\":null"));
        coreDao.evicObject(lazy);

        // getWithLazy returns the shelf with its items collection already initialized.
        Shelf eager = (Shelf) templetService.getWithLazy(Shelf.class, id);
        assertTrue(Hibernate.isInitialized(eager.getItems()));
        coreDao.evicObject(eager);
        // The collection was loaded before eviction, so size() works on the detached object.
        assertEquals(2, eager.getItems().size());
        assertTrue(new HibernateAwareObjectMapper().writeValueAsString(eager).contains("\"name\":\"b\""));
        coreService.runSql("delete from ITEM where SHELF_ID is not null");
    }

    @Test
    public void oracleDialectMapsNvarchar() {
        // The dialect maps the JDBC NVARCHAR type to Hibernate's "string" type.
        assertEquals("string", new OracleDialect().getHibernateTypeName(Types.NVARCHAR));
    }
}
