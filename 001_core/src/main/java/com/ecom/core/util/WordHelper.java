/*
 * Fills a Word .docx template into bytes: each top-level paragraph holding ${key} placeholders is
 * rewritten from a map, then the first table gets one new row per data list. The input stream is
 * read into a POI document and the result serialized to a byte array; closing the stream is left
 * to the caller. main runs it on a sample template with two four-column rows.
 */
package com.ecom.core.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTShd;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTString;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTVerticalJc;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STShd;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STVerticalJc;

public class WordHelper {

	public static byte[] buildWord2Bytes(InputStream modelFile,List<List<String>> dataList,Map<String, String> paraMap) throws IOException{
		
		XWPFDocument doc = new XWPFDocument(modelFile);
		
		for(int i =0;i <doc.getParagraphs().size();i++){
			
			XWPFParagraph paragraph = doc.getParagraphs().get(i);
	
			if(StringUtils.contains(paragraph.getText(), "${")){
				
				String text = paragraph.getText();
				// Example: text Dear ${name} with name mapped to Ann becomes Dear Ann; a key
				// absent from the map is left as written, since replace with a null replacement
				// returns the text unchanged.
				String[] keys = StringUtils.substringsBetween(text, "${", "}");
				for (int k = 0; keys != null && k < keys.length; k++) {
					text = StringUtils.replace(text, "${"+keys[k]+"}",paraMap.get(keys[k]));
				}
				System.out.println(paragraph.getText() + "   "+text);
				// All runs are dropped and the whole text goes into one new run, so formatting
				// that differed between runs inside the paragraph is lost.
				for(int j=paragraph.getRuns().size();j>=0;j--){
					paragraph.removeRun(j);
				}
                XWPFRun run = paragraph.insertNewRun(0);
                
                run.setText(text);
			}
		}
		
		if(dataList!=null){
			List<XWPFTable> tables = doc.getTables();
			if(tables.size()>0){
				
				// Only the first table is filled; rows are appended after the ones already in the
				// template.
				XWPFTable table = tables.get(0);
				CTTblPr tblPr = table.getCTTbl().getTblPr();
				CTString styleTable = tblPr.addNewTblStyle();
				styleTable.setVal("meinStyle");
				
				for(int i=0;i<dataList.size();i++){
					
					List<String> rowData = dataList.get(i);
					// createRow copies the first row's cell count, so cells beyond a row's data
					// stay empty and data beyond the cell count is dropped.
					XWPFTableRow row = table.createRow();
	
					
					for(int j=0;j<row.getTableCells().size();j++){
						

						if(j<rowData.size()){
						
							XWPFTableCell cell = row.getTableCells().get(j);	
							
							// Each filled cell is centered both ways with clear shading.
							CTTcPr cellPropertie = cell.getCTTc().addNewTcPr();
							CTVerticalJc verticalCell = cellPropertie.addNewVAlign();
							verticalCell.setVal(STVerticalJc.CENTER);
							CTShd ctshd = cellPropertie.addNewShd();
							ctshd.setColor("auto");
							ctshd.setVal(STShd.CLEAR);
							
							XWPFParagraph para = cell.getParagraphs().get(0);

							XWPFRun cellRun = para.createRun();
							para.setAlignment(ParagraphAlignment.CENTER);
							cellRun.setText(rowData.get(j));
						}
					}
					
				}
				
			}
		}
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();  
		doc.write(bos);  
		
		return bos.toByteArray(); 
	    
	}
	
	
	
	/**
	 * Sample run: two rows a1 to a4 and b1 to b4 plus name and contact values; errors are only
	 * printed.
	 */
	public static void main(String[] args) {
		
		try{
			InputStream modelStream = new FileInputStream(new File( "/Users/demo/workspace/test2/src/test/resources/A1x.docx"));
			
			Map map = new HashMap();
			map.put("name", "中文name");
			map.put("contact", "中文contact");
			
			List data = new ArrayList();
			List d1 = new ArrayList();
			d1.add("a1");
			d1.add("a2");
			d1.add("a3");
			d1.add("a4");
			
			List d2 = new ArrayList();
			d2.add("b1");
			d2.add("b2");
			d2.add("b3");
			d2.add("b4");
			
			data.add(d1);
			data.add(d2);
			
			byte[] bytes = buildWord2Bytes(modelStream,data, map);
			
			FileUtils.writeByteArrayToFile(new File("/Users/demo/Public/export/A2x.docx"), bytes);

		}catch(Exception e){
			
			e.printStackTrace();
		}
	}

}
