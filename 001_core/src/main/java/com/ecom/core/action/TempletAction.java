/*
 * Abstract Spring controller base that serves list, get, update, delete and change endpoints for
 * one entity class, which a subclass supplies through getEntityClass. list builds an HQL
 * where-clause from request parameters matched to entity fields, appends custom conditions from
 * getRequestParamConvertMap, and pages the result through queryData4Page. update loads or
 * instantiates the entity, fills audit properties, and copies request parameters into plain
 * fields, one-to-one cascaded children and List/Set collections, then runs beforeUpdateExecute,
 * executeUpdate and afterUpdateExecute in that order. Subclasses customise behaviour by overriding
 * hooks and flags (mock mode, lazy loading, delete type, ignored fields). In mock mode, list and
 * get return random data, and executeUpdate and executeDelete return without touching storage.
 */
package com.ecom.core.action;

import com.ecom.core.AppException;
import com.ecom.core.CoreConst;
import com.ecom.core.entity.CorePo;
import com.ecom.core.mock.MockModel;
import com.ecom.core.mock.RandomUtils;
import com.ecom.core.model.Page;
import com.ecom.core.model.RequestResultModel;
import com.ecom.core.model.TempletDeleteTypeEnum;
import com.ecom.core.model.TempletTypeEnum;
import com.ecom.core.service.TempletService;
import com.ecom.core.util.BeanUtil;
import com.ecom.core.util.CoreHelper;
import com.ecom.core.util.WebBundle;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.persistence.CascadeType;
import javax.persistence.OneToOne;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 单实体增删改查的模板Action,子类提供实体类和模板页面,可重写各个before/after方法定制处理
 */
public abstract class TempletAction extends CoreAction {
	/**
	 * Used only by getEntity, and only when isGetLazyField returns true.
	 */
	@Resource
	private TempletService templetService;

	// 生成列表和编辑页面还删除的实体类
	protected abstract Class<? extends CorePo> getEntityClass();

	// 使用的模板页面
	protected abstract String getTemplePage();

	// 更新后跳转的页面
	protected TempletGotoPageType gotoPageAfterUpdate() {
		// forward passes this value to the template page as a request attribute.
		return TempletGotoPageType.LIST;
	}


	// 模板类型
	protected TempletTypeEnum getTempleType() {
		return TempletTypeEnum.SINGLE_CRUD_PAGE;
	}

	// 获取实体时，是否一次将所有的成员集合，如对象，set,map等，都取出来
	protected Boolean isGetLazyField() {
		// False makes getEntity call baseService.get; true routes it through
		// templetService.getWithLazy.
		return false;
	}

	// 列表取数据时，hql或sql用户查询时跟的fetch语句， form hql fetch where
	protected String getListFetchHql() {
		// Inserted between the alias and "where 1=1" in the data query only, so a fetch join does
		// not alter the count query; e.g. alias "p" and fetch "left join fetch p.items" give "from
		// X p left join fetch p.items where 1=1 ...".
		return "";
	}

	// 列表取数据时，hql或sql的表对应的别名
	protected String getListHqlTableAlias() {
		// Blank means generated conditions use bare field names; otherwise each gets "alias." in
		// front. Custom fragments from getRequestParamConvertMap are appended as written, without
		// the alias.
		return "";
	}

	@RequestMapping(value = "/forward")
	public String forward() {
		// Exposes the subclass configuration to the template page through request attributes, then
		// returns the view name from getTemplePage.
		super.getRequest().setAttribute(WebBundle.TEMPLET_CLASS, this.getClass());
		super.getRequest().setAttribute(WebBundle.TEMPLET_TYPE, this.getTempleType());
		super.getRequest().setAttribute(WebBundle.TEMPLET_ISMOCK, this.isMock());
		super.getRequest().setAttribute(WebBundle.TEMPLET_GOTOPAGEAFTERUPDATE, this.gotoPageAfterUpdate());
		return this.getTemplePage();
	}

