/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.List;

/** A node of a tree: its id, its parent's id, its text and its children; a bean, so it goes through JSON. */
public class TreeNode {

	private String parentid;
	private String id;
	private String text;
	private boolean isOpened;
	private List<TreeNode> children;

	public TreeNode() {
	}

	public TreeNode(String parentid, String id, String text) {
		this.parentid = parentid;
		this.id = id;
		this.text = text;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setIsOpened(boolean isOpened) {
		this.isOpened = isOpened;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public void setChildren(List<TreeNode> children) {
		this.children = children;
	}

	public void addChild(TreeNode child) {
		if (children == null) {
			children = new ArrayList<>();
		}
		children.add(child);
	}

	public void addChildren(List<TreeNode> nodes) {
		if (nodes != null) {
			nodes.forEach(this::addChild);
		}
	}

	/** The node with this id, here or at most depth levels below; null when there is none. */
	public TreeNode getTreeNode(String nodeId, int depth) {
		if (id.equals(nodeId)) {
			return this;
		}
		if (children != null && depth > 0) {
			for (TreeNode child : children) {
				TreeNode found = child.getTreeNode(nodeId, depth - 1);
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
