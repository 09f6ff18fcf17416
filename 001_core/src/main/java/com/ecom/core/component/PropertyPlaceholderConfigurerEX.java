/*
 * Spring placeholder configurer that enriches the loaded properties in two steps. First it derives
 * the JDBC driver, validation query and Hibernate dialect from jdbc.dbtype. Then it reads an
 * external app.properties from a directory named by the com.ecom.extra.Const class and merges its
 * keys over the loaded ones. That directory is kept in the static CoreConst.EXTRA_PROPERTIES_PATH
 * for other code. When CoreConst.isDecodeAppPassword is set, placeholders whose names contain
 * "password" resolve to Base64-decoded values.
 */
package com.ecom.core.component;

import com.ecom.core.CoreConst;
import com.ecom.core.util.CoreHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * <p>继承系统的属性文件加载工具
 * <p>用于数据库类型切换的属性文件优化 
 */
public class PropertyPlaceholderConfigurerEX extends PropertyPlaceholderConfigurer{

	private static Log log = LogFactory
			.getLog(PropertyPlaceholderConfigurerEX.class);
	//处理类名称
	private String constClass;
	
	@Override
	protected void loadProperties(Properties props) throws IOException {
		// The configured files load first, so the database-type keys set below overwrite any
		// values for the same keys in those files. For example, jdbc.dbtype=oracle yields the
		// Oracle driver and "SELECT 1 from dual". A missing or unlisted type leaves all three keys
		// as loaded.
		super.loadProperties(props);
		String type=props.getProperty("jdbc.dbtype");
		if ("mysql".equals(type))
		{
			props.setProperty("jdbc.driverClassName", "com.mysql.jdbc.Driver");
			props.setProperty("jdbc.validationQuery", "SELECT 1");
			props.setProperty("jdbc.dialect", "org.hibernate.dialect.MySQLDialect");
		}
		else if ("oracle".equals(type))
		{
			props.setProperty("jdbc.driverClassName", "oracle.jdbc.driver.OracleDriver");
			props.setProperty("jdbc.validationQuery", "SELECT 1 from dual");
			props.setProperty("jdbc.dialect", "org.hibernate.dialect.Oracle10gDialect");
		}
		else if ("sqlserver".equals(type))
		{
			props.setProperty("jdbc.driverClassName", "net.sourceforge.jtds.jdbc.Driver");
			props.setProperty("jdbc.validationQuery", "SELECT 1");
			props.setProperty("jdbc.dialect", "org.hibernate.dialect.SQLServerDialect");
		}
		else if("db2".equals(type))
		{
			props.setProperty("jdbc.driverClassName", "com.ibm.db2.jcc.DB2Driver");
			props.setProperty("jdbc.validationQuery", "select 1 from sysibm.sysdummy1");
			props.setProperty("jdbc.dialect", "org.hibernate.dialect.DB2Dialect");
		}
		else if ("derby".equals(type))
		{
			props.setProperty("jdbc.driverClassName", "org.apache.derby.jdbc.EmbeddedDriver");
			props.setProperty("jdbc.validationQuery", "select 1");
			props.setProperty("jdbc.dialect", "org.hibernate.dialect.DerbyDialect");
		}
		//加载好默认参数后，再去加载扩展参数
		try {
			//反射获取扩展文件路径名称
			Class clazz = Class.forName("com.ecom.extra.Const");
			// The leading slash makes this a classpath-root resource. If it is absent, the stream
			// is null, load throws, and the catch below skips the whole extension step.
			InputStream defaultPropertiesIS=clazz.getResourceAsStream("/app.properties");
			Properties p = new Properties();
			p.load(defaultPropertiesIS);
			defaultPropertiesIS.close();
			// The object returned here is the one the EXTRA_PROPERTIES_NAME value is read from.
			Object configObject = CoreHelper.fillClassByProperties(clazz,p,false);
			// getField only finds public fields and throws when the field is absent; the catch
			// below logs that case.
			Field nameField = clazz.getField("EXTRA_PROPERTIES_NAME");
			if(nameField!=null){
				String EXTRA_PROPERTIES_NAME= (String) nameField.get(configObject);
				//读取配置的文件名称
				if (StringUtils.isNotBlank(EXTRA_PROPERTIES_NAME)) {	
					//优先读取环境变量
					String extra_config_path=System.getenv(EXTRA_PROPERTIES_NAME);
					//否则使用用户目录
					if(StringUtils.isNotBlank(extra_config_path)){
						// An environment variable named by EXTRA_PROPERTIES_NAME overrides the
						// default location. Otherwise the name is treated as a directory under
						// user.home, e.g. a name ".ecom" resolves to "<user.home>/.ecom".
						CoreConst.EXTRA_PROPERTIES_PATH=extra_config_path;
					}else{
						CoreConst.EXTRA_PROPERTIES_PATH=System.getProperty("user.home")+File.separatorChar+EXTRA_PROPERTIES_NAME;
					}
					
					log.info("extra properties path:"+CoreConst.EXTRA_PROPERTIES_PATH);
					File proDir = new File(
							CoreConst.EXTRA_PROPERTIES_PATH);
					// 配置目录不存在则创建
					if (!proDir.exists()) {
						// mkdirs also creates missing parent directories; its result is not
						// checked.
						proDir.mkdirs();
					}
					File appConfigFile = new File(
							CoreConst.EXTRA_PROPERTIES_PATH
									+ File.separatorChar + "app.properties");
					// app配置存在则读取配置
					if (appConfigFile.exists()) {
						InputStream extraPropertiesIS=new FileInputStream(appConfigFile);
						p = new Properties();
						p.load(extraPropertiesIS);
						extraPropertiesIS.close();
						// The class fields are filled a second time, now from the external file.
						CoreHelper.fillClassByProperties(clazz, p,false);
						Iterator it=p.keySet().iterator();
						// Every external key is copied into props, replacing same-named keys,
						// including the database-type keys set above.
						while (it.hasNext()) {
							String key = (String) it.next();
							String value =  p.getProperty(key);
							props.put(key,value);
						}
					}
				}
			}
			
		} catch (Exception e) {
			// Failures here are only logged; props keeps whatever was loaded before the failure.
			log.error("doInitSystemProperties error",e);
		}
	}
	
	 @Override
	 protected String resolvePlaceholder(String placeholder, Properties props) {
		 String placeholderValue = props.getProperty(placeholder);
		 // The match ignores case, so "jdbc.Password" is decoded too. Other placeholders return
		 // their raw value, or null if the key is absent.
		 if(CoreConst.isDecodeAppPassword&&(StringUtils.contains(placeholder.toLowerCase(), "password"))) 
		 {
			 return deEncrypt(placeholderValue);	
		 }
		 else {
			return placeholderValue;
		}
	 }
	 /**
	      * 解密返回的内容；
	      * @param value 加密的值
	      * @return 解密后的值
	      */
	 private String deEncrypt(String value)
	 {
		 //采用base64解密
		 return new String(Base64.decodeBase64(value.getBytes()));
	 } 
	public String getConstClass() {
		return constClass;
	}

	public void setConstClass(String constClass) {
		this.constClass = constClass;
	}

}