	/**
	 * 按请求参数分页查询实体列表
	 */
	@RequestMapping(value = "/list")
	@ResponseBody
	public Object list() {
		try {
			// Mock mode returns before any query is built.
			if (this.isMock()) {
				return this.getMockModel().getPageMockData();
			}

			// 生成查询的hql语句,和jdbc查询参数对象
			RequestSearchFieldModel requestSearchFieldModel = this.getRequestParamConvertMap();
			String hql = "";
			List paraList = new ArrayList();

			// 获取实体中的所有字段
			List<Field> fsList = CoreHelper.bean.getAllClassField(this.getEntityClass());

			// 为字符串或数值类型的产生查询hql和预处理参数
			for (int i = 0; i < fsList.size(); i++) {
				Field field = fsList.get(i);
				String key = field.getName();

				// 如果有定制化查询字段，hql由该定制化的返回
				if (requestSearchFieldModel.containsKey(key)) {
					// A field name registered as a custom item gets no generic condition here.
					continue;
				}

				// 获取字段的查询条件
				String value = this.getP(key);
				// Blank or absent parameters add no condition.
				if (StringUtils.isNotBlank(value)) {
					// 为字符型加%
					if ("String".equals(field.getType().getSimpleName())) {
						if (StringUtils.isBlank(this.getListHqlTableAlias())) {
							hql += " and " + field.getName() + " like ? ";
						} else {
							hql += " and " + this.getListHqlTableAlias() + "." + field.getName() + " like ? ";
						}
						paraList.add("%" + value + "%");
					} else {
						if (StringUtils.isBlank(this.getListHqlTableAlias())) {
							hql += " and " + field.getName() + "=? ";
						} else {
							hql += " and " + this.getListHqlTableAlias() + "." + field.getName() + "=? ";
						}
						Object _value = CoreHelper.conver.convertFieldType(this.getEntityClass(), field.getName(), value);
						paraList.add(_value);
					}
				}
			}

			// 定制化查询字段处理
			if (!requestSearchFieldModel.isEmpty()) {
				for (int i = 0; i < requestSearchFieldModel.size(); i++) {
					RequestSearchFieldModel.RequestSearchFieldItemModel m = (RequestSearchFieldModel.RequestSearchFieldItemModel) requestSearchFieldModel.get(i);
					if (m.getValue() != null) {
						hql += m.getPartHql();
						if (m.getValue() instanceof List) {
							List dd = (List) m.getValue();
							paraList.addAll(dd);
						} else {
							paraList.add(m.getValue());
						}
					} else {// 只有语句
						hql += m.getPartHql();
					}
				}
			}

			// 生成查询count的hql语句
			String countHql = "select count(*) from " + this.getEntityClass().getName() + " " + this.getListHqlTableAlias() + " where 1=1 " + hql;

			// 生成数据的hql语句
			hql = "from " + this.getEntityClass().getName() + " " + this.getListHqlTableAlias() + " " + this.getListFetchHql() + " where 1=1 " + hql;

			// 表别名放入请求,供子类在查询时取用
			super.getRequest().setAttribute("_getListHqlTableAlias", this.getListHqlTableAlias());
			// Both queries share paraList; afterListExecute can adjust the page before it is
			// returned.
			Page page = this.queryData4Page(hql, countHql, paraList);
			this.afterListExecute(page);
			// 返回应答
			return page;
		} catch (Exception e) {
			// Any failure, including a conversion error from a bad parameter, is returned as the
			// response built by throwException instead of propagating.
			return super.throwException("list", e);
		}
	}

	/**
	 * Hook with no default behaviour; runs only on the non-mock path.
	 */
	protected void afterListExecute(Page page) {

	}

