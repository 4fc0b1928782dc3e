/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeCheckEvent;
import kd.bos.form.control.events.TreeNodeCheckListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;

/** A tree control: its root node, the focused node, the checked nodes of a multiple-choice tree and the listeners. */
public class TreeView extends Control {

	private TreeNode root;
	private String focusNodeId;
	private boolean multi;
	private final TreeState treeState = new TreeState();
	private final List<TreeNodeClickListener> listeners = new ArrayList<>();
	private final List<TreeNodeCheckListener> checkListeners = new ArrayList<>();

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

	public void addTreeNodeClickListener(TreeNodeClickListener listener) {
		listeners.add(listener);
	}

	public void addTreeNodeCheckListener(TreeNodeCheckListener listener) {
		checkListeners.add(listener);
	}

	public void setMulti(boolean multi) {
		this.multi = multi;
	}

	public TreeState getTreeState() {
		return treeState;
	}

	/** Checks the nodes without telling the listeners. */
	public void checkNodes(List<TreeNode> nodes) {
		nodes.forEach(node -> treeState.checked().add(node.getId()));
		host.Journal.add(getKey() + " checked " + treeState.getCheckedNodeIds());
	}

	/** A user's click on a node's check box: it is checked, or unchecked when it was, and the listeners hear it. */
	public void treeNodeCheck(String nodeId) {
		if (!multi) {
			throw new IllegalArgumentException(getKey() + " has no check boxes");
		}
		if (!treeState.checked().remove(nodeId)) {
			treeState.checked().add(nodeId);
		}
		host.Journal.add(getKey() + " checked " + treeState.getCheckedNodeIds());
		TreeNodeCheckEvent evt = new TreeNodeCheckEvent(this);
		for (TreeNodeCheckListener listener : new ArrayList<>(checkListeners)) {
			listener.treeNodeCheck(evt);
		}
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
