/*
 * Checks how TreeUtil nests a flat list of TreeModel nodes by their dash-separated codes, and how
 * it builds and increments three-digit code segments.
 */
package com.ecom.core.util;

import static org.junit.Assert.*;

import com.ecom.core.model.TreeModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TreeUtilTest {

    private TreeModel node(String code) {
        TreeModel m = new TreeModel();
        m.setCode(code);
        return m;
    }

    @Test
    public void nestsNodesByCode() {
        List<TreeModel> ls = new ArrayList<TreeModel>();
        // The codes arrive out of order, and 009-001 has no 009 parent in the list.
        for (String code : new String[]{"001-002", "001", "002", "001-001", "001-001-001", "009-001"}) {
            ls.add(node(code));
        }
        // The expected result holds only the roots 001 and 002 with children nested beneath them,
        // and every node placed in the tree is removed from the input list.
        List<TreeModel> tree = new TreeUtil().buildTreeModelList(ls);
        assertEquals(2, tree.size());
        TreeModel first = tree.get(0);
        assertEquals("001", first.getCode());
        assertTrue(first.getIsParent());
        assertEquals(2, first.getChildren().size());
        // Children keep their input order: 001-002 came before 001-001, so it is first.
        TreeModel child = (TreeModel) first.getChildren().get(0);
        assertEquals("001-002", child.getCode());
        assertTrue(child.isLeaf());
        TreeModel deep = (TreeModel) ((TreeModel) first.getChildren().get(1)).getChildren().get(0);
        assertEquals("001-001-001", deep.getCode());
        assertTrue(tree.get(1).isLeaf());
        // a node without its parent stays out of the tree
        assertEquals(1, ls.size());
    }

    @Test
    public void codeRules() {
        TreeUtil util = new TreeUtil();
        assertEquals("002", util.buildCodeRex(2));
        assertEquals("001-002", util.buildCodeRex("001", 2));
        // The last dash-separated segment is incremented and padded, so 009 becomes 010.
        assertEquals("001-010", util.addTreeDataRex("001-009"));
        try {
            // A non-numeric last segment makes the increment throw NumberFormatException.
            util.addTreeDataRex("001-abc");
            fail();
        } catch (NumberFormatException expected) {
        }
    }
}