	/**
	 * 更新页面数据
	 */
	@RequestMapping(value = "/update")
	@ResponseBody
	public Object update() {
		try {
			String id = this.getP("id");
			CorePo po = null;
			CorePo beforePo = null;
			boolean isNew = true;
			// A non-blank id means editing an existing record; otherwise a new one is created.
			if (StringUtils.isNotBlank(id)) {// 更新记录
				isNew = false;
				// A non-numeric id throws NumberFormatException, which the outer catch turns into
				// an error response. beforePo is copied before any request value is applied and is
				// handed to afterUpdateExecute.
				po = this.getEntity(new Long(id));
				beforePo = (CorePo) BeanUtil.cloneObject(po);
			} else {// 新增记录
				// newInstance requires an accessible no-argument constructor.
				po = this.getEntityClass().newInstance();

				// Each audit property is set inside its own try, so an exception, such as the
				// entity lacking that property, skips only that property.
				try {
					BeanUtil.setProperty(po, "createDate", CoreHelper.date.nowDate());
				} catch (Exception ignore) {

				}
				try {
					BeanUtil.setProperty(po, "creater", CoreHelper.getCurrentUserObject().getLoginName());
				} catch (Exception ignore) {

				}
				try {
					BeanUtil.setProperty(po, "createrId", new Long(CoreHelper.getCurrentUserObject().getId()));
				} catch (Exception ignore) {

				}
			}

			// 更新人和更新时间
			try {
				// Update audit properties are set for both new and existing records.
				BeanUtil.setProperty(po, "updateDate", CoreHelper.date.nowT());
			} catch (Exception ignore) {

			}

			try {
				BeanUtil.setProperty(po, "updater", CoreHelper.getCurrentUserObject().getLoginName());
			} catch (Exception ignore) {

			}

			try {
				BeanUtil.setProperty(po, "updaterId", new Long(CoreHelper.getCurrentUserObject().getId()));
			} catch (Exception ignore) {

			}

			// 获取的参数值,取忽略字段(若有)
			String[] filterFields = null;
			// By default, new records ignore only "id". Existing records also ignore the creator
			// fields, so the request cannot overwrite them.
			if (isNew) {
				filterFields = this.getUpdateIngoreNewFields();
			} else {
				filterFields = this.getUpdateIngoreUpdateFields();
			}

			List<Field> fsList = CoreHelper.bean.getAllClassField(this.getEntityClass());
			// Used only for presence checks: a field missing from the request keeps its current
			// value, while one that is present but blank is set to null.
			Map param = this.getRequest().getParameterMap();

			for (int i = 0; i < fsList.size(); i++) {
				Object _value = null;

				Field field = fsList.get(i);
				String key = field.getName();
				boolean flag = false;

				if (filterFields != null) {
					for (int j = 0; j < filterFields.length; j++) {
						if (filterFields[j].equals(key)) {
							flag = true;
						}
					}
				}
				if (flag) {
					continue;
				}

				// 当field类型为实体对象时
				if (CorePo.class.isAssignableFrom(field.getType())) {
					boolean oneFlag = false;

					// 一对一且级联全部
					if (field.isAnnotationPresent(OneToOne.class)) {
						OneToOne o = field.getAnnotation(OneToOne.class);
						CascadeType[] cts = o.cascade();
						for (int j = 0; j < cts.length; j++) {
							if (cts[j] == CascadeType.ALL) {
								oneFlag = true;
								break;
							}
						}
					}
					if (oneFlag) {
						// 从现有值获取
						field.setAccessible(true);
						// An existing child is reused so fields absent from the request keep their
						// values; a new child is created only when the field is null.
						CorePo onePo = (CorePo) field.get(po);
						if (onePo == null) {
							onePo = (CorePo) field.getType().newInstance();
						}

						List<Field> fsList2 = CoreHelper.bean.getAllClassField(field.getType());

						// 从请求中获取并设置值,参数名格式为 属性名.字段名
						for (int j = 0; j < fsList2.size(); j++) {
							_value = null;
							Field f = fsList2.get(j);
							String key2 = f.getName();
							// Parameter names take the form property.field, e.g. "address.city".
							// If the name is present but the value is blank, that child field is
							// set to null. Conversion here uses the field type's simple name.
							if (param.containsKey(key + "." + key2)) {
								String s = this.getP(key + "." + key2);
								if (StringUtils.isNotBlank(s)) {
									_value = CoreHelper.conver.convertFieldType(f.getType().getSimpleName(), s);
								}
								BeanUtil.setProperty(onePo, key2, _value);
							}
						}
						// The child is assigned even when no parameter matched, so a null child
						// becomes an empty new instance.
						BeanUtil.setProperty(po, key, onePo);
					}
				}

				// ------------------------处理集合情况,集合对象的命名应规划为属性名.字段名,如my.productId,[list和set共用该处理逻辑]
				if (field.getType().isAssignableFrom(List.class) || field.getType().isAssignableFrom(Set.class)) {
					Type tc = field.getGenericType();
					// field中的泛型的实体类名,如list<User>,取User类
					if (tc instanceof ParameterizedType) {
						ParameterizedType pt = (ParameterizedType) tc;
						if (pt.getActualTypeArguments().length > 0) {
							Type tc2 = pt.getActualTypeArguments()[0];
							// toString of a plain class type reads "class com.x.Item"; the prefix
							// is removed so Class.forName receives the bare name.
							String className = tc2.toString();
							if (className.startsWith("class ")) {
								className = className.substring("class ".length());
							}
							// 1,取泛型类
							Class cls = Class.forName(className);
							List<Field> fsList2 = CoreHelper.bean.getAllClassField(cls);
							// 2,创建集合实例
							Collection ct = null;
							// A field declared as Collection passes both checks and ends up
							// holding a HashSet, because the second assignment replaces the first.
							if (field.getType().isAssignableFrom(List.class)) {
								ct = new ArrayList();
							}
							if (field.getType().isAssignableFrom(Set.class)) {
								ct = new HashSet();
							}
							// 3,从请求中获取集合元素的参数(值以数组方式存在),参数名格式为 属性名.字段名
							int dataSize = 0;
							// 求出数据的长度: the longest array, a shorter one gives null to the items past its end
							for (int j = 0; j < fsList2.size(); j++) {
								Field f = fsList2.get(j);
								String key2 = f.getName();
								String[] ss = this.getPs(key + "." + key2);
								if (ss != null && ss.length > dataSize) {
									dataSize = ss.length;
								}
							}
							// 如果有值才处理
							if (dataSize > 0) {
								for (int j = 0; j < dataSize; j++) {
									CorePo subPo = (CorePo) cls.newInstance();
									for (int k = 0; k < fsList2.size(); k++) {
										_value = null;
										Field f = fsList2.get(k);
										String key2 = f.getName();
										String[] ss = this.getPs(key + "." + key2);
										// Properties with no array in the request are not set and
										// keep the new instance's defaults.
										if (ss != null) {
											String v = j < ss.length ? ss[j] : null;
											if (StringUtils.isNotBlank(v)) {
												_value = CoreHelper.conver.convertFieldType(cls, key2, v);
											}
											BeanUtil.setProperty(subPo, key2, _value);
										}
									}
									ct.add(subPo);
								}
							}
							BeanUtil.setProperty(po, key, ct);
						}
					}
					// Collection fields always skip the plain-parameter handling below, even when
					// their generic type cannot be resolved.
					continue;
				}

				if (param.containsKey(key)) {
					String value = this.getP(key);
					_value = null;
					if (StringUtils.isNotBlank(value)) {
						_value = CoreHelper.conver.convertFieldType(this.getEntityClass(), field.getName(), value);
					}
					BeanUtil.setProperty(po, key, _value);
				}
			}

			// 执行准备更新程序,可忽略
			this.beforeUpdateExecute(po);

			// 更新或添加
			this.executeUpdate(po);

			// 执行后续更新程序,可忽略
			this.afterUpdateExecute(po, beforePo);

			// The returned id is read from the entity after executeUpdate has run.
			return new RequestResultModel(true, CoreHelper.getOperationResult(true),BeanUtil.getSimpleProperty(po, "id"));
		} catch (Exception e) {
			// AppException messages are replaced by the generic "操作失败"; other exceptions include
			// their own message.
			if (e instanceof AppException) {
				return super.throwException("操作失败", e);
			} else {
				return super.throwException("update error:" + e.getMessage(), e);
			}
		}
	}

