/*
 * Binds TempletAction's inherited handlers to the Item entity, supplying the entity class they
 * operate on and the page path they render.
 */
package com.ecom.example.action;

import com.ecom.core.action.TempletAction;
import com.ecom.core.entity.CorePo;
import com.ecom.example.entity.Item;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 示例实体的模板Action: /item/forward, list, get, update, delete, change
 */
@Controller
@RequestMapping("/item")
public class ItemAction extends TempletAction {

	@Override
	protected Class<? extends CorePo> getEntityClass() {
		return Item.class;
	}

	@Override
	protected String getTemplePage() {
		return "/item";
	}
}
