/*
 * Base for controllers: it reads parameters from the current request through CoreHelper, writes
 * JSON or plain text to a response, turns exceptions into RequestResultModel error results,
 * streams file downloads and runs paged queries through the injected CoreService. The paged
 * queries share one path: generatePageInfo reads the page and rows parameters, generateSort2Sql
 * appends a checked order by clause, and the matching findPage method gets both.
 */
package com.ecom.core.action;

import com.ecom.core.AppException;
import com.ecom.core.BeanValidException;
import com.ecom.core.CoreConst;
import com.ecom.core.model.Page;
import com.ecom.core.model.RequestResultModel;
import com.ecom.core.service.CoreService;
import com.ecom.core.util.CoreHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.web.multipart.MaxUploadSizeExceededException;

public class CoreAction {

    protected static Log log = LogFactory.getLog(CoreAction.class);

    @Resource(name = "coreService")
    protected CoreService baseService;

    @Resource
    protected ResourceBundleMessageSource messageSource;

    /**
     * Set only through setResponse; until then writeJSON(Object) writes nothing, because writeJSON
     * skips a null response.
     */
    protected HttpServletResponse response;


    protected HttpServletRequest getRequest() {
        return CoreHelper.getRequest();
    }


    protected String getP(String key) {
        return getRequest().getParameter(key);
    }

    protected String[] getPs(String key) {
        return getRequest().getParameterValues(key);
    }


    protected void writeJSON(Object object) {
        writeJSON(object, response);
    }