	/**
	 * id为S时返回第一条记录(无记录时返回新对象),为N时返回新对象,否则按id返回实体
	 */
	@RequestMapping(value = "/get/{id}")
	@ResponseBody
	public Object get(@PathVariable String id) {
		try {
			if (this.isMock()) {
				return this.getMockModel().getEntityMockData();
			}

			// The query has no order by, so which row comes first is up to the database.
			if ("S".equals(id)) {// 如果传递的id为S,返回查到的第一条记录,没有记录时返回新对象
				CorePo po = null;
				String hql = "from " + this.getEntityClass().getName() + " where 1=1 ";
				List ls = baseService.find(hql);
				if (ls.size() > 0) {
					po = (CorePo) ls.get(0);
				} else {
					po = this.getEntityClass().newInstance();
				}

				this.afterGetExecute(po);
				return po;
			} else if ("N".equals(id)) {// 如果传递的是N，那么返回一个新对象
				CorePo po = this.getEntityClass().newInstance();
				this.afterGetExecute(po);
				return po;
			} else {
				// Other ids are parsed as Long; every branch passes its entity through
				// afterGetExecute before returning it.
				CorePo po = this.getEntity(new Long(id));
				this.afterGetExecute(po);
				return po;
			}
		} catch (Exception e) {
			return super.throwException("get error:" + e.getMessage(), e);
		}
	}

