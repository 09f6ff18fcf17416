/*
 * Web-layer tests that drive the Spring MVC context through MockMvc with LoginFilter in front.
 * setUp builds a fresh MockMvc and a session holding a logged-in User before every test. call,
 * json and names all send requests on that one session, so attributes a test sets on it, such as
 * the last operation time or the locale, affect its later calls. items() seeds three items with
 * statuses 0, 1 and 9 and different create dates. The list, update, get, change and delete tests
 * build on these rows to check filtering, paging, sorting, binding and audit fields.
 */
package com.ecom.example;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.ecom.core.CoreConst;
import com.ecom.core.component.SpringTransactionalTestCase;
import com.ecom.core.service.CoreService;
import com.ecom.core.util.SpringBeanUtils;
import com.ecom.core.util.WebBundle;
import com.ecom.core.web.LoginFilter;
import com.ecom.example.entity.Item;
import com.ecom.example.entity.Shelf;
import com.ecom.example.model.User;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

@WebAppConfiguration
@ContextConfiguration({"classpath:applicationContext.xml", "classpath:spring-mvc.xml"})
public class WebTest extends SpringTransactionalTestCase {

    @Autowired
    private WebApplicationContext wac;
    @Resource
    private CoreService coreService;
    private MockMvc mvc;
    private MockHttpSession session;

    @Before
    public void setUp() {
        // LoginFilter is added by hand so that requests pass through the same login check as in
        // the web application.
        mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(new LoginFilter()).build();
        session = new MockHttpSession();
        // The user's name "ann" and the 7L are what later show up as creater/updater and
        // createrId/updaterId on saved items.
        session.setAttribute(CoreConst.SESSION_KEY_USER, new User("ann", 7L, 1L));
    }

    private MockHttpServletResponse call(String url) throws Exception {
        return mvc.perform(get(url).session(session)).andReturn().getResponse();
    }

    private Map json(String url) throws Exception {
        // Jackson turns JSON numbers into Integer or Long, so tests compare counts with int
        // literals and ids through Number.
        return new ObjectMapper().readValue(call(url).getContentAsString(), Map.class);
    }

    private List<String> names(String url) throws Exception {
        List<String> names = new java.util.ArrayList<String>();
        // Collects the "name" of each map in the JSON "rows" array, in response order.
        for (Object row : (List) json(url).get("rows")) names.add((String) ((Map) row).get("name"));
        return names;
    }

    private Long save(String name, int quantity, int status, String createDate) {
        Item item = DataLayerTest.item(name, quantity);
        item.setStatus(status);
        // Each item is created at 10:00 on the given day, which matters for the end-date filter
        // below.
        item.setCreateDate(java.sql.Timestamp.valueOf(createDate + " 10:00:00"));
        // Saves a fixed creater so that a later update can be checked to leave it unchanged.
        item.setCreater("bob");
        return (Long) coreService.save(item);
    }

    private void items() {
        // Status 0, 1 and 9 rows. The list endpoint is expected to hide the status 9 row unless
        // asked for it.
        save("apple", 1, 0, "2024-01-10");
        save("banana", 2, 1, "2024-02-10");
        save("cherry", 3, 9, "2024-03-10");
    }

    @Test
    public void startHandsOnContextAndTempletScript() {
        // At startup the web context is handed to SpringBeanUtils, the real path is filled in, and
        // template script support is switched on.
        assertSame(wac, SpringBeanUtils.getApplicationContext());
        assertTrue(CoreConst.REALPATH.contains("webapp"));
        assertTrue(WebBundle.isTempletJSSupport);
    }

