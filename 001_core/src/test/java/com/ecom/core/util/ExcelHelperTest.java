/*
 * Round-trips workbooks through ExcelHelper in memory. It covers plain rows and headers, xls and
 * xlsx templates with ${...} variables, header and offset rows, a styles sheet, several output
 * sheets, appending below a template file, reading sheets into lists or ExcelModel beans,
 * conversion errors, and row copying with merged regions. The helpers build mutable row lists,
 * serialise a workbook to bytes and reopen it, so each result is checked the way a later reader
 * would see it.
 */
package com.ecom.core.util;

import static org.junit.Assert.*;

import com.ecom.core.BeanValidException;
import com.ecom.core.model.ExcelFieldModel;
import com.ecom.core.model.ExcelModel;
import com.ecom.core.model.ExcelSheetModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class ExcelHelperTest {

    /**
     * An ExcelModel bean whose getExcelFieldList names the property for each column in order: 0 is
     * name, 1 is age, 2 is birthday.
     */
    public static class Person implements ExcelModel {
        private String name;
        private Integer age;
        private Date birthday;

        public String[] getExcelFieldList() { return new String[]{"name", "age", "birthday"}; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Integer getAge() { return age; }
        public void setAge(Integer age) { this.age = age; }
        public Date getBirthday() { return birthday; }
        public void setBirthday(Date birthday) { this.birthday = birthday; }
    }

    /**
     * Each row becomes its own ArrayList rather than a fixed-size Arrays.asList view.
     */
    private static List<List<Object>> rows(Object[]... rows) {
        List<List<Object>> ls = new ArrayList<List<Object>>();
        for (Object[] r : rows) ls.add(new ArrayList<Object>(Arrays.asList(r)));
        return ls;
    }

    /**
     * Serialises the workbook so the bytes can be fed back as a template or reopened for checking.
     */
    private static byte[] bytes(Workbook wb) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        return out.toByteArray();
    }

    private static Workbook open(byte[] bs) throws Exception {
        // WorkbookFactory detects from the bytes whether they hold xls or xlsx.
        return WorkbookFactory.create(new ByteArrayInputStream(bs));
    }

    private static String text(Sheet sheet, int row, int col) {
        // POI returns null for a missing row or cell, so reading an absent position here fails the
        // test with NullPointerException.
        return sheet.getRow(row).getCell(col).getStringCellValue();
    }

    @Test
    public void plainRowsReadBackWithBlankCells() throws Exception {
        // With one sheet, readExcel2List returns that sheet's rows directly, one list per row, and
        // the empty cell comes back as null in its position.
        byte[] bs = ExcelHelper.buildExcel2Bytes(rows(new Object[]{"a", "b", "c"}, new Object[]{"d", null, "f"}));
        List read = ExcelHelper.readExcel2List(new ByteArrayInputStream(bs));
        assertEquals(Arrays.asList("a", "b", "c"), read.get(0));
        assertEquals(Arrays.asList("d", null, "f"), read.get(1));

        // The four-argument form is called with no template and no variables: the header list
        // fills row 0 and data follows from row 1.
        Sheet headed = open(ExcelHelper.buildExcel2Bytes(null, rows(new Object[]{"d1", "e1"}, new Object[]{"d2", "e2"}),
                Arrays.<Object>asList("H1", "H2"), null)).getSheetAt(0);
        assertEquals("H2", text(headed, 0, 1));
        assertEquals("d1", text(headed, 1, 0));
        assertEquals("e2", text(headed, 2, 1));
    }

    @Test
    public void xlsTemplateWithVariablesHeadOffsetAndStyleSheet() throws Exception {
        // Template sheet data has a variable cell at column 2 of row 0, including one unknown
        // variable, and a footer line in row 1. A second sheet named styles holds a centred cell
        // and a plain one.
        HSSFWorkbook tpl = new HSSFWorkbook();
        Sheet sheet = tpl.createSheet("data");
        sheet.createRow(0).createCell(2).setCellValue("By ${name}${missing}");
        sheet.createRow(1).createCell(0).setCellValue("Total ${total}");
        Sheet styles = tpl.createSheet("styles");
        CellStyle centered = tpl.createCellStyle();
        centered.setAlignment(CellStyle.ALIGN_CENTER);
        styles.createRow(0).createCell(0).setCellStyle(centered);
        styles.getRow(0).createCell(1);

        Map<String, String> para = new HashMap<String, String>();
        para.put("name", "Bob");
        para.put("total", "2");
        // ExcelFieldModel cells are written as their text, x and y, whether the second argument is
        // 0 or null. The two trailing 1s place the header in row 0 and data from row 1, as the
        // assertions below show.
        byte[] bs = ExcelHelper.buildExcel2Bytes(new ByteArrayInputStream(bytes(tpl)),
                rows(new Object[]{"r1", new ExcelFieldModel("x", 0)}, new Object[]{"r2", new ExcelFieldModel("y", null)}),
                Arrays.<Object>asList("ID", "Value"), para, 1, 1);

        Workbook wb = open(bs);
        // The styles sheet is not part of the output; only the data sheet remains.
        assertEquals(1, wb.getNumberOfSheets());
        Sheet out = wb.getSheetAt(0);
        assertEquals("ID", text(out, 0, 0));
        assertEquals("Value", text(out, 0, 1));
        // The unknown ${missing} is replaced by nothing, leaving only "By Bob" in that cell.
        assertEquals("By Bob", text(out, 0, 2));
        assertEquals("r1", text(out, 1, 0));
        assertEquals("x", text(out, 1, 1));
        assertEquals("y", text(out, 2, 1));
        // the template row at the offset moved below the data
        assertEquals("Total 2", text(out, 3, 0));
        // Both data columns come out centred, although only the first cell on the styles sheet
        // carries that style.
        assertEquals(CellStyle.ALIGN_CENTER, out.getRow(1).getCell(0).getCellStyle().getAlignment());
        assertEquals(CellStyle.ALIGN_CENTER, out.getRow(1).getCell(1).getCellStyle().getAlignment());
    }

    @Test
    public void xlsxTemplateWithSeveralSheets() throws Exception {
        // xlsx template whose first sheet holds a variable. Each ExcelSheetModel becomes one
        // output sheet under its own name, and the output holds only those two.
        XSSFWorkbook tpl = new XSSFWorkbook();
        tpl.createSheet("first").createRow(0).createCell(0).setCellValue("Report ${name}");
        ExcelSheetModel one = new ExcelSheetModel();
        one.setSheetName("one");
        one.setDataList(rows(new Object[]{"a"}));
        // A width of 20 characters becomes 20 * 256 POI units for column 0; the 0 for column 1 is
        // skipped.
        one.setColWidthArr(new int[]{20, 0});
        ExcelSheetModel two = new ExcelSheetModel();
        two.setSheetName("two");
        two.setDataList(rows(new Object[]{"b", "c"}));
        two.setHeadList(Arrays.<Object>asList("H1", "H2"));
        // Sheet two puts its header in row 1 and its data from row 2, as the last two assertions
        // check.
        two.setHeadRowNum(1);
        two.setOffsetRow(2);
        Map<String, String> para = new HashMap<String, String>();
        para.put("name", "May");

        Workbook wb = open(ExcelHelper.buildExcel2Bytes(new ByteArrayInputStream(bytes(tpl)),
                Arrays.asList(one, two), para, null));
        assertEquals(2, wb.getNumberOfSheets());
        Sheet first = wb.getSheet("one");
        // Sheet one keeps the filled template text in row 0, with its data row placed below it in
        // row 1.
        assertEquals("Report May", text(first, 0, 0));
        assertEquals("a", text(first, 1, 0));
        assertEquals(20 * 256, first.getColumnWidth(0));
        Sheet second = wb.getSheet("two");
        assertEquals("H2", text(second, 1, 1));
        assertEquals("c", text(second, 2, 1));
    }

    @Test
    public void downloadAppendsBelowTemplate() throws Exception {
        HSSFWorkbook tpl = new HSSFWorkbook();
        tpl.createSheet().createRow(0).createCell(0).setCellValue("head");
        File file = File.createTempFile("tpl", ".xls");
        file.deleteOnExit();
        FileUtils.writeByteArrayToFile(file, bytes(tpl));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // buildExcel4Download reads the template file and writes the workbook to the stream with
        // the data after the template row, so reading back gives head first, then v.
        ExcelHelper.buildExcel4Download(file, rows(new Object[]{"v"}), out);
        List read = ExcelHelper.readExcel2List(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(Arrays.asList(Arrays.asList("head"), Arrays.asList("v")), read);
    }

    @Test
    public void readsModelsAndSeveralSheets() throws Exception {
        // The first sheet has a title row and one data row of text, a number and a date-formatted
        // cell; a second sheet holds a single cell.
        HSSFWorkbook wb = new HSSFWorkbook();
        Sheet sheet = wb.createSheet();
        sheet.createRow(0).createCell(0).setCellValue("name");
        sheet.createRow(1).createCell(0).setCellValue("Ann");
        sheet.getRow(1).createCell(1).setCellValue(30);
        Date birthday = CoreHelper.date.str2Date("2023-12-31");
        CellStyle dateStyle = wb.createCellStyle();
        dateStyle.setDataFormat(wb.createDataFormat().getFormat("yyyy-mm-dd"));
        sheet.getRow(1).createCell(2).setCellValue(birthday);
        sheet.getRow(1).getCell(2).setCellStyle(dateStyle);
        wb.createSheet().createRow(0).createCell(0).setCellValue("second");

        // With two sheets, the result holds one list per sheet, each a list of rows.
        List sheets = ExcelHelper.readExcel2List(new ByteArrayInputStream(bytes(wb)));
        assertEquals(2, sheets.size());
        assertEquals(Arrays.asList(Arrays.asList("second")), sheets.get(1));

        // The trailing false and 1 start reading at row 1, past the title row, and the result
        // holds one list of beans per sheet. Numeric 30 becomes Integer 30, and the date-formatted
        // cell becomes a Date equal to the one written.
        List people = (List) ExcelHelper.readExcel2ListModel(new ByteArrayInputStream(bytes(wb)), Person.class, false, 1).get(0);
        Person ann = (Person) people.get(0);
        assertEquals("Ann", ann.getName());
        assertEquals(Integer.valueOf(30), ann.getAge());
        assertEquals(birthday, ann.getBirthday());
    }

    @Test
    public void unconvertibleCellNamesSheetRowAndField() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        Row row = wb.createSheet().createRow(0);
        row.createCell(0).setCellValue("Ann");
        row.createCell(1).setCellValue("old");
        try {
            // The two-argument form reads from row 0, so "Ann" is data, and "old" in the age
            // column cannot become Integer.
            ExcelHelper.readExcel2ListModel(new ByteArrayInputStream(bytes(wb)), Person.class);
            fail();
        } catch (BeanValidException e) {
            // The message gives the 1-based sheet number, the 1-based row (row 0 is 第1行), the
            // field name, and null.
            assertEquals("sheet:1,第1行,age,null", e.getModel().getCustomMessage());
        }
    }

    @Test
    public void copiesRowsWithMergesAndFillsVariables() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        Sheet src = wb.createSheet();
        // Source row 3 holds a variable and plain text. It starts a merge over rows 3 to 4 and
        // columns A to B; the second merge on row 5 does not start on it.
        Row srcRow = src.createRow(3);
        srcRow.createCell(0).setCellValue("Name ${name}");
        srcRow.createCell(2).setCellValue("plain");
        src.addMergedRegion(new CellRangeAddress(3, 4, 0, 1));
        src.addMergedRegion(new CellRangeAddress(5, 5, 0, 1));
        Sheet dest = wb.createSheet();
        for (int i = 0; i < 10; i++) dest.createRow(i);
        Row destRow = dest.createRow(10);
        // Copies cell text unchanged, variables included, and recreates only merges that start on
        // the source row, shifted to the destination. Rows 3 to 4 become 10 to 11, which is
        // A11:B12 in 1-based notation.
        ExcelHelper.copyRowWithMerge(wb, dest, src, destRow, srcRow);
        assertEquals("Name ${name}", destRow.getCell(0).getStringCellValue());
        assertEquals("plain", destRow.getCell(2).getStringCellValue());
        assertEquals(1, dest.getNumMergedRegions());
        assertEquals("A11:B12", dest.getMergedRegion(0).formatAsString());

        Person bean = new Person();
        bean.setName("Ann");
        // fillSheetByVar replaces ${name} with the bean's property value in the cells of the
        // sheet.
        ExcelHelper.fillSheetByVar(dest, bean);
        assertEquals("Name Ann", destRow.getCell(0).getStringCellValue());
        // The second argument is the target and the third the source, so the already filled row is
        // copied into row 0 of src.
        ExcelHelper.copyRow(wb, src.createRow(0), destRow);
        assertEquals("Name Ann", src.getRow(0).getCell(0).getStringCellValue());
        // fillRowByVar replaces variables within a single row.
        ExcelHelper.fillRowByVar(srcRow, bean);
        assertEquals("Name Ann", srcRow.getCell(0).getStringCellValue());

        // Template with row 1 left absent, a numeric cell and a cell with two variables. Filling
        // must keep the missing row missing and the number unchanged, and must replace both
        // variables.
        Sheet tpl = wb.createSheet();
        tpl.createRow(0).createCell(0).setCellValue("${name}");
        tpl.getRow(0).createCell(1).setCellValue(7);
        tpl.createRow(2).createCell(0).setCellValue("${age} of ${name}");
        bean.setAge(5);
        ExcelHelper.fillSheetByVar(tpl, bean);
        assertEquals("Ann", text(tpl, 0, 0));
        assertEquals(7, tpl.getRow(0).getCell(1).getNumericCellValue(), 0);
        assertNull(tpl.getRow(1));
        // Integer age 5 is written into the string as the text 5.
        assertEquals("5 of Ann", text(tpl, 2, 0));
    }
}
