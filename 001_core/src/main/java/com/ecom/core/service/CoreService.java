package com.ecom.core.service;

import com.ecom.core.dao.CoreDao;
import com.ecom.core.model.Page;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

/**
 * 核心方法类型
 */ 
@Service
public  class CoreService  {
	
	/**
	 * Every method in this class delegates to this injected DAO.
	 */
	@Resource
	protected CoreDao coreDao;

    /**
     * 提前获取对象
     */
    public <T> T get(Class entityClass,Serializable id ) throws DataAccessException {
        // Unchecked cast: a wrong T at the call site throws ClassCastException only where the
        // result is assigned or used.
        return (T) coreDao.get(entityClass,id);
    }

    /**
     * 延迟对象
     */
    public <T> T load(Class entityClass,Serializable id ) throws DataAccessException {
        return (T) coreDao.load(entityClass, id);
    }

    /**
     * 新增一个对象
     */
    public Object save ( Object obj ) {
        return coreDao.save(obj);
    }

    /**
     * 保存或更新 一个对象
     */
    public void saveOrUpdate(Object obj ) {
        coreDao.saveOrUpdate(obj);
    }

    public Object merge ( Object obj ) {
        return coreDao. merge(obj);
    }

    /**
     * 根据一个对象，并delete对应的数据库数据
     */
    public void delete (Object obj ){
         coreDao.delete(obj);
    }

    /**
     * 运行Hql语句
     */
    public void runHql(String hql,Object ... parms  ){
         coreDao.runHql(hql,parms);
    }

    /**
     * 运行Sql语句
     */
    public void runSql(String sql,Object ... parms  ){
        coreDao.runSql(sql,parms);
    }

    public void flush(  ){
        coreDao.flush();
    }
    


    public Object findUniqueResult(String hql, Object... values) {
    	// Fetches the whole list and keeps only the first row; extra rows are ignored, and no
    	// match gives null.
    	List ls = coreDao.find(hql, values);
		if(ls.size()>0)
			return ls.get(0);
		return null;
    }	


    public List find(String hql, Object... values) {
        return coreDao.find(hql, values);
    }	


    public List findBySql ( String sql, Object... values){
        return coreDao.findBySql(sql,  values);
    }

    public List findBySql2Map ( String sql, Object... values){
        return coreDao.findBySql2Map(sql,  values);
    }

    public List findBySql2Bean ( String sql, Class beanClass, Object... values){
        return coreDao.findBySql2Bean(sql,beanClass ,  values);
    }



    /**
     * 执行查询,并返回分页的结果
     * @param hql - hql语句
     * @param pageSize - 每页记录数
     * @param startPage - 页码,从1开始
     * @param values - 查询参数
     * @return Page
     */
     public Page findPageByQuery(String hql,String countHql,int pageSize,int startPage,Object... values) {
        // Pages start at 1, which matches Page.getStartIndex giving offset 0 for page 1.
        return coreDao.findPageByQuery(hql,countHql,pageSize,startPage,values);
     }


    /**
     * 执行查询,并返回分页的结果
     * @param sql - sql语句
     * @param pageSize - 每页记录数
     * @param startPage - 页码,从1开始
     * @param values - 查询参数
     * @return Page
     */
    public Page findPageBySql(String sql,String countSql,int pageSize,int startPage,Object... values) {
            return coreDao.findPageBySql(sql,countSql,pageSize,startPage,values);
    }


    /**
     * 执行查询,并返回分页的结果
     * @param sql - sql语句
     * @param pageSize - 每页记录数
     * @param startPage - 页码,从1开始
     * @param values - 查询参数
     * @return Page
     */
    public Page findPageBySql2Map(String sql,String countSql,int pageSize,int startPage,Object... values) {
        return coreDao.findPageBySql2Map(sql,countSql,pageSize,startPage,values);
    }

    /**
     * 执行查询,并返回分页的结果
     * @param sql - sql语句
     * @param pageSize - 每页记录数
     * @param startPage - 页码,从1开始
     * @param values - 查询参数
     * @return Page
     */
    public Page findPageBySql2Bean(String sql,String countSql,int pageSize,int startPage,Class beanClass,Object... values) {
        return coreDao.findPageBySql2Bean(sql,countSql,pageSize,startPage, beanClass,values);
    }

}