    @Test
    public void loginGuard() throws Exception {
        MockHttpSession anonymous = new MockHttpSession();
        // Each of these, including URIs ending in .js or carrying a ;.js path parameter, must
        // redirect an anonymous session to "/".
        for (String protectedUri : new String[]{"/item/list", "/item/list.js", "/item/list;.js"}) {
            assertEquals(protectedUri, "/", mvc.perform(get(protectedUri).session(anonymous)).andReturn().getResponse().getRedirectedUrl());
        }
        // For an anonymous session the root redirects to the login action, which forwards to the
        // login JSP. Static resources under /res are served with 200.
        assertEquals("/public/login", mvc.perform(get("/").session(anonymous)).andReturn().getResponse().getRedirectedUrl());
        assertEquals("/WEB-INF/views/public/login.jsp", mvc.perform(get("/public/login").session(anonymous)).andReturn().getResponse().getForwardedUrl());
        assertEquals(200, mvc.perform(get("/res/js/ek.js").session(anonymous)).andReturn().getResponse().getStatus());
        // Anonymous requests leave no last-operation time in the session. An authenticated request
        // stores one.
        assertNull(anonymous.getAttribute(CoreConst.LAST_OP_TIME));
        assertEquals(200, call("/item/list").getStatus());
        assertNotNull(session.getAttribute(CoreConst.LAST_OP_TIME));
    }

    @Test
    public void sessionCheckAndLogout() throws Exception {
        // The fresh session answers plain "true".
        assertEquals("true", call("/login/check-session").getContentAsString());
        // With a last operation one second ago the answer starts with "false". Thirty-one minutes
        // ago it starts with "true18". Both forms end with " 30".
        session.setAttribute(CoreConst.LAST_OP_TIME, System.currentTimeMillis() - 1000);
        String answer = call("/login/check-session").getContentAsString();
        assertTrue(answer, answer.startsWith("false") && answer.endsWith(" 30"));
        session.setAttribute(CoreConst.LAST_OP_TIME, System.currentTimeMillis() - 31 * 60 * 1000L);
        answer = call("/login/check-session").getContentAsString();
        assertTrue(answer, answer.startsWith("true18") && answer.endsWith(" 30"));

        // Logout forwards to the login JSP and invalidates the session.
        assertEquals("/WEB-INF/views/public/login.jsp", call("/public/logout").getForwardedUrl());
        assertTrue(session.isInvalid());
    }

    @Test
    public void listFiltersPagesAndSorts() throws Exception {
        items();
        // Only two of the three seeded items are counted, because the status 9 row is left out by
        // default.
        assertEquals(2, json("/item/list").get("records"));
        // The name filter matches a substring: "an" is found in banana but not in apple or cherry.
        assertEquals(asList("banana"), names("/item/list?name=an"));
        assertEquals(asList("apple"), names("/item/list?quantity=1"));
        assertEquals(asList("banana"), names("/item/list?startDate=2024-02-01"));
        // An end date of 2024-01-10 still includes apple, created at 10:00 that day, so the end
        // date covers the whole day.
        assertEquals(asList("apple"), names("/item/list?endDate=2024-01-10"));
        assertEquals(asList("cherry"), names("/item/list?status=9"));
        // A comma-separated status list selects all three statuses.
        assertEquals(3, json("/item/list?status=0,1,9").get("records"));
        // Sorted by name descending, the visible rows are banana, apple, so page 2 of size 1 is
        // apple.
        assertEquals(asList("apple"), names("/item/list?page=2&rows=1&sidx=name&sord=desc"));
        // A sort index with ";drop" appended still returns both visible rows rather than an error.
        assertEquals(2, names("/item/list?sidx=name;drop").size());
        // A non-numeric quantity fails binding and the JSON reports success false.
        assertEquals(false, json("/item/list?quantity=many").get("success"));
    }

    private static List<String> asList(String... names) {
        return java.util.Arrays.asList(names);
    }

