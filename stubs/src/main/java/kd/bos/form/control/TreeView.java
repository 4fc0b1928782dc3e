/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;

/** A tree control: its root node, the focused node and the click listeners. */
public class TreeView extends Control {

	private TreeNode root;
	private String focusNodeId;
	private final List<TreeNodeClickListener> listeners = new ArrayList<>();

	public void addNode(TreeNode node) {
		this.root = node;
		host.Journal.add(getKey() + " tree " + node);
	}

	public TreeNode getRoot() {
		return root;
	}

	public void focusNode(TreeNode node) {
		this.focusNodeId = node.getId();
	}

	public String getFocusNodeId() {
		return focusNodeId;
	}

	public void addTreeNodeClickListener(TreeNodeClickListener listener) {
		listeners.add(listener);
	}

	/** A user's click on a node: it takes the focus and the listeners hear it. */
	public void treeNodeClick(String nodeId) {
		focusNodeId = nodeId;
		TreeNodeEvent evt = new TreeNodeEvent(this, nodeId);
		for (TreeNodeClickListener listener : new ArrayList<>(listeners)) {
			listener.treeNodeClick(evt);
		}
	}
}