	@RequestMapping(value = "/delete/{id}")
	@ResponseBody
	public Object delete(@PathVariable Long id) {
		try {
			// beforeDeleteExecute receives no id. An exception in any step skips the later steps
			// and returns an error response.
			this.beforeDeleteExecute();
			this.executeDelete(id);
			this.afterDeleteExecute(id);
			return new RequestResultModel(true, CoreHelper.getOperationResult(true));
		} catch (Exception e) {
			return super.throwException("delete error:" + e.getMessage(), e);
		}
	}

    /**
     * 按表达式(字段=值)修改指定记录的单个字段
     */
    @RequestMapping(value = "/change")
    @ResponseBody
    public Object change() {
        try {
            String id = this.getP("id");
            String exp = this.getP("exp");
            // containsNone also returns true for a null exp. The split happens at the first '=',
            // so "name='a=b'" gives field "name" and value "'a=b'".
            if(StringUtils.containsNone(exp,"=")){
                throw new AppException("表达式不正确");
            }
            String field=StringUtils.substringBefore(exp,"=");
            String value=StringUtils.substringAfter(exp,"=");
            // The field must exist on the entity and must not be in getUpdateIngoreUpdateFields;
            // otherwise the same AppException is thrown.
            boolean changeable = false;
            List<Field> changeFields = CoreHelper.bean.getAllClassField(this.getEntityClass());
            for (int i = 0; i < changeFields.size(); i++) {
                if (changeFields.get(i).getName().equals(field)) {
                    changeable = true;
                    break;
                }
            }
            String[] ignoreFields = this.getUpdateIngoreUpdateFields();
            if (changeable && ignoreFields != null) {
                for (int i = 0; i < ignoreFields.length; i++) {
                    if (ignoreFields[i].equals(field)) {
                        changeable = false;
                        break;
                    }
                }
            }
            if (!changeable) {
                throw new AppException("表达式不正确");
            }
            // A value wrapped in single quotes loses them, e.g. "'abc'" becomes "abc".
            if(StringUtils.startsWith(value,"'")&&StringUtils.endsWith(value,"'")){
               value = StringUtils.removeStart(value,"'");
                value = StringUtils.removeEnd(value,"'");
            }
            // Loads through baseService.get whatever isGetLazyField returns, and does not check
            // isMock before saving.
            CorePo po= this.baseService.get(getEntityClass(), new Long(id));
            Object _value = CoreHelper.conver.convertFieldType(this.getEntityClass(), field, value);
            BeanUtil.setProperty(po, field, _value);
            this.baseService.saveOrUpdate(po);
            return new RequestResultModel(true, CoreHelper.getOperationResult(true));
        } catch (Exception e) {
            return super.throwException("change  error:" + e.getMessage(), e);

        }
    }

	/**
	 * 为查询中需要定制处理的字段(创建日期范围、状态)生成查询条件,使用ArrayList是为了便于按顺序查询
	 */
	protected RequestSearchFieldModel getRequestParamConvertMap() {

		String status = this.getP("status");
		String startDate = this.getP("startDate");
		String endDate = this.getP("endDate");

		RequestSearchFieldModel model = new RequestSearchFieldModel();

		//清空
		model.clear();

		Field f = null;
		try {
			// If the lookup throws or yields null, no date condition is added.
			f = CoreHelper.bean.getField(this.getEntityClass(), "createDate");
		} catch (Exception e) {

		}
		if (f != null) {
			if (StringUtils.isNotBlank(startDate)) {
				// startDate is an inclusive lower bound parsed by str2Date. endDate gets "
				// 23:59:59" appended and is parsed by str2Time, so the whole end day is included.
				model.addField("createDate", " and createDate>=? ", CoreHelper.date.str2Date(startDate));
			}
			if (StringUtils.isNotBlank(endDate)) {
				endDate = endDate + " 23:59:59";
				model.addField("endDate", " and createDate<=? ", CoreHelper.date.str2Time(endDate));
			}
		}

		f = null;
		try {
			f = CoreHelper.bean.getField(this.getEntityClass(), "status");
		} catch (Exception e) {

		}

		if (f != null) {
			if (StringUtils.isNotBlank(status)) {
				// E.g. "1,3" yields two Integers and a fragment for two values from
				// buildListParamter4Query. A non-numeric entry throws NumberFormatException, which
				// list turns into an error response.
				String ss[] = StringUtils.split(status, ",");
				if (ss.length > 0) {
					List dd = new ArrayList();
					for (int i = 0; i < ss.length; i++) {
						dd.add(Integer.parseInt(ss[i]));
					}
					String hql = CoreHelper.buildListParamter4Query("status", ss.length);
					model.addField("status", hql, dd);
				}
			} else {
				// With no status requested, rows marked STATUS_DELETE are excluded, which hides
				// logically deleted records by default.
				model.addField("status", " and status !=? ", CoreConst.STATUS_DELETE);
			}
		}
		return model;
	}