    @Test
    public void updateCreatesAndUpdates() throws Exception {
        // An empty quantity parameter binds to null. The new id comes back under "rd", and the
        // create fields are filled from the session user.
        Map created = json("/item/update?name=pear&quantity=");
        assertEquals(true, created.get("success"));
        Item pear = coreService.get(Item.class, ((Number) created.get("rd")).longValue());
        assertEquals("ann", pear.getCreater());
        assertEquals(Long.valueOf(7), pear.getCreaterId());
        assertNotNull(pear.getCreateDate());
        assertNull(pear.getQuantity());

        Long id = save("old", 1, 0, "2024-01-10");
        // The posted creater=eve is ignored: the stored creater stays "bob", while updater and
        // updaterId come from the session user.
        json("/item/update?id=" + id + "&name=new&creater=eve&quantity=5");
        Item item = coreService.get(Item.class, id);
        assertEquals("new", item.getName());
        assertEquals("bob", item.getCreater());
        assertEquals(Integer.valueOf(5), item.getQuantity());
        assertEquals("ann", item.getUpdater());
        assertEquals(Long.valueOf(7), item.getUpdaterId());

        // Dotted parameters fill the one-to-one label and the items list. Repeated items.* values
        // line up by position, and an empty quantity becomes null.
        Map shelfResult = json("/shelf/update?name=s&label.name=L&items.name=a&items.name=b&items.quantity=1&items.quantity=");
        Shelf shelf = coreService.get(Shelf.class, ((Number) shelfResult.get("rd")).longValue());
        assertEquals("L", shelf.getLabel().getName());
        assertEquals(2, shelf.getItems().size());
        assertEquals(Integer.valueOf(1), shelf.getItems().get(0).getQuantity());
        assertNull(shelf.getItems().get(1).getQuantity());
        // Two quantities but only one name still produce two children. The first is named "c" and
        // the second gets quantity 2.
        shelf = coreService.get(Shelf.class, ((Number) json("/shelf/update?name=t&items.name=c&items.quantity=1&items.quantity=2").get("rd")).longValue());
        assertEquals(2, shelf.getItems().size());
        assertEquals("c", shelf.getItems().get(0).getName());
        assertEquals(Integer.valueOf(2), shelf.getItems().get(1).getQuantity());
        coreService.runSql("delete from ITEM where SHELF_ID is not null");

        // A "yyyy-MM-dd HH:mm:ss" string binds to the Timestamp field, and the get endpoint
        // returns it as epoch milliseconds.
        Map crate = json("/shelf/update?name=crate&shipped=2024-01-02 03:04:05");
        assertEquals(crate.toString(), true, crate.get("success"));
        String shipped = "/shelf/get/" + crate.get("rd");
        assertEquals(java.sql.Timestamp.valueOf("2024-01-02 03:04:05").getTime(), json(shipped).get("shipped"));
    }

    @Test
    public void getDeleteAndChange() throws Exception {
        // With no rows, /item/get/S answers without an id. Once items exist it returns an item
        // with a name, while /item/get/N returns none.
        assertNull(json("/item/get/S").get("id"));
        items();
        assertNotNull(json("/item/get/S").get("name"));
        assertNull(json("/item/get/N").get("name"));
        Long id = save("plum", 1, 0, "2024-01-10");
        assertEquals("plum", json("/item/get/" + id).get("name"));

        // The change endpoint takes a single field=value expression. Numbers are bare and strings
        // are in single quotes.
        assertEquals(true, json("/item/change?id=" + id + "&exp=quantity=7").get("success"));
        assertEquals(true, json("/item/change?id=" + id + "&exp=name='sloe'").get("success"));
        Item item = coreService.get(Item.class, id);
        assertEquals(Integer.valueOf(7), item.getQuantity());
        assertEquals("sloe", item.getName());
        Shelf crate = new Shelf();
        coreService.save(crate);
        // A date-only value sets the Timestamp to midnight of that day.
        assertEquals(true, json("/shelf/change?id=" + crate.getId() + "&exp=shipped=2025-05-06").get("success"));
        crate = coreService.get(Shelf.class, crate.getId());
        assertEquals(java.sql.Timestamp.valueOf("2025-05-06 00:00:00"), crate.getShipped());
        // An unknown field, the creater field and an expression without '=' are all rejected with
        // the same message text.
        for (String exp : new String[]{"nosuch=1", "creater=x", "quantity"}) {
            Map failed = json("/item/change?id=" + id + "&exp=" + exp);
            assertEquals(false, failed.get("success"));
            assertTrue((String) failed.get("msg"), ((String) failed.get("msg")).contains("表达式不正确"));
        }

        String status = "select status from " + Item.class.getName() + " where id=?";
        // Through the test action, soft=true only marks the row with the delete status.
        // /item/delete then removes it, so the status query finds nothing.
        json("/test-item/delete/" + id + "?soft=true");
        assertEquals(CoreConst.STATUS_DELETE, coreService.findUniqueResult(status, id));
        assertEquals(true, json("/item/delete/" + id).get("success"));
        assertNull(coreService.findUniqueResult(status, id));
    }

