/*
 * JPA entity for the example's items: an identity-generated id, a name, a quantity, a status, and
 * audit fields recording who created and last updated the item and when. A newly constructed
 * object starts with status CoreConst.STATUS_ACTIVE. Both dates are mapped as timestamps, so the
 * time of day is kept.
 */
package com.ecom.example.entity;

import com.ecom.core.CoreConst;
import com.ecom.core.entity.CorePo;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 示例实体
 */
@Entity
public class Item extends CorePo {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String name;
	private Integer quantity;
	/**
	 * Applies only at construction; loading a row with another status overwrites it.
	 */
	private Integer status = CoreConst.STATUS_ACTIVE;
	@Temporal(TemporalType.TIMESTAMP)
	private Date createDate;
	private String creater;
	private Long createrId;
	@Temporal(TemporalType.TIMESTAMP)
	private Date updateDate;
	private String updater;
	private Long updaterId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public Long getCreaterId() {
		return createrId;
	}

	public void setCreaterId(Long createrId) {
		this.createrId = createrId;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getUpdater() {
		return updater;
	}

	public void setUpdater(String updater) {
		this.updater = updater;
	}

	public Long getUpdaterId() {
		return updaterId;
	}

	public void setUpdaterId(Long updaterId) {
		this.updaterId = updaterId;
	}
}
