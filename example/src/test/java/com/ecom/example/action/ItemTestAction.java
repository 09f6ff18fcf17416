/*
 * A controller under /test-item for Item. Mock mode and the delete type are chosen per request
 * from the "mock" and "soft" parameters, and the other mappings call the inherited CoreAction
 * helpers. WebTest calls each mapping and checks its output.
 */
package com.ecom.example.action;

import com.ecom.core.AppException;
import com.ecom.core.BeanValidException;
import com.ecom.core.action.TempletAction;
import com.ecom.core.entity.CorePo;
import com.ecom.core.model.BeanValidResultModel;
import com.ecom.core.model.RequestResultModel;
import com.ecom.core.model.TempletDeleteTypeEnum;
import com.ecom.example.entity.Item;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collections;

import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MaxUploadSizeExceededException;

/** A test action: mock data and soft delete by request parameter, and CoreAction's helpers. */
@Controller
@RequestMapping("/test-item")
public class ItemTestAction extends TempletAction {
    protected Class<? extends CorePo> getEntityClass() { return Item.class; }
    protected String getTemplePage() { return "/item"; }
    /**
     * Mock data is served only when the mock parameter is exactly "true".
     */
    protected boolean isMock() { return "true".equals(getP("mock")); }

    protected TempletDeleteTypeEnum getDeleteType() {
        // soft=true only updates the status. Any other value, or no value, deletes the row.
        return "true".equals(getP("soft")) ? TempletDeleteTypeEnum.UPDATE_STATUS : TempletDeleteTypeEnum.DELETE;
    }

    @RequestMapping("/json")
    public void json(HttpServletResponse rs) { writeJSON(Collections.singletonMap("a", 1), rs); }

    @RequestMapping("/write")
    public void write(HttpServletResponse rs) { write("text", rs); }

    @RequestMapping("/error")
    @ResponseBody
    public RequestResultModel error(String type) {
        // Picks the exception from the type parameter. Any value other than app, valid or upload,
        // including none, gives an IllegalStateException.
        Exception e = "app".equals(type) ? new AppException("no stock")
                : "valid".equals(type) ? new BeanValidException(new BeanValidResultModel("bad"))
                : "upload".equals(type) ? new MaxUploadSizeExceededException(1) : new IllegalStateException("x");
        // WebTest expects "save:no stock", "save:bad<div></div>", the fixed upload-size message,
        // and plain "save" for the other case.
        return throwException("save", e);
    }

    @RequestMapping("/error-write")
    public void errorWrite(HttpServletResponse rs) { throwException(new IllegalStateException("x"), rs); }

    @RequestMapping("/download")
    public void download(HttpServletResponse rs) throws IOException {
        downloadFile(rs, new ByteArrayInputStream("data".getBytes()), "a.txt");
    }

    @RequestMapping("/message")
    @ResponseBody
    public Object message() { return Collections.singletonMap("msg", getMessage("item.name")); }

    @RequestMapping("/page")
    @ResponseBody
    public Object page(String kind) throws Exception {
        // Both the row query and the count skip status 9, so the counts stay consistent with the
        // rows returned.
        String sql = "select name, quantity from ITEM where status<>9", count = "select count(*) from ITEM where status<>9";
        if ("hql".equals(kind)) return queryData4Page("from Item where status<>9", "select count(*) from Item where status<>9", null);
        if ("sql".equals(kind)) return queryDataBySql4Page(sql, count, null);
        if ("map".equals(kind)) return queryData2MapBySql4Page(sql, count, null);
        // Any kind other than hql, sql or map, including none, maps rows onto Item beans.
        return queryData2BeanBySql4Page(sql, count, Item.class, null);
    }
}
