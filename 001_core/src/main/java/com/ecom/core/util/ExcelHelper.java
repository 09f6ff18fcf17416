/*
 * Builds Excel workbooks from row data, optionally on top of a template stream, and reads
 * workbooks back into lists of rows or of ExcelModel beans. The public buildExcel2Bytes overloads
 * fill in defaults and funnel into one of two generateExcelDocument methods. The list-of-rows form
 * wraps its data into a single ExcelSheetModel, so both paths end in one sheet-filling routine.
 * That routine substitutes ${name} placeholders from a map, takes cell styles from an optional
 * style sheet, then writes data, head row and column widths. Reading goes through readExcel, which
 * turns each cell into a Java value with getCellValue and, given a model class, maps columns onto
 * bean properties by position.
 */
package com.ecom.core.util;

import com.ecom.core.BeanValidException;
import com.ecom.core.model.BeanValidResultModel;
import com.ecom.core.model.ExcelFieldModel;
import com.ecom.core.model.ExcelModel;
import com.ecom.core.model.ExcelSheetModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.POIXMLDocument;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * 处理excel文件相关工具类
 *
 */
public class ExcelHelper {

	/**
	 * @param dataList
	 * @return
	 * @throws IOException
	 * @throws InvalidFormatException
	 */
	public static byte[] buildExcel2Bytes(List<List<Object>> dataList)
			throws IOException, InvalidFormatException {
		// Plain export with no template, no head row and no placeholder map; the generator then
		// starts from a fresh HSSFWorkbook, so the bytes are in the binary .xls format.
		return buildExcel2Bytes(null, dataList, null, null);
	}

	/**
	 * 
	 * @param modelFile
	 * @param dataList
	 * @param paraMap
	 * @return
	 * @throws IOException
	 * @throws InvalidFormatException
	 */
	public static byte[] buildExcel2Bytes(InputStream modelFile,
			List<List<Object>> dataList, Map<String, String> paraMap)
			throws IOException, InvalidFormatException {
		return buildExcel2Bytes(modelFile, dataList, null, paraMap);
	}

	/**
	 * 
	 * @param modelFile
	 * @param dataList
	 * @param headList
	 * @param paraMap
	 * @return
	 * @throws IOException
	 * @throws InvalidFormatException
	 */
	public static byte[] buildExcel2Bytes(InputStream modelFile,
			List<List<Object>> dataList, List<Object> headList,
			Map<String, String> paraMap) throws IOException,
			InvalidFormatException {
		// An offset of 0 is not row 0: the generator treats any offset that is not positive as
		// "append after the sheet's last existing row".
		return buildExcel2Bytes(modelFile, dataList, headList, paraMap, 0);
	}

	/**
	 * 
	 * @param modelFile
	 * @param dataList
	 * @param headList
	 * @param paraMap
	 * @param offsetRow
	 * @return
	 * @throws IOException
	 * @throws InvalidFormatException
	 */
	public static byte[] buildExcel2Bytes(InputStream modelFile,
			List<List<Object>> dataList, List<Object> headList,
			Map<String, String> paraMap, int offsetRow) throws IOException,
			InvalidFormatException {
		return buildExcel2Bytes(modelFile, dataList, headList, paraMap,
				offsetRow, null);
	}

	/**
	 * 
	 * @param modelFile
	 * @param dataList
	 * @param headList
	 * @param paraMap
	 * @param offsetRow
	 * @param styleSheetIndex
	 *            参考模板页， null表示不使用
	 * @return
	 * @throws IOException
	 * @throws InvalidFormatException
	 */
	public static byte[] buildExcel2Bytes(InputStream modelFile,
			List<List<Object>> dataList, List<Object> headList,
			Map<String, String> paraMap, int offsetRow, Integer styleSheetIndex)
			throws IOException, InvalidFormatException {
		Workbook wb = null;
		ByteArrayOutputStream out = null;
		// The whole workbook is written into an in-memory buffer before returning, so the full
		// file is held in memory at once; the finally block closes both the workbook and the
		// buffer even when generation or writing throws.
		try {
			wb = generateExcelDocument(modelFile, dataList, headList, paraMap,
					offsetRow, styleSheetIndex);
			out = new ByteArrayOutputStream();
			wb.write(out);
			return out.toByteArray();
		} finally {
			// wb is still null if generateExcelDocument threw, so this check keeps the cleanup
			// itself from failing.
			if (wb != null)
				wb.close();
			if (out != null)
				out.close();
		}
	}

