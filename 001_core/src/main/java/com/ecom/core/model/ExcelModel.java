package com.ecom.core.model;

/**
 * excel 对象
 * 每一个导出的 excel对象 都必须要实现 此接口
 *
 */
public interface ExcelModel {

    /**
     * 返回excel 上  xml字段中的  no field
     */
    public String[] getExcelFieldList();
   
}