    @Test
    public void forwardPageHoldsTheScript() throws Exception {
        // The forward renders item.jsp. includeJSFile then writes the page script for that
        // request.
        MvcResult result = mvc.perform(get("/item/forward").session(session).requestAttr("title", "Items")).andReturn();
        assertEquals("/WEB-INF/views/item.jsp", result.getResponse().getForwardedUrl());
        MockHttpServletResponse page = new MockHttpServletResponse();
        WebBundle.includeJSFile(result.getRequest(), page);
        String script = page.getContentAsString();
        // The script carries the escaped action URI, the request attribute "title", the list URL,
        // and a closing div whose id is 32 hex characters.
        assertTrue(script, script.contains("_action_uri='\\/item'"));
        assertTrue(script.contains("_attr['title']='Items'"));
        assertTrue(script.contains("_action_uri + '/list'"));
        assertTrue(script.matches("(?s).*<div id='d[0-9a-f]{32}'></div>"));
    }

    @Test
    public void mockActionAnswersRandomEntities() throws Exception {
        // In mock mode the list returns 30 rows, and a get returns an entity whose name contains
        // "@" and whose id has 10 digits.
        List rows = (List) json("/test-item/list?mock=true").get("rows");
        assertEquals(30, rows.size());
        Map entity = json("/test-item/get/1?mock=true");
        assertTrue(((String) entity.get("name")).contains("@"));
        assertEquals(10, String.valueOf(entity.get("id")).length());
    }

    @Test
    public void coreActionHelpers() throws Exception {
        MockHttpServletResponse rs = call("/test-item/json");
        // writeJSON sends UTF-8 text/html, not application/json.
        assertEquals("text/html; charset=UTF-8", rs.getContentType());
        assertEquals("{\"a\":1}", rs.getContentAsString());
        assertEquals("text", call("/test-item/write").getContentAsString());
        // Application and validation errors are prefixed with the operation name "save:". An
        // upload-size error gets a fixed message, and any other exception gives just "save".
        assertEquals("save:no stock", json("/test-item/error?type=app").get("msg"));
        assertEquals("save:bad<div></div>", json("/test-item/error?type=valid").get("msg"));
        assertEquals("上传的文件大小不能超过5M.", json("/test-item/error?type=upload").get("msg"));
        assertEquals("save", json("/test-item/error?type=other").get("msg"));
        assertTrue(call("/test-item/error-write").getContentAsString().contains("\"success\":false"));
        rs = call("/test-item/download");
        assertEquals("attachment; filename=\"a.txt\"", rs.getHeader("Content-Disposition"));
        assertEquals("data", rs.getContentAsString());

        assertEquals("Name", json("/test-item/message").get("msg"));
        // Changing the session locale switches the message for item.name from "Name" to the
        // Chinese label.
        session.setAttribute(CoreConst.WW_TRANS_I18N_LOCALE, Locale.CHINESE);
        assertEquals("名称", json("/test-item/message").get("msg"));

        items();
        // Every page kind leaves out the status 9 row. SQL rows come back as arrays, map rows use
        // upper-case keys, and the bean kind, sorted by name, puts banana on page 2 of size 1.
        assertEquals(asList("banana", "apple"), names("/test-item/page?kind=hql&sidx=name&sord=desc"));
        assertEquals("banana", ((List) ((List) json("/test-item/page?kind=sql&sidx=name&sord=desc").get("rows")).get(0)).get(0));
        assertEquals("apple", ((Map) ((List) json("/test-item/page?kind=map&rows=1&sidx=name").get("rows")).get(0)).get("NAME"));
        assertEquals(asList("banana"), names("/test-item/page?kind=bean&page=2&rows=1&sidx=name"));
    }
}