	/**
	 * 
	 * @param modelFile
	 * @param sheetData
	 * @param paraMap
	 * @param styleSheetIndex
	 *            参考模板页， null表示不使用
	 * @return
	 * @throws IOException
	 * @throws InvalidFormatException
	 */
	@Deprecated
	public static byte[] buildExcel2Bytes(InputStream modelFile,
			ExcelSheetModel sheetData, Map<String, String> paraMap,
			Integer styleSheetIndex) throws IOException,
			InvalidFormatException {
		// The single sheet model becomes a one-element list so it takes the multi-sheet path,
		// where it fills the sheet at index 0.
		List<ExcelSheetModel> pageList = new ArrayList<ExcelSheetModel>();
		pageList.add(sheetData);

		return buildExcel2Bytes(modelFile, pageList, paraMap, styleSheetIndex);
	}

	/**
	 * 
	 * @param modelFile
	 * @param sheetData
	 * @param paraMap
	 * @param styleSheetIndex
	 *            参考模板页， null表示不使用
	 * @return
	 * @throws IOException
	 * @throws InvalidFormatException
	 */
	public static byte[] buildExcel2Bytes(InputStream modelFile,
			List<ExcelSheetModel> sheetData, Map<String, String> paraMap,
			Integer styleSheetIndex) throws IOException,
			InvalidFormatException {
		Workbook wb = null;
		ByteArrayOutputStream out = null;
		// Same write-then-close sequence as the list-of-rows overload, but each ExcelSheetModel in
		// the list fills the sheet at its own index.
		try {
			wb = generateExcelDocument(modelFile, sheetData, paraMap,
					styleSheetIndex);
			out = new ByteArrayOutputStream();
			wb.write(out);
			return out.toByteArray();
		} finally {
			if (wb != null)
				wb.close();
			if (out != null)
				out.close();
		}

	}

	/**
	 * 
	 * @param modelFile
	 * @param dataList
	 * @param outputStream
	 */
	public static void buildExcel4Download(File modelFile,
			List<List<Object>> dataList, OutputStream outputStream)
			throws InvalidFormatException, IOException {

		// The template stream is closed only after generation has built the workbook from it; the
		// workbook is then written to the caller's stream, which is left open for the caller to
		// close.
		InputStream modelFileInputStream = new FileInputStream(modelFile);
		Workbook wb = generateExcelDocument(modelFileInputStream,
				dataList, null, null, 0, null);
		modelFileInputStream.close();
		wb.write(outputStream);
	}

	/**
	 * 读取到list
	 * 
	 * @param excelFile
	 * @return
	 * @throws InvalidFormatException
	 * @throws IOException
	 * @throws BeanValidException
	 */
	public static List readExcel2List(File excelFile)
			throws InvalidFormatException, IOException, InstantiationException,
			IllegalAccessException, InvocationTargetException,
			BeanValidException {
		// With no model class and no start index each row comes back as a list of raw cell values,
		// starting from the sheet's first row.
		Workbook wb = WorkbookFactory.create(excelFile);
		return readExcel(wb, null, false, 0, null);

	}

	/**
	 * 读取到list
	 * 
	 * @param input
	 * @return
	 * @throws InvalidFormatException
	 * @throws IOException
	 * @throws BeanValidException
	 */
	public static List readExcel2List(InputStream input)
			throws InvalidFormatException, IOException, InstantiationException,
			IllegalAccessException, InvocationTargetException,
			BeanValidException {
		return readExcel2ListModel(input, null);
	}

