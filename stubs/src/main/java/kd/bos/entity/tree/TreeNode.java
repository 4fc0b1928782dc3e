/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.List;

/** A node of a tree: its id, its parent's id, its text and its children. */
public class TreeNode {

	private String parentid;
	private String id;
	private String text;
	private List<TreeNode> children;

	public TreeNode(String parentid, String id, String text) {
		this.parentid = parentid;
		this.id = id;
		this.text = text;
	}

	public String getParentid() {
		return parentid;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public void addChild(TreeNode child) {
		if (children == null) {
			children = new ArrayList<>();
		}
		children.add(child);
	}

	/** The node with this id, here or below; null when there is none. */
	public TreeNode getTreeNode(String nodeId) {
		if (id.equals(nodeId)) {
			return this;
		}
		if (children != null) {
			for (TreeNode child : children) {
				TreeNode found = child.getTreeNode(nodeId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return text + "(" + id + ")" + (children == null ? "" : children.toString());
	}
}
