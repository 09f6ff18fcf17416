/*
 * Abstract source of mock page data: a list, a single entity or a paged result.
 */
package com.ecom.core.mock;

import com.ecom.core.entity.CorePo;
import com.ecom.core.model.Page;

import java.util.List;

/**
 *  注期数据, 此对应页面的 mock数据
 */
public abstract class MockModel{
	
	public abstract List getListMockData();
	
	public abstract CorePo getEntityMockData();
	
	public abstract Page getPageMockData();
	

}