	/**
	 * 读取到list，modelClass不为空时list元素为modelClass(从第0行开始读)
	 * 
	 * @param input
	 * @param modelClass
	 * @return
	 * @throws InvalidFormatException
	 * @throws IOException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws BeanValidException
	 */
	public static List readExcel2ListModel(InputStream input,
			Class<? extends ExcelModel> modelClass)
			throws InvalidFormatException, IOException, InstantiationException,
			IllegalAccessException, InvocationTargetException,
			BeanValidException {

		// Passing 0 as the start index makes reading begin at row 0 whatever the sheet's first row
		// is, so any header row there is read as data too.
		return readExcel(WorkbookFactory.create(input), modelClass, false, 0,
				null);
	}

	/**
	 * 读取到list，modelClass不为空时list元素为modelClass
	 * 
	 * @param input
	 * @param modelClass
	 * @return
	 * @throws InvalidFormatException
	 * @throws IOException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws BeanValidException
	 */
	public static List readExcel2ListModel(InputStream input,
			Class<? extends ExcelModel> modelClass, boolean isValidBean,
			Integer skipFillFirstHeadRow) throws InvalidFormatException,
			IOException, InstantiationException, IllegalAccessException,
			InvocationTargetException, BeanValidException {

		// skipFillFirstHeadRow is passed through as the index of the first row to read, so 1 skips
		// a single header row; null falls back to each sheet's first row.
		return readExcel(WorkbookFactory.create(input), modelClass, isValidBean,
				skipFillFirstHeadRow, null);
	}

	/**
	 * 
	 * @param cell
	 * @return
	 */
	public static Object getCellValue(Cell cell) {
		Object ob = null;
		if (cell == null) {
			return ob;
		}
		// Formulas come back as their formula text, not the computed result; date-formatted
		// numbers come back as Date, other numbers as String, and blank or error cells as null.
		switch (cell.getCellType()) {
		case Cell.CELL_TYPE_BOOLEAN:
			ob = cell.getBooleanCellValue();
			break;
		case Cell.CELL_TYPE_FORMULA:
			ob = cell.getCellFormula();
			break;
		case Cell.CELL_TYPE_NUMERIC:
			if (DateUtil.isCellDateFormatted(cell)) {
				ob = cell.getDateCellValue();
			} else {
				// Switching the cell to string type makes POI render the number as text; this
				// changes the cell inside the workbook, not just the returned value.
				cell.setCellType(Cell.CELL_TYPE_STRING);
				ob = cell.getStringCellValue();
			}

			break;
		case Cell.CELL_TYPE_STRING:
			ob = cell.getRichStringCellValue().getString();
			break;
		default:
		}
		return ob;

	}

