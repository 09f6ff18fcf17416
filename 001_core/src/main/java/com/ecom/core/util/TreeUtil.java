/*
 * Builds a tree of TreeModel nodes from a flat list by their codes. Each level of a code is a
 * zero-padded number of CoreConst.TREE_LEVEL digits, and levels are joined with "-". mergeList
 * takes the top-level codes first, then setChild recursively attaches each node's direct children
 * through getTops. getTops removes every node it returns from the caller's list, so each node is
 * placed once. Nodes whose parent code is absent are left in that list. buildCodeRex and
 * addTreeDataRex create and increment such codes.
 */
package com.ecom.core.util;

import com.ecom.core.CoreConst;
import com.ecom.core.model.TreeModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 系统树型菜单的抽象处理
 * 
 * 
 */
public class TreeUtil {
	
	/**
	 * 生成树数据规则
	 * 
	 * @param rex
	 * @param index
	 * @return
	 */
	public String buildCodeRex(String rex, int index) {
		// With TREE_LEVEL 3, buildCodeRex("001", 7) gives "001-007" and a blank rex gives "007";
		// leftPad never shortens an index that already has more digits.
		String tmp = StringUtils.leftPad(index + "", CoreConst.TREE_LEVEL, "0");
		if (StringUtils.isNotBlank(rex)) {
			tmp = rex + "-" + tmp;
		}
		return tmp;
	}

	/**
	 * 获取层级数据
	 * 
	 * @param parentType
	 *            当前数据的父节点
	 * @param ls
	 * @return
	 */
	protected List<TreeModel> getTops(String parentType, List<TreeModel> ls) {
		List l = new ArrayList();
		for (TreeModel i : ls) {
			String type = i.getCode();
			if (parentType == null || parentType.length() == 0) {
				if (type != null && type.length() == CoreConst.TREE_LEVEL) {
					l.add(i);
				}
			} else {
				if (type != null && type.startsWith(parentType)) {
					// A direct child is the parent's code plus a dash and one more segment. For
					// parent "001", "001-002" leaves "002" and is taken, while "001-002-003"
					// leaves "002-003" and waits for a deeper call.
					type = type.substring(parentType.length() + 1);
					if (type.length() == CoreConst.TREE_LEVEL) {
						l.add(i);
					}
				}
			}
		}
		ls.removeAll(l);

		return l;
	}

	/**
	 * 递归子类数据
	 * 
	 * @param parentMap
	 * @param ls
	 *            查找源数据
	 * @return
	 */
	protected TreeModel setChild(TreeModel parentMap, List<TreeModel> ls, boolean checkLeaf) {
		List<TreeModel> tops = getTops(parentMap.getCode(), ls);
		List re = parentMap.getChildren();
		if (re == null) {
			re = new ArrayList();
		}
		if (tops != null && tops.size() > 0) {
			for (TreeModel i : tops) {
				i = setChild(i, ls, checkLeaf);
				if (i != null) {
					re.add(i);
				}
			}
		}
		if (checkLeaf) {
			if (re.size() == 0) {
				parentMap.setLeaf(true);
			} else {
				parentMap.setIsParent(true);
			}
		}
		// 判断是否还会下来子节点
		if (!parentMap.isLeaf() && (re == null || re.size() == 0)) {
			return null;
		}
		parentMap.setChildren(re);
		return parentMap;
	}

	protected List mergeList(List<TreeModel> ls) {
		return mergeList(ls, true);
	}

	protected List mergeList(List<TreeModel> ls, boolean checkLeaf) {
		List<TreeModel> re = new ArrayList<TreeModel>();
		// 首先获取第一层
		List<TreeModel> roots = getTops(null, ls);

		for (TreeModel i : roots) {
			i = setChild(i, ls, checkLeaf);
			if (i == null) {
				continue;
			}
			re.add(i);
		}
		return re;
	}

	/**
	 * 返回树形数据集合
	 * 
	 * @param ls
	 * @return
	 */
	public List buildTreeModelList(List ls) {
		return mergeList(ls);
	}

	/**
	 * 根据最大 code 的属性,加1
	 * 
	 * @param rex
	 * @return
	 */
	protected String addTreeDataRex(String rex) {
		String[] resArr = rex.split("-");
		String tmp = resArr[resArr.length - 1];
		// The last segment must be numeric or the Integer constructor throws
		// NumberFormatException; with TREE_LEVEL 3, "001-009" becomes "001-010".
		Integer intTmp = new Integer(tmp);
		resArr[resArr.length - 1] = StringUtils.leftPad((++intTmp) + "", CoreConst.TREE_LEVEL, "0");
		return StringUtils.join(resArr, "-");
	}
	
	
	/**
	 * 生成树数据规则
	 * 
	 * @param index
	 * @return
	 */
	protected String buildCodeRex(int index) {
		return buildCodeRex(null,index);
	}
}
