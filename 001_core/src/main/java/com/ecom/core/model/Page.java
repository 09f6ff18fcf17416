/*
 * Holds one page of a query result: the rows, the total record count across all pages, the page
 * size and the 1-based current page, plus optional page data and user data. Total pages, start
 * offset and the next and previous flags are recomputed from records, pageSize and page on every
 * call, so setters take effect at once.
 */
package com.ecom.core.model;

import com.ecom.core.CoreConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Page{
    public static int PAGESIZE = CoreConst.PAGE_NUMS;
    public static String PAGE_KEY = "page";
    public static String ROW_NUM_KEY = "rows";
	public static String SORT_TYPE = "sord";
	public static String SORT_INDEX = "sidx";
    private List rows;
	private Object pageData; //分页数据
    private Map userdata; 
    /**
     * Copied from the static default when the page is constructed, so later changes to PAGESIZE do
     * not affect pages that already exist.
     */
    private int pageSize = Page.PAGESIZE;
    private int records = 0;
    private int total = 0;
    private int page = 0;
    private boolean hasNextPage = false;//有下一页？
    private boolean hasPreviousPage = false;//有上一页？ 
	private int startIndex=0;
    
    public Page(Object ob) {
    	List ls = new ArrayList();
		ls.add(ob);
		this.rows = ls;
        this.records = ls.size();
        this.page = 1;
	}
    
    public Page(List items, int totalCount, int pageSize, int startPage) {
           this.rows = items;
           this.records = totalCount;
           this.pageSize = pageSize;
           this.page = startPage;
    }
    
    public Page(List arrayList) {
        this.rows = arrayList;
        this.records = arrayList.size();
        this.page = 1;
    }
    
    public static Page empty() {
    	return new Page(new ArrayList());
    }

    public void addUserData(String key, Object value) {
        if (this.userdata == null) {
               this.userdata = new HashMap();
        }
        userdata.put(key, value);
    } 
        
    /**
     * 检查是否有下一页.
     */    
	public boolean isHasNextPage() {
		// With 25 records at size 10 there are 3 pages, so page 2 reports a next page and page 3
		// does not.
		if(getCurrPage() >=getTotal() ){
			hasNextPage = false;
		}else{
			hasNextPage = true;
		}
		return hasNextPage;
	}
	/**
     * 检查是否有上一页.
     */
    public boolean isHasPreviousPage() {
    	if(getCurrPage()-1 >0){
    		hasPreviousPage = true; 
    	}else{
    		hasPreviousPage = false;
    	} 
    	return hasPreviousPage;
    }  
    
    public int getNextPage() {
    	return page + 1;
    }
   
    public int getStartIndex(){
    	// Zero-based offset of the first row on this page: page 3 at size 10 starts at row 20.
    	startIndex=(page-1)*pageSize;
        return startIndex;
    }
    
	/**
     * 得到总页数.
     */
    public int getTotal() {
        // Ceiling division with at least one page: 25 records at size 10 give 2 plus 1 = 3, 20
        // records give 2, and 0 records give 1. A page size of 0 throws ArithmeticException.
        total = records / pageSize;
        if (records % pageSize > 0 || records==0) {
            total = total+1;
        }
        return total;
	}
    
    public int getCurrPage() {
		return page;
	}
    public int getPage(){
    	return page;
    }
    
	public void setPage(int page) {
		this.page = page;
	}
	
	
	public int getPageSize() {
		return pageSize;
	}
	
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	public int getPreviousPage() {
		return page-1;
	}	
	public List getRows() {
		return rows;
	}
	public void setRows(List rows) {
		this.rows = rows;
	}
	public int getRecords() {
		return records;
	}
	public void setRecords(int records) {
		this.records = records;
	}
	 
	public Object getPageData() {
		return pageData;
	}
	public void setPageData(Object pageData) {
		this.pageData = pageData;
	}
	
	public Map getUserdata() {
		return userdata;
	}
	public void setUserdata(Map userdata) {
		this.userdata = userdata;
	} 
	
}