    /**
     * Serializes with a new Jackson ObjectMapper straight to the response writer under a text/html
     * UTF-8 content type. Serialization and I/O errors go only to stderr, so the caller gets no
     * sign of failure.
     */
    protected void writeJSON(Object object, HttpServletResponse rs) {

        try {
            if (rs != null) {
                rs.setContentType("text/html; charset=UTF-8");

                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.writeValue(rs.getWriter(), object);
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }


    }


    protected void write(String value, HttpServletResponse rs) {

        try {

            rs.getWriter().write(value);
            // Closing the writer ends the response body, so nothing can be written after this
            // call.
            rs.getWriter().close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 抛出异常
     *
     * @param msg
     * @param e
     * @return
     */

    protected RequestResultModel throwException(String msg, Exception e) {
        e.printStackTrace();


        // AppException and BeanValidException append their own message after the caller's prefix,
        // so msg "Save failed" with message "name empty" gives "Save failed:name empty".
        // Upload-size errors get a fixed text, and any other exception reports only msg.
        if (e instanceof AppException) {
            return new RequestResultModel(false, msg + ":" + e.getMessage());

        } else if (e instanceof BeanValidException) {
            return new RequestResultModel(false, msg + ":" + e.getMessage());

        } else if (e instanceof MaxUploadSizeExceededException) {
            return new RequestResultModel("上传的文件大小不能超过5M.");

        } else
            return new RequestResultModel(msg);

    }

    protected void throwException(String error, Exception e, HttpServletResponse rs) {

        try {
            e.printStackTrace();

            // The error result holds only the given text; the exception is printed but its message
            // is not sent to the client.
            String s = CoreHelper.json.JSON_Object2String(new RequestResultModel(error));

            write(s, rs);

        } catch (Exception e2) {
            e2.printStackTrace();
        }


    }


    protected RequestResultModel throwException(String error) {

        return new RequestResultModel(error);

    }

    protected void throwException(Exception e, HttpServletResponse rs) {
        // Passes an empty error text, so the client gets an error result with no message.
        throwException("", e, rs);
    }


    /**
     * 下载一个文件
     *
     * @param rs
     * @param inputStream
     * @param fileName
     * @throws IOException
     */

    protected void downloadFile(HttpServletResponse rs, InputStream inputStream, String fileName) throws IOException {

        // reset discards any buffered content and headers before the attachment headers are set,
        // and throws IllegalStateException if the response is already committed.
        rs.reset();
        rs.setContentType("multipart/form-data");

        rs.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");

        // Copies in 1 MiB chunks; read returns -1 at end of stream, and each write sends only the
        // bytes actually read.
        int chunk = 1024 * 1024;
        byte[] buffer = new byte[chunk];

        int length = -1;

        ServletOutputStream outputStream = rs.getOutputStream();


        try {
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
        } finally {
            // The caller's input stream is closed here as well as the output, also on an error.
            inputStream.close();
            outputStream.close();
        }
    }


    protected String getMessage(String code) {

        // getSession() creates a session if none exists; if the attribute is missing, the message
        // source gets a null locale.
        Locale locale = (Locale) getRequest().getSession().getAttribute(CoreConst.WW_TRANS_I18N_LOCALE);


        return messageSource.getMessage(code, null, locale);

    }


    public void setResponse(HttpServletResponse response) {
        this.response = response;
    }


    protected Page queryData4Page(String hql, String countHql, List paraList) throws Exception {


        // page[0] is the page size and page[1] the page number, the order in which the service
        // calls take them.
        int[] page = generatePageInfo();

        // A null parameter list becomes an empty array of bind values.
        if (paraList == null) paraList = new ArrayList<Object>();

        return baseService.findPageByQuery(generateSort2Sql(hql), countHql, page[0], page[1], paraList.toArray());
    }

    protected Page queryDataBySql4Page(String sql, String countSql, List paraList) throws Exception {
        int[] page = generatePageInfo();

        if (paraList == null) paraList = new ArrayList<Object>();

        return baseService.findPageBySql(generateSort2Sql(sql), countSql, page[0], page[1], paraList.toArray());
    }

    protected Page queryData2MapBySql4Page(String sql, String countSql, List paraList) throws Exception {
        int[] page = generatePageInfo();

        if (paraList == null) paraList = new ArrayList<Object>();

        return baseService.findPageBySql2Map(generateSort2Sql(sql), countSql, page[0], page[1], paraList.toArray());

    }


    protected Page queryData2BeanBySql4Page(String sql, String countSql, Class beanClass, List paraList) throws Exception {
        int[] page = generatePageInfo();

        if (paraList == null) paraList = new ArrayList<Object>();


        return baseService.findPageBySql2Bean(generateSort2Sql(sql), countSql, page[0], page[1], beanClass, paraList.toArray());

    }


    /**
     * 添加排序字段
     *
     * @param sql
     * @return
     */

    protected String generateSort2Sql(String sql) {

        //根据哪列排序
        String sidx = getP("sidx");
        //升序还是降序
        String sord = getP("sord");

        // A table alias set as a request attribute prefixes the sort column, so alias "u" with
        // sidx "name" gives "u.name".
        String alias = (String) getRequest().getAttribute("_getListHqlTableAlias");
        if (StringUtils.isNotBlank(alias)) {
            alias += ".";
        } else alias = "";

        // 只接受列名形式的排序字段和 asc/desc，防止拼接注入
        if (sidx != null && !sidx.matches("[A-Za-z0-9_.]+")) sidx = null;
        if (sord != null && !sord.trim().equalsIgnoreCase("asc") && !sord.trim().equalsIgnoreCase("desc")) sord = null;

        // A column that fails the pattern was nulled above, so no order by is added; a direction
        // other than asc or desc, ignoring surrounding spaces, appends nothing after the column.
        // Example: sidx "name" and sord "desc" append " order by u.name desc" when the alias is
        // "u".
        if (StringUtils.isNotBlank(sidx)) {
            sql = sql + " order by " + alias + sidx + " " + (sord == null ? "" : sord);
        }

        return sql;
    }

    /**
     * Defaults to page 1 and CoreConst.PAGE_NUMS rows; a page or rows value that is not a number
     * makes new Integer throw NumberFormatException. Example: page=3 and rows=20 give {20, 3}.
     */
    private int[] generatePageInfo() {
        HttpServletRequest request = CoreHelper.getRequest();

        String page = request.getParameter("page");

        if (StringUtils.isBlank(page)) page = "1";

        Integer pageSize = CoreConst.PAGE_NUMS;

        String size = request.getParameter("rows");

        if (StringUtils.isNotBlank(size))
            pageSize = new Integer(size);

        return new int[]{pageSize, new Integer(page)};

    }

}
