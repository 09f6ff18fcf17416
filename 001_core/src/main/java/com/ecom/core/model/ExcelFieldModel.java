/*
 * Holds one spreadsheet field value with an optional style-cell column index. The index defaults
 * to -1 when the constructor is not given a column.
 */
package com.ecom.core.model;

public class ExcelFieldModel {
	private   String value;
	private   Integer styleCellCol=-1;
	
	public ExcelFieldModel(){
		
	}
	
	public ExcelFieldModel(String value){
		this.value= value;
	}
	
	public ExcelFieldModel(String value,Integer col){
		this.value= value;
		this.styleCellCol = col;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getStyleCellCol() {
		return styleCellCol;
	}

	public void setStyleCellCol(Integer styleCellCol) {
		this.styleCellCol = styleCellCol;
	}
	
	
}
