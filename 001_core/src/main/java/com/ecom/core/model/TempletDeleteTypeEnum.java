/*
 * Two deletion modes: delete the record, or update its status instead.
 */
package com.ecom.core.model;

public enum TempletDeleteTypeEnum {
	DELETE,
	UPDATE_STATUS
}
