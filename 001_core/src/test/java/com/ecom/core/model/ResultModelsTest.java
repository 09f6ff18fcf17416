/*
 * Exercises the result and exception models: section building in RequestResultModel, paging
 * figures in Page, collected messages in BeanValidResultModel, and how the exception types choose
 * their message and cause.
 */
package com.ecom.core.model;

import static org.junit.Assert.*;

import com.ecom.core.AppException;
import com.ecom.core.BaseException;
import com.ecom.core.BeanValidException;
import com.ecom.core.RollbackException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ResultModelsTest {

    @Test
    public void requestResultSections() {
        RequestResultModel model = new RequestResultModel();
        // addSectionItem with one argument appends to the latest section, and with a title it adds
        // to that section or creates it. Here a ends with a1, a2 and a3, and b1 opens a second
        // section b.
        model.newSection("a");
        model.addSectionItem("a1");
        model.addSectionItem("a2");
        model.addSectionItem("a", "a3");
        model.addSectionItem("b", "b1");
        // getMsg holds the sections as a list of maps with keys title and item, where each entry
        // in item is itself a map keyed item.
        List sections = (List) model.getMsg();
        assertEquals(2, sections.size());
        Map a = (Map) sections.get(0);
        assertEquals("a", a.get("title"));
        assertEquals(3, ((List) a.get("item")).size());
        assertEquals("a3", ((Map) ((List) a.get("item")).get(2)).get("item"));
        assertEquals("b", ((Map) sections.get(1)).get("title"));

        // Adding by title to a section just opened with newSection reuses it, so c has one item
        // and no duplicate section appears.
        RequestResultModel created = new RequestResultModel();
        created.newSection("c");
        created.addSectionItem("c", "c1");
        assertEquals(1, ((List) ((Map) ((List) created.getMsg()).get(0)).get("item")).size());

        // A message-only constructor yields a failed result; the three-argument form sets success,
        // message and the rd value.
        assertFalse(new RequestResultModel("error").isSuccess());
        RequestResultModel ok = new RequestResultModel(true, "ok", 5L);
        assertTrue(ok.isSuccess());
        assertEquals(5L, ok.getRd());
    }

    @Test
    public void pageFigures() {
        // 45 records at 20 per page, on page 3: ceil(45 / 20) = 3 pages and a start index of (3 -
        // 1) * 20 = 40. There is no next page, yet getNextPage still reports 3 + 1 = 4.
        Page page = new Page(Arrays.asList(1, 2), 45, 20, 3);
        assertEquals(3, page.getTotal());
        assertEquals(40, page.getStartIndex());
        assertFalse(page.isHasNextPage());
        assertTrue(page.isHasPreviousPage());
        assertEquals(4, page.getNextPage());
        assertEquals(2, page.getPreviousPage());

        // Changing the page recomputes the derived figures: on page 1 the start is 0, with a next
        // page and no previous one.
        page.setPage(1);
        assertEquals(0, page.getStartIndex());
        assertTrue(page.isHasNextPage());
        assertFalse(page.isHasPreviousPage());

        // An empty page has 0 records but still reports a total of 1 page.
        Page empty = Page.empty();
        assertEquals(0, empty.getRecords());
        assertEquals(1, empty.getTotal());
        assertFalse(empty.isHasNextPage());

        // The single-object constructor wraps one record; addUserData stores into the map returned
        // by getUserdata.
        Page single = new Page((Object) "x");
        assertEquals(1, single.getRecords());
        single.addUserData("k", "v");
        assertEquals("v", single.getUserdata().get("k"));
    }

    @Test
    public void beanValidMessage() {
        // The model counts as successful until a result is added, and getFirstResult is null while
        // there are none.
        BeanValidResultModel model = new BeanValidResultModel("custom");
        assertTrue(model.isSuccess());
        assertNull(model.getFirstResult());
        model.addResult("v1", "m1");
        model.addResult("v2", "m2");
        assertFalse(model.isSuccess());
        // getFirstResult returns the message before the value, the reverse of the argument order
        // of addResult.
        assertArrayEquals(new Object[]{"m1", "v1"}, model.getFirstResult());
        // The exception message is the custom text followed by an outer div holding one div per
        // message, each message followed by a space. With no custom text and no results only the
        // empty outer div remains, and a wrapped plain exception gives its toString form.
        assertEquals("custom<div><div>m1 </div><div>m2 </div></div>", new BeanValidException(model).getMessage());
        assertEquals("<div></div>", new BeanValidException(new BeanValidResultModel()).getMessage());
        assertEquals("java.lang.IllegalStateException: no stock", new BeanValidException(new IllegalStateException("no stock")).getMessage());
    }

    @Test
    public void exceptionMessagesAndCauses() {
        Exception cause = new IllegalStateException("cause");
        // AppException: an explicit message wins over the cause, a type with a cause takes the
        // cause's message, and a type alone gives an empty message; the cause-only constructor
        // leaves getCause null.
        assertEquals("msg", new AppException("msg", cause).getMessage());
        assertEquals("cause", new AppException(1, cause).getMessage());
        assertEquals(Integer.valueOf(2), new AppException(2, "m", cause).getType());
        assertEquals("", new AppException(3).getMessage());
        assertNull(new AppException(cause).getCause());
        // BaseException takes the cause's message when none is given, turns a blank message into
        // an empty one and keeps the cause in getE; RollbackException exposes the cause through
        // the standard getCause.
        assertEquals("cause", new BaseException(cause).getMessage());
        assertEquals("m", new BaseException("m", cause).getMessage());
        assertEquals("", new BaseException(" ").getMessage());
        assertSame(cause, new BaseException(cause).getE());
        assertSame(cause, new RollbackException(cause).getCause());
    }
}
