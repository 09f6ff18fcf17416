package com.ecom.core.model;

/*
 *   代码生成器的模版类型 定义
 *
 */
public enum TempletTypeEnum {
        //单表  新增 ,更新，查询,不含列表
        SINGLE_CRUD_PAGE,

        //单表  查询,无异步交互列表
        SINGLE_LIST_PAGE,

        //一对多 CRUD
        MULTIPLE_CRUD_PAGE,

        //单表 单页面 含列表操作,无弹出框
        SINGLE_ONE_PAGE
}