	/**
	 * 执行更新动作
	 */
	protected void executeUpdate(CorePo po) throws AppException {
		if (this.isMock()) {
			return;
		}
		baseService.saveOrUpdate(po);
	}

	protected void beforeUpdateExecute(CorePo po) throws AppException {

	}

	protected void afterUpdateExecute(CorePo po, CorePo beforePo) throws AppException {

	}

	/**
	 * 新增记录时,忽略前台的指定属性字段
	 */
	protected String[] getUpdateIngoreNewFields() {
		return new String[]{"id"};
	}

	/**
	 * 更新已有记录时,忽略前台的指定属性字段
	 */
	protected String[] getUpdateIngoreUpdateFields() {
		return new String[]{"id", "creater", "createrId", "createDate"};
	}

	/**
	 * 获取实体后的附加处理
	 */
	protected void afterGetExecute(CorePo po) throws AppException {

	}

	/********************************* 删除 ********************************************/
	protected void executeDelete(Long id) throws AppException {
		if (this.isMock()) {
			return;
		}

		// DELETE removes the row. Any other type sets status to STATUS_DELETE, which the default
		// status condition in list then hides.
		if (TempletDeleteTypeEnum.DELETE == this.getDeleteType()) {
			String hql = "delete from " + this.getEntityClass().getName() + " where id=?";
			baseService.runHql(hql, id);
		} else {
			String hql = "update " + this.getEntityClass().getName() + " set status=? where id=?";
			baseService.runHql(hql, CoreConst.STATUS_DELETE, id);
		}
	}

	/**
	 * 删除前的业务处理,如核对等
	 */
	protected void beforeDeleteExecute() throws AppException {

	}

	/**
	 * 删除后的业务处理
	 */
	protected void afterDeleteExecute(Long id) throws AppException {

	}

	/**
	 * 删除类型（逻辑删除，物理删除）
	 */
	protected TempletDeleteTypeEnum getDeleteType() {
		return TempletDeleteTypeEnum.DELETE;
	}

	/**
	 * 定制化查询字段需要注意
	 */
	protected class RequestSearchFieldModel extends ArrayList {
		/**
		 *
		 * @param field 实体字段
		 * @param partHql 只传语句,用于语句完整多参数的情况
		 * @param value 如果语句单参数或多参数,用list的方式传入，如果语句就一句，或语句最后一个参数与前面语句一样参数为单值，在这传入该参数
		 */
		@SuppressWarnings("unchecked")
		public void addField(String field, String partHql, Object value) {
			RequestSearchFieldItemModel model = new RequestSearchFieldItemModel();
			model.setField(field);
			model.setPartHql(partHql);
			model.setValue(value);
			super.add(model);
		}

		@SuppressWarnings("unchecked")
		public boolean containsKey(String key) {
			for (int i = 0; i < super.size(); i++) {
				RequestSearchFieldItemModel model = (RequestSearchFieldItemModel) super.get(i);
				if (key.equals(model.getField())) {
					return true;
				}
			}
			return false;
		}

		/**
		 * value holds a single parameter, a List for several placeholders, or null for a fragment
		 * without any.
		 */
		class RequestSearchFieldItemModel {
			private String field;
			private String partHql;
			private Object value;

			public String getField() {
				return field;
			}

			public void setField(String field) {
				this.field = field;
			}

			public String getPartHql() {
				return partHql;
			}

			public void setPartHql(String partHql) {
				this.partHql = partHql;
			}

			public Object getValue() {
				return value;
			}

			public void setValue(Object value) {
				this.value = value;
			}
		}
	}

	/**
	 * 更新后跳转页面的说明
	 */
	protected enum TempletGotoPageType {
		LIST, PAGE;
	}

	/*************************** mock begin ********************************/
	protected boolean isMock() {
		return false;
	}

