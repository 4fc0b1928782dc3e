/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.formplugin.web;

import java.util.EventObject;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;

/**
 * A list with a tree on its left (control treeview): the tree comes from loadTreeNode, and the list shows the rows
 * that buildLeftTreeFilter gives for the focused node.
 */
public abstract class AbstractHDTCTreeListPlugin extends HDTCDataBaseList implements TreeNodeClickListener {

	private static final String TREE_VIEW = "treeview";
	private static final String FOCUS_NODE = "focusNodeId";

	protected abstract TreeNode loadTreeNode();

	protected abstract QFilter buildLeftTreeFilter(String nodeId);

	protected abstract String getRootNodeId();

	@Override
	public void initialize() {
		super.initialize();
		TreeView treeView = this.getControl(TREE_VIEW);
		treeView.addTreeNodeClickListener(this);
	}

	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		TreeView treeView = this.getControl(TREE_VIEW);
		TreeNode root = loadTreeNode();
		treeView.addNode(root);
		treeView.focusNode(root);
		this.getPageCache().put(FOCUS_NODE, getRootNodeId());
	}

	@Override
	public void treeNodeClick(TreeNodeEvent evt) {
		this.getPageCache().put(FOCUS_NODE, String.valueOf(evt.getNodeId()));
		this.getView().invokeOperation("refresh");
	}

	@Override
	public void setFilter(SetFilterEvent e) {
		super.setFilter(e);
		String nodeId = this.getPageCache().get(FOCUS_NODE);
		QFilter filter = buildLeftTreeFilter(nodeId == null ? getRootNodeId() : nodeId);
		if (filter != null) {
			e.getQFilters().add(filter);
		}
	}
}
