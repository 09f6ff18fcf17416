/*
 * Generic Hibernate DAO in which every operation runs on the SessionFactory's current session, so
 * calls need a session bound to the context, such as a Spring transaction. CRUD methods delegate
 * directly to that session. HQL and native SQL go through two builders that bind varargs as
 * positional parameters in order. The paging methods run a count query with the same values first.
 * If the count is zero they return an empty Page; otherwise they fill in page, size and total and
 * use the Page's start index as the row offset.
 */
package com.ecom.core.dao;

import com.ecom.core.component.BeanTransformerAdapter;
import com.ecom.core.entity.CorePo;
import com.ecom.core.model.Page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.LockOptions;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.transform.Transformers;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * <p>Description: hibernate dao层泛型类</p>
 */
@Repository
public class CoreDao<T extends CorePo>{
	@Resource
	private SessionFactory sessionFactory;
	
	public Session currentSession(){
		// getCurrentSession needs a session bound to the current context; every method below
		// depends on it.
		return sessionFactory.getCurrentSession();
	}
	
	public Session openSession(){
		// Opens a new session independent of the current one; the caller must close it, and no
		// method here uses it.
		return sessionFactory.openSession();
	}

	
	public T get(Class<T> entityClass,Serializable id) throws DataAccessException {
		return get(entityClass,id, null);
	}
	
	public T get(Class<T> entityClass,Serializable id,LockOptions lockOptions) throws DataAccessException {
		// With null lockOptions a plain get is done. get returns null for a missing row, whereas
		// load below may return a proxy that only fails when first used.
		if(lockOptions!=null)
			return (T)currentSession().get(entityClass,id,lockOptions);
		else
			return (T)currentSession().get(entityClass,id);
	}
	
	public T load(Class<T> entityClass,Serializable id) throws DataAccessException {
		return load(entityClass,id,null);
	}
	
	public T load(Class<T> entityClass,Serializable id,LockOptions lockOptions) throws DataAccessException {
		if(lockOptions!=null)
			return (T)currentSession().load(entityClass,id,lockOptions);
		else
			return (T)currentSession().load(entityClass, id);
	}

	public Object save(Object entity){
		// Returns the generated identifier of the newly saved entity.
		return currentSession().save(entity);
	}

	public Object merge(Object entity){
		// Returns the persistent instance carrying the copied state; the passed object itself is
		// not attached.
		return currentSession().merge(entity);
	}

	public void saveOrUpdate(Object entity){
		currentSession().saveOrUpdate(entity);
	}

	public void delete(Object entity){
		currentSession().delete(entity);
	}

	/**
	 * @Description 执行hql语句
	 * @param hql			需要执行的hql
	 * @param value			参数列表
	*/
	public void runHql(String hql, Object... value){
		// executeUpdate runs bulk update or delete statements, and the affected-row count is
		// discarded.
		generateQuery(hql, false, value).executeUpdate();
	}

	public void runSql(String sql, Object... values){
		generateSQLQuery(sql, false, values).executeUpdate();
	}

	/**
	 * <p>刷新hibernate</p>

	*/
	public void flush(){
		currentSession().flush();
	}

	public void evicObject(CorePo po)
	{
		// After eviction, further changes to the object are not flushed to the database.
		currentSession().evict(po);
	}

	@SuppressWarnings("rawtypes")
	public List find(String hql, Object... values){
		return generateQuery(hql, false,values).list();
	}

	@SuppressWarnings("rawtypes")
	public List findWithCache(String hql, Object... values){
		// The query result is marked cacheable, which takes effect only when Hibernate's query
		// cache is enabled.
		return generateQuery(hql, true,values).list();
	}
	