	protected MockModel getMockModel() {
		return new TempletMockModel();
	}

	/**
	 * 模板的mock数据,按字段类型为实体属性随机赋值
	 */
	protected class TempletMockModel extends MockModel {
		@Override
		public List getListMockData() {
			List ls = new ArrayList();
			// Builds 30 entities, each with its own random values.
			for (int i = 0; i < 30; i++) {
				CorePo po = getEntityMockData();
				ls.add(po);
			}
			return ls;
		}

		@Override
		public Page getPageMockData() {
			return new Page(this.getListMockData());
		}

		@Override
		public CorePo getEntityMockData() {
			CorePo po = null;
			// 返回数据
			try {
				po = TempletAction.this.getEntityClass().newInstance();

				List<Field> fs = CoreHelper.bean.getAllClassField(TempletAction.this.getEntityClass());
				for (int i = 0; i < fs.size(); i++) {
					Field f = fs.get(i);

					Object ob = null;
					try {
						// Types are compared exactly, so primitive fields such as int keep their
						// defaults. Any failure to set a property is swallowed and skips only that
						// field.
						if (f.getType() == String.class) {
							ob = RandomUtils.getRandomEmail();
						}
						if (f.getType() == Integer.class || f.getType() == Long.class || f.getType() == Double.class) {
							ob = RandomUtils.getRandomNumber(3);
						}
						if (f.getType() == Boolean.class) {
							ob = RandomUtils.randomBoolean();
						}
						if (f.getType() == Date.class || f.getType() == Timestamp.class) {
							ob = CoreHelper.date.nowDate();
						}
						if (ob != null) {
							BeanUtil.setProperty(po, f.getName(), ob);
						}
					} catch (Exception e) {

					}

				}
			} catch (Exception e) {
				// If instantiation fails, po stays null; the id assignment below then fails
				// silently and null is returned.
				e.printStackTrace();
			}

			try {
				// Set last, so it overrides any random value the field loop gave id.
				BeanUtil.setProperty(po, "id", RandomUtils.getRandomNumber(10));
			} catch (Exception ignore) {

			}

			return po;
		}
	}

	/**************************** mock end ******************************/
	// *****************辅助方法******************
	protected void _fillCheckboxData(CorePo entity, String... fieldName) {
		// Each name serves as both the request parameter and the entity property.
		for (int i = 0; i < fieldName.length; i++) {
			_fillCheckboxData(fieldName[i], fieldName[i], entity);
		}
	}

	protected void _fillCheckboxData(String pageFieldName, String entityFieldName, CorePo entity) {
		try {
			// Only the value "on" gives true; an absent or other value gives false. Failures are
			// rethrown as AppException.
			BeanUtil.setProperty(entity, entityFieldName, "on".equals(this.getP(pageFieldName)));
		} catch (Exception e) {
			throw new AppException(e);
		}
	}

	/**
	 * Throws when another non-deleted row already has the request's value for field. E.g. editing
	 * id 7 with name "a" runs "... where 1=1 and name=? and status!=… and id!=?" with ["a", 7].
	 */
	protected void _checkUniqueData(String field, String fieldName) {
		String id = this.getP("id");
		String fieldValue = this.getP(field);

		List paraList = new ArrayList();
		String hql = "select count(*) from " + this.getEntityClass().getName() + " where 1=1 and " + field + "=? ";
		paraList.add(fieldValue);

		Field f = null;
		try {
			f = CoreHelper.bean.getField(this.getEntityClass(), "status");
		} catch (Exception e) {

		}

		if (f != null) {
			hql += " and status!=" + CoreConst.STATUS_DELETE;
		}

		if (StringUtils.isNotBlank(id)) {
			hql += " and id!=?";
			paraList.add(new Long(id));

		}
		Object nameCount = baseService.findUniqueResult(hql, paraList.toArray());
		// Compared through toString, so a numeric count of zero matches "0".
		if (!"0".equals(nameCount.toString())) {
			throw new AppException(fieldName + "已存在");
		}

	}

	/**
	 * Shared by update and get; which service performs the load depends on isGetLazyField.
	 */
	protected CorePo getEntity(Long id) {
		if (!this.isGetLazyField()) {
			return baseService.get(this.getEntityClass(), id);
		} else {
			return templetService.getWithLazy(this.getEntityClass(), id);
		}
	}
}