	/**
	 * 复制行（复制单元格格式）
	 * 
	 * @param wb
	 * @param descRow
	 * @param srcRow
	 */
	public static void copyRow(Workbook wb, Row descRow, Row srcRow) {

		// 拷贝列
		for (int i = 0; i < srcRow.getLastCellNum(); i++) {
			// getLastCellNum is one past the last cell index, so i covers every column up to it; a
			// source row with no cells gives -1 and the loop does not run.
			Cell oldCell = srcRow.getCell(i);
			// The target cell is created before the null check, so a gap in the source still
			// leaves an empty cell at that position in the target row.
			Cell newCell = descRow.createCell(i);

			if (oldCell == null) {
				continue;
			}
			// Each copied cell gets a newly created style filled by cloneStyleFrom, so every call
			// adds one style per non-empty cell to wb.
			CellStyle newCellStyle = wb.createCellStyle();
			newCellStyle.cloneStyleFrom(oldCell.getCellStyle());
			newCell.setCellStyle(newCellStyle);

			if (oldCell.getCellComment() != null) {
				newCell.setCellComment(oldCell.getCellComment());
			}
			if (oldCell.getHyperlink() != null) {
				newCell.setHyperlink(oldCell.getHyperlink());
			}

			newCell.setCellType(oldCell.getCellType());

			// A blank source cell is copied through getStringCellValue, which for a blank cell
			// gives an empty string.
			switch (oldCell.getCellType()) {
			case Cell.CELL_TYPE_BLANK:
				newCell.setCellValue(oldCell.getStringCellValue());
				break;
			case Cell.CELL_TYPE_BOOLEAN:
				newCell.setCellValue(oldCell.getBooleanCellValue());
				break;
			case Cell.CELL_TYPE_ERROR:
				newCell.setCellErrorValue(oldCell.getErrorCellValue());
				break;
			case Cell.CELL_TYPE_FORMULA:
				newCell.setCellFormula(oldCell.getCellFormula());
				break;
			case Cell.CELL_TYPE_NUMERIC:
				newCell.setCellValue(oldCell.getNumericCellValue());
				break;
			case Cell.CELL_TYPE_STRING:
				newCell.setCellValue(oldCell.getRichStringCellValue());
				break;
			default:
			}
		}
	}

	/**
	 * 复制行（合并单元格、引用变量）
	 * 
	 * @param wb
	 * @param descSheet
	 * @param srcSheet
	 * @param descRow
	 * @param srcRow
	 */
	public static void copyRowWithMerge(Workbook wb, Sheet descSheet,
			Sheet srcSheet, Row descRow, Row srcRow)

	throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		// 复制行
		copyRow(wb, descRow, srcRow);