	@SuppressWarnings("rawtypes")
	public List findBySql(String sql, Object... values){
		return generateSQLQuery(sql, false,values).list();
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List findBySql2Map(String sql, Object... values){
		// Each row becomes a Map from column alias to value.
		return generateSQLQuery(sql, false,values).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP).list();
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List findBySql2Bean(String sql,Class beanClass, Object... values){
		// Rows are converted to beanClass instances by BeanTransformerAdapter.
		return generateSQLQuery(sql, false,values).setResultTransformer(new BeanTransformerAdapter(beanClass)).list();
	}

	/**
	 * @Description 按hql分页查询
	 * @param hql					需要分页查询的hql
	 * @param countHql				分页查询的hql（用于分页的总数查询）
	 * @param pageSize				每页显示数量
	 * @param startPage				跳转到的指定页索引
	 * @param values				hql参数列表 
	*/
	public Page findPageByQuery(String hql, String countHql, int pageSize,int startPage, Object... values){
		return findPageByQuery(hql,countHql,pageSize,startPage,false,values);
	}

	/**
	 * @Description 按hql分页查询，使用查询缓存
	 * @param hql					需要分页查询的hql
	 * @param countHql				分页查询的hql（用于分页的总数查询）
	 * @param pageSize				每页显示数量
	 * @param startPage				跳转到的指定页索引
	 * @param values				hql参数列表 
	*/
	public Page findPageByQueryWithCache(String hql, String countHql, int pageSize,
			 int startPage, Object... values){
		return findPageByQuery(hql,countHql,pageSize,startPage,true,values);
	}
	
	/**
	 * @Description 按hql分页查询
	 * @param hql					需要分页查询的hql
	 * @param countHql				分页查询的hql（用于分页的总数查询）
	 * @param pageSize				每页显示数量
	 * @param startPage				跳转到的指定页索引
	 * @param cache					是否进行查询缓存
	 * @param values				hql参数列表 
	*/
	@SuppressWarnings("unchecked")
	public Page findPageByQuery(String hql, String countHql, int pageSize,
			int startPage, boolean cache, Object... values){
		int totalCount = 0;
		// The count query receives the same values, so both queries must use the same positional
		// parameters in the same order. The first row's value is parsed from its text, so a Long
		// 42 becomes 42.
		List countlist = find(countHql, values);
		if (countlist.size() > 0)
			totalCount = Integer.parseInt(countlist.get(0).toString());
		Page ps = new Page(new ArrayList(0));
		// With no records, the empty Page is returned without running the main query and without
		// setting page or size.
		if (totalCount == 0)
			return ps;
		ps.setPage(startPage);
		ps.setPageSize(pageSize);
		ps.setRecords(totalCount);
		Query query = generateQuery(hql, cache,values);
		// The offset comes from the Page's start index for the requested page, and at most
		// pageSize rows are read.
		List items = query.setFirstResult(ps.getStartIndex())
				.setMaxResults(pageSize).list();
		ps.setRows(items);
		return ps;	
	}

	/**
	 * @Description 按sql分页查询
	 * @param sql					需要分页查询的sql
	 * @param countSql				分页查询的sql（用于分页的总数查询）
	 * @param pageSize				每页显示数量
	 * @param startPage				跳转到的指定页索引
	 * @param values				sql参数列表 
	*/
	public Page findPageBySql(String sql, String countSql, int pageSize,
			 int startPage, Object... values){
		// All three wrappers here pass cache=false; they differ only in how rows are transformed.
		return findPageBySql(sql,countSql,pageSize,startPage,false,false, null,values);
	}
	@SuppressWarnings("rawtypes")
	public Page findPageBySql2Map(String sql, String countSql, int pageSize,
			 int startPage, Object... values){
		return findPageBySql(sql,countSql,pageSize,startPage,false,true, null,values);
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Page findPageBySql2Bean(String sql,String countSql, int pageSize,
			int startPage,Class beanClass, Object... values){
		return findPageBySql(sql,countSql,pageSize,startPage,false,false,beanClass,values);
	}
	
	/**
	 * @Description 按sql分页查询
	 * @param sql					需要分页查询的sql
	 * @param countSql				分页查询的sql（用于分页的总数查询）
	 * @param pageSize				每页显示数量
	 * @param startPage				跳转到的指定页索引
	 * @param cache					是否进行查询缓存
	 * @param isReturnMap			返回数据是否为map结构
	 * @param beanClass				返回数据转换成的bean类型
	 * @param values				sql参数列表 
	*/
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Page findPageBySql(String sql, String countSql, int pageSize,
			 int startPage,boolean cache, boolean isReturnMap,Class beanClass, Object... values){
		int totalCount = 0;
		List countlist = findBySql(countSql,values);
		if (countlist.size() > 0)
			totalCount = Integer.parseInt(countlist.get(0).toString());
		Page ps = new Page(new ArrayList(0));
		if (totalCount < 1)
			return ps;
		ps.setPage(startPage);
		ps.setPageSize(pageSize);
		ps.setRecords(totalCount);
		Query query = generateSQLQuery(sql, cache, values);
		// isReturnMap takes precedence over beanClass. With neither, rows stay as Hibernate
		// returns them for native SQL.
		if(isReturnMap){
			query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		}else if(beanClass!=null){
			query.setResultTransformer(new BeanTransformerAdapter(beanClass));
		}
		List items = query.setFirstResult(ps.getStartIndex())
				.setMaxResults(pageSize).list();
		ps.setRows(items);
		return ps;
	}

	/**
	 * @Description 将参数列表替换进hql取得Query
	 * @param hql
	 * @param cache
	 * @param values
	*/
	private Query generateQuery(String hql, boolean cache, Object... values){
		Query query = currentSession().createQuery(hql).setCacheable(cache);
		// Values bind to positional parameters from index 0, so for "where name=? and age=?" with
		// ("a", 3), "a" fills the first parameter and 3 the second.
		for (int i = 0; i < values.length; i++)
		{
			query.setParameter(i, values[i]);
		}
		return query;
	}

	/**
	 * @Description 将参数列表替换进SQL取得Query
	 * @param sql
	 * @param cache
	 * @param values
	*/
	private Query generateSQLQuery(String sql, boolean cache, Object... values){
		// Native SQL uses the same positional binding as the HQL builder above.
		Query query = currentSession().createSQLQuery(sql).setCacheable(cache);
		for (int i = 0; i < values.length; i++)
		{
			query.setParameter(i, values[i]);
		}
		return query;
	}
}
