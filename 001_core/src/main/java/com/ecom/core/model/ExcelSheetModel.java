/*
 * Carries what is needed to write one worksheet: its name, the data rows, an optional header row
 * with its position, the row where data starts, and column widths. It holds no logic. For example,
 * headRowNum 1 with offsetRow 2 puts the header in row 1 and the first data row in row 2.
 */
package com.ecom.core.model;

import java.util.List;

/**
 * excel 中一页(sheet)的数据
 */
public class ExcelSheetModel {

	private String sheetName;
	/**
	 * Each inner list is one row, and each of its items is one cell in column order.
	 */
	private List<List<Object>> dataList;
	/**
	 * Header cell values; this can stay null when the sheet has no header row.
	 */
	private List<Object> headList;
	// 表头所在行
	private int headRowNum;
	// 数据偏移行
	private int offsetRow;
	// 列宽(字符数), 不大于0的列不设置
	private int[] colWidthArr;

	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public List<List<Object>> getDataList() {
		return dataList;
	}

	public void setDataList(List<List<Object>> dataList) {
		this.dataList = dataList;
	}

	public List<Object> getHeadList() {
		return headList;
	}

	public void setHeadList(List<Object> headList) {
		this.headList = headList;
	}

	public int getHeadRowNum() {
		return headRowNum;
	}

	public void setHeadRowNum(int headRowNum) {
		this.headRowNum = headRowNum;
	}

	public int getOffsetRow() {
		return offsetRow;
	}

	public void setOffsetRow(int offsetRow) {
		this.offsetRow = offsetRow;
	}

	public int[] getColWidthArr() {
		return colWidthArr;
	}

	public void setColWidthArr(int[] colWidthArr) {
		this.colWidthArr = colWidthArr;
	}
}
