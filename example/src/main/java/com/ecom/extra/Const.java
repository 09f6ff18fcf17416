package com.ecom.extra;

import com.ecom.core.CoreConst;

/**
 * 应用的常量类, 由 PropertyPlaceholderConfigurerEX 按名称加载, classpath 下的 app.properties 设置其(含 CoreConst 的)静态字段
 */
public class Const extends CoreConst {

}
