/*
 * Empty abstract serializable JPA mapped superclass, used as the common entity type.
 */
package com.ecom.core.entity;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class CorePo implements Serializable {	
}
