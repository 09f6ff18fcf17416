package com.ecom.example.action;

import com.ecom.core.action.TempletAction;
import com.ecom.core.entity.CorePo;
import com.ecom.example.entity.Shelf;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/** A test action for an entity with a one-to-one and a list of children. */
@Controller
@RequestMapping("/shelf")
public class ShelfAction extends TempletAction {
    protected Class<? extends CorePo> getEntityClass() { return Shelf.class; }
    protected String getTemplePage() { return "/shelf"; }
}