		// 复制以源行开始的合并区域
		for (int i = 0; i < srcSheet.getNumMergedRegions(); i++) {
			// Only merged regions whose first row is the source row are copied; a region that
			// starts above and spans the source row is not. The copy keeps the same columns and
			// height, shifted to start at the target row: rows 3 to 4 copied to row 10 become rows
			// 10 to 11.
			CellRangeAddress cellRangeAddress = srcSheet.getMergedRegion(i);
			if (cellRangeAddress.getFirstRow() == srcRow.getRowNum()) {
				CellRangeAddress newCellRangeAddress = new CellRangeAddress(
						descRow.getRowNum(),
						(descRow.getRowNum() + (cellRangeAddress.getLastRow() - cellRangeAddress
								.getFirstRow())),
						cellRangeAddress.getFirstColumn(),
						cellRangeAddress.getLastColumn());
				descSheet.addMergedRegion(newCellRangeAddress);
			}
		}

	}

	/**
	 * @param sheet
	 * @param bean
	 */
	public static void fillSheetByVar(Sheet sheet, Object bean) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// 行
		int rowsNum = sheet.getLastRowNum();
		// The bound is inclusive because getLastRowNum is the index of the last row, not a count.
		for (int i = 0; i <= rowsNum; i++) {
			// Each row up to getLastRowNum is filled with the same bean; missing rows are skipped.
			if (sheet.getRow(i) != null) {
				fillRowByVar(sheet.getRow(i), bean);
			}
			
		}
	}
	
	/**
	 * 
	 * @param row
	 * @param bean
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public static void fillRowByVar(Row row,Object bean) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// 列

		int colsNum = row.getLastCellNum();
		// Only string cells can hold placeholders here; numeric, formula and other cell types are
		// skipped.
		for (int j = 0; j < colsNum; j++) {
			Cell cell = row.getCell(j);
			if(cell==null || cell.getCellType() != Cell.CELL_TYPE_STRING){
				continue;
			}
			String text = cell.getStringCellValue();
			// Each ${...} in a cell is resolved, as a simple property of the bean.
			// "Total ${amount}" with amount 5 becomes "Total 5".
			if (StringUtils.isNotBlank(text) && StringUtils.contains(text, "${")) {
				// 处理定义的
				String[] names = StringUtils.substringsBetween(text, "${", "}");
				// Names are used untrimmed with getSimpleProperty, unlike the map path in
				// generateExcelDocument, so "${ amount }" looks up a property named " amount ",
				// and a nested or indexed name is not followed.
				for (int k = 0; names != null && k < names.length; k++) {
					String value = BeanUtils.getSimpleProperty(bean, names[k]);
					text = StringUtils.replace(text, "${" + names[k] + "}", value);
				}

				cell.setCellValue(text);
			}
		}
			

	}

	/**
	 * 模版和数据合并生成excel（待处理返回workbook或直接写入outputstream查找wb.write(stream)）
	 * 
	 * 
	 * @param modelFileInputStream
	 *            模板
	 * @param pageList
	 *            数据列表
	 * @param paraMap
	 *            变量
	 * @param styleSheetIndex
	 *            引用的模板sheet，null表示不引用
	 * @return
	 * @throws InvalidFormatException
	 * @throws IOException
	 */
	private static Workbook generateExcelDocument(
			InputStream modelFileInputStream, List<ExcelSheetModel> pageList,
			Map<String, String> paraMap, Integer styleSheetIndex)
			throws InvalidFormatException, IOException {
		Workbook wb = null;
		// 处理模板
		if (modelFileInputStream != null) {

			// The template is buffered into bytes and reopened as a new stream, so the header
			// checks, which read its first bytes and reset, can be followed by the real parse.
			byte[] bytes = CoreHelper.conver
					.converInputStream2Bytes(modelFileInputStream);
			InputStream is = CoreHelper.conver.converBytes2InputStream(bytes);
			// The binary .xls signature goes straight to WorkbookFactory, while the zip-based
			// .xlsx signature is opened as an OPC package first; either way the workbook keeps the
			// template's own format.
			if (POIFSFileSystem.hasPOIFSHeader(is)) {
				wb = WorkbookFactory.create(is);
			} else if (POIXMLDocument.hasOOXMLHeader(is)) {
				OPCPackage pkg = OPCPackage.open(is);
				wb = WorkbookFactory.create(pkg);
			}
			
			
		} else {
			// A new HSSFWorkbook has no sheets; the data step below creates them.
			wb = new HSSFWorkbook();
		}
		// 处理变量
		if (paraMap != null) {
			// Substitution runs before the style sheet is removed and before any data is written,
			// so it reaches every template sheet, including the style sheet, but never touches
			// values written from the data lists.
			for (int sheetIdx = 0; sheetIdx < wb.getNumberOfSheets(); sheetIdx++) {
				Sheet currentSheet = wb.getSheetAt(sheetIdx);
				for (int rowIdx = 0; rowIdx <= currentSheet.getLastRowNum(); rowIdx++) {
					Row row = currentSheet.getRow(rowIdx);
					if (row == null) {
						continue;
					}
					short firstCell = row.getFirstCellNum();
					short lastCell = row.getLastCellNum();
					// For a row without cells both bounds are -1, so this loop does not run.
					for (int colIdx = firstCell; colIdx < lastCell; colIdx++) {
						Cell cell = row.getCell(colIdx);
						if (cell == null) {
							continue;
						}
						if (cell.getCellType() != Cell.CELL_TYPE_STRING) {
							continue;
						}
						String text = cell.getStringCellValue();
						if (StringUtils.isNotBlank(text)
								&& text.contains("${") && text.contains("}")) {
							// 处理定义的
							String[] paraNames = StringUtils.substringsBetween(
									text, "${", "}");
							// Names are trimmed for the lookup, and a missing key becomes empty
							// text: "Dear ${title}" with no title entry gives "Dear ".
							for (int k = 0; k < paraNames.length; k++) {
								String replacement = paraMap.get(paraNames[k]
										.trim());
								if (replacement == null) {
									replacement = "";
								}
								text = StringUtils.replace(text, "${"
										+ paraNames[k].trim() + "}", replacement);
							}
							cell.setCellValue(text);
						}
					}
				}

			}
		}

		// 处理模版
		List styleList = null;
		// The style sheet's first row supplies one style per column, with null where the column
		// has no cell. The sheet is then removed, so every sheet after it moves down one index
		// before the data is written. An index at or past the sheet count turns styling off
		// without error.
		if (styleSheetIndex != null
				&& wb.getNumberOfSheets() > styleSheetIndex.intValue()) {
			Sheet styleSheet = wb.getSheetAt(styleSheetIndex);
			if (styleSheet != null) {
				Row row = styleSheet.getRow(styleSheet.getFirstRowNum());
				if (row != null) {
					styleList = new ArrayList();
					short minColIx = row.getFirstCellNum();
					short maxColIx = row.getLastCellNum();
					for (short colIx = minColIx; colIx < maxColIx; colIx++) {
						Cell cell = row.getCell(colIx);
						if (cell == null) {
							styleList.add(null);
						} else {
							styleList.add(cell.getCellStyle());
						}
					}
				}
			}
			wb.removeSheetAt(styleSheetIndex);
		}
		// 处理数据列表
		int needCreateSheetNum = pageList.size() - wb.getNumberOfSheets();
		for (int i = 0; i < needCreateSheetNum; i++) {
			wb.createSheet();
		}
		for (int pageIndex = 0; pageIndex < pageList.size(); pageIndex++) {
			ExcelSheetModel page = pageList.get(pageIndex);
			if (StringUtils.isNotBlank(page.getSheetName())) {
				wb.setSheetName(pageIndex, page.getSheetName());
			}
			Sheet sheet = wb.getSheetAt(pageIndex);
			// By default data goes below the sheet's existing last row; a positive offsetRow
			// instead inserts the data at that row.
			int skipRow = sheet.getLastRowNum() + 1;
			if (page.getOffsetRow() > 0) {
				skipRow = page.getOffsetRow();
				int lastRowNum = sheet.getLastRowNum();
				// If the offset lies below the sheet's content, empty rows are created to reach
				// it: last row 2 and offset 5 creates rows 3, 4 and 5.
				if (page.getOffsetRow() > lastRowNum) {
					for (int i = 0; i < page.getOffsetRow() - lastRowNum; i++) {
						sheet.createRow(lastRowNum + i + 1);
					}
				}
				// Rows from the offset down are shifted by the number of data rows to make room,
				// so template content there stays below the inserted data: offset 5 with 3 data
				// rows moves row 5 to row 8. Row heights move with the rows, and the original
				// rows' heights are not reset.
				if (page.getDataList().size() > 0) {
					sheet.shiftRows(page.getOffsetRow(), sheet.getLastRowNum(),
							page.getDataList().size(), true, false);
				}
			}
			for (int i = 0; i < page.getDataList().size(); i++) {
				List<Object> subList = page.getDataList().get(i);
				// Existing rows are reused, so columns the data does not cover keep their template
				// content.
				Row row = sheet.getRow(i + skipRow);
				if (row == null) {
					row = sheet.createRow(i + skipRow);
				}
				for (int j = 0; j < subList.size(); j++) {
					fillCell(row, j, subList.get(j), styleList);
				}
			}
			// The head row is written after the data, at headRowNum, reusing any row already
			// there; the cells it writes replace whatever the data or the template had in those
			// columns.
			if (page.getHeadList() != null) {
				Row row = sheet.getRow(page.getHeadRowNum());
				if (row == null) {
					row = sheet.createRow(page.getHeadRowNum());
				}
				for (int i = 0; i < page.getHeadList().size(); i++) {
					fillCell(row, i, page.getHeadList().get(i), styleList);// 暂时使用i作为模板cell索引
				}
			}
			// 设置列宽
			if (page.getColWidthArr() != null) {
				for (int i = 0; i < page.getColWidthArr().length; i++) {
					if (page.getColWidthArr()[i] > 0) {
						// setColumnWidth counts in 1/256 of a character width, so an entry of 20
						// gives a column about 20 characters wide; zero or negative entries leave
						// the column unchanged.
						sheet.setColumnWidth(i, page.getColWidthArr()[i] * 256);
					}
				}
			}
		}
		return wb;
	}

	/**
	 * 模版和数据合并生成excel（待处理返回workbook或直接写入outputstream查找wb.write(stream)）
	 * 
	 * @param modelFileInputStream
	 *            模板
	 * @param dataList
	 *            数据列表
	 * @param headList
	 * @param paraMap
	 *            变量
	 * @param offsetRow
	 *            数据偏移行
	 * @param styleSheetIndex
	 *            引用的模板sheet，null表示不引用
	 * @return
	 * @throws InvalidFormatException
	 * @throws IOException
	 */
	private static Workbook generateExcelDocument(
			InputStream modelFileInputStream, List<List<Object>> dataList,
			List<Object> headList, Map<String, String> paraMap, int offsetRow,
			Integer styleSheetIndex) throws InvalidFormatException, IOException {
		ExcelSheetModel sheetModel = new ExcelSheetModel();
		sheetModel.setDataList(dataList);
		sheetModel.setHeadList(headList);
		sheetModel.setOffsetRow(offsetRow);
		List<ExcelSheetModel> sheetList = new ArrayList<ExcelSheetModel>();
		sheetList.add(sheetModel);

		return generateExcelDocument(modelFileInputStream, sheetList, paraMap,
				styleSheetIndex);
	}

	/**
	 * 写单元格
	 * 
	 * @param row
	 * @param col
	 * @param value
	 * @param styleList
	 */
	private static void fillCell(Row row, int col, Object value,
			List styleList) {
		// The existing cell is reused so template formatting survives when no style from the list
		// applies.
		Cell cell = row.getCell(col);
		if (cell == null) {
			cell = row.createCell(col);
		}
		// An ExcelFieldModel with blank text leaves the cell unchanged, and an explicit negative
		// styleCellCol applies no style from the list.
		if (value instanceof ExcelFieldModel) {
			ExcelFieldModel model = (ExcelFieldModel) value;
			if (StringUtils.isNotBlank(model.getValue())) {
				if (styleList != null) {
					// A non-negative styleCellCol picks the style from that column of the style
					// row; an index past the style list is ignored. With none set, the cell's own
					// column gives the style.
					if (model.getStyleCellCol() != null
							&& model.getStyleCellCol().intValue() > -1) {
						if (styleList.size() > model.getStyleCellCol()
								.intValue()) {
							cell.setCellStyle((CellStyle) styleList.get(model
									.getStyleCellCol()));
						}
					} else if (model.getStyleCellCol() == null
							&& styleList.size() > col) {
						cell.setCellStyle((CellStyle) styleList.get(col));
					}
				}
				cell.setCellType(Cell.CELL_TYPE_STRING);
				cell.setCellValue(model.getValue());
			}
		}
		// A plain string takes the style of its own column when the list has one; otherwise only
		// the type is forced to string. Values of other types, such as numbers or dates, are not
		// written, so the cell keeps its previous content.
		if (value instanceof String) {
			if (styleList != null && styleList.size() > col) {
				cell.setCellStyle((CellStyle) styleList.get(col));
			} else {
				cell.setCellType(Cell.CELL_TYPE_STRING);
			}
			cell.setCellValue(value.toString());
		}
	}

	/**
	 * 填充sheet(产生excel为list，如果modelClass不为空，list元素为modelClass对应model)
	 * 
	 * @param wb
	 * @param modelClass
	 * @param isValidBean
	 * @param dataStartLineIndex
	 * @param readSheetIndex
	 *            null表示所有sheet
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws BeanValidException
	 */
	private static List readExcel(Workbook wb,
			Class<? extends ExcelModel> modelClass, boolean isValidBean,
			Integer dataStartLineIndex, Integer readSheetIndex)
			throws InstantiationException, IllegalAccessException,
			InvocationTargetException, BeanValidException {

		// reList gathers one row list per sheet read; subList lives outside the loop so that, in a
		// single-sheet workbook, the last sheet's list can be returned on its own.
		List reList = new ArrayList();
		List subList = new ArrayList();
		for (int sheetIndex = 0; sheetIndex < wb.getNumberOfSheets(); sheetIndex++) {
			if (readSheetIndex != null
					&& sheetIndex != readSheetIndex.intValue()) {
				continue;
			}
			subList = new ArrayList();
			Sheet sheet = wb.getSheetAt(sheetIndex);
			int startRow = sheet.getFirstRowNum();
			if (dataStartLineIndex != null) {
				startRow = dataStartLineIndex;
			}
			int endRow = sheet.getLastRowNum();
			// A sheet whose first row is missing adds nothing to reList.
			if (sheet.getRow(sheet.getFirstRowNum()) == null) {

			} else {
				int length = sheet.getRow(sheet.getFirstRowNum())
						.getLastCellNum();// 获取列数
				String[] fields = null;

				if (modelClass != null) {
					// The model class needs a no-argument constructor; this spare instance only
					// supplies the mapping, where entry i names the property for column i and a
					// blank entry leaves that column unread.
					fields = modelClass.newInstance().getExcelFieldList();
				}
				// 循环行
				for (int rowIndex = startRow; rowIndex <= endRow; rowIndex++) {
					Row row = sheet.getRow(rowIndex);
					if (row != null) {
						List colList = new ArrayList();

						Object bean = null;
						if (fields != null) {
							bean = modelClass.newInstance();
						}
						if (fields == null) {
							// Without a model each row is read to its own last cell, so rows can
							// differ in length; with one, columns past the field list are not
							// read.
							length = row.getLastCellNum();
						} else {
							length = Math.min(fields.length,
									row.getLastCellNum());
						}
						// 循环列
						for (int colIndex = 0; colIndex < length; colIndex++) {

							// RETURN_BLANK_AS_NULL turns blank cells into null, so they add null
							// to the row list and leave the bean property unset.
							Cell cell = row.getCell(colIndex,
									Row.RETURN_BLANK_AS_NULL);

							if (cell == null) {
								colList.add(null);
							} else {
								if (fields != null) {

									if (colIndex >= fields.length) {
										continue;
									}
									String field = fields[colIndex];
									if (StringUtils.isNotBlank(field)) {
										Object value = null;
										try {
											// The raw cell value is converted to the field's type
											// before BeanUtils sets it. Any failure stops the
											// whole read with a BeanValidException whose model
											// gives the sheet and row counted from 1, then the
											// field and value: sheet index 0 and row index 4 give
											// "sheet:1,第5行,...". The value is null when the
											// conversion itself failed.
											value = CoreHelper.conver
													.convertFieldType(
															modelClass, field,
															getCellValue(cell));
											BeanUtils
													.setProperty(bean, field,
															value);
										} catch (Exception ex) {

											BeanValidResultModel errorModel = new BeanValidResultModel(
													"sheet:"
															+ (sheetIndex + 1)
															+ "," + "第"
															+ (rowIndex + 1)
															+ "行," + field
															+ "," + value);
											BeanValidException error = new BeanValidException(
													ex);
											error.setModel(errorModel);
											throw error;
										}
									}
								} else {
									colList.add(getCellValue(cell));
								}
							}

						}
						if (fields != null) {
							subList.add(bean);
						} else {
							subList.add(colList);
						}
					}

				}
				reList.add(subList);
			}

		}
		// With one sheet the result is that sheet's row list, or an empty list if its first row is
		// missing. With more sheets it is a list of per-sheet lists, even when readSheetIndex
		// selects only one of them.
		if (wb.getNumberOfSheets() == 1) {
			return subList;
		} else {
			return reList;
		}

	}

}
