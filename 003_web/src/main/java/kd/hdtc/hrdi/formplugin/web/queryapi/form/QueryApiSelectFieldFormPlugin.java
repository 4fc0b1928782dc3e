/*
 * Shows a field picker as a tree and sends the chosen field ids back to the form that opened it.
 * The tree has a root node with id "0", then one node per query entity, then that entity's field
 * nodes. The entities and fields come from the custom parameters queryEntityList and
 * queryFieldList. The current choice is kept in the page cache under "nodeids". The OK button
 * returns that cached value, and a double click returns a single node straight away. The custom
 * parameter ismulti decides whether the user picks one node by clicking or many by checking boxes.
 */
package kd.hdtc.hrdi.formplugin.web.queryapi.form;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.Control;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeCheckEvent;
import kd.bos.form.control.events.TreeNodeCheckListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hdtc.hrdi.common.queryapi.model.QueryEntityModel;

public class QueryApiSelectFieldFormPlugin extends HDTCDataBaseEdit implements TreeNodeClickListener, TreeNodeCheckListener {

    /**
     * 表单Id
     */
    public static final String FormId_SelectField = "botp_selectfield";

    /**
     * 缓存键值
     */
    private static final String CACHE_KEY_SELECTED_NODE_IDS = "nodeids";
    /**
     * 确定
     */
    public static final String Key_btnOK = "btnok";
    /**
     * 取消
     */
    public static final String Key_btnCancel = "btncancel";
    /**
     * 字段树
     */
    public static final String Key_TreeView = "tv_fields";

    @Override
    public void initialize() {
        super.initialize();
        // Registers both buttons so that click() receives their events.
        this.addClickListeners(Key_btnOK, Key_btnCancel);
        // 绑定单据字段树点击事件
        TreeView tv = this.getView().getControl(Key_TreeView);
        tv.addTreeNodeClickListener(this);
        tv.addTreeNodeCheckListener(this);
        // Single mode turns multi-select off here. In multi mode, fillTreeNodes turns it on only
        // after the nodes have been added.
        if (!isMultiSelected()) {
            tv.setMulti(false);
        }
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // The tree is filled after data binding, because it needs the view's show parameters and
        // the tree control.
        fillTreeNodes();
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control ctlSource = (Control) evt.getSource();
        // 确定按钮
        if (QueryApiSelectFieldFormPlugin.Key_btnOK.equalsIgnoreCase(ctlSource.getKey())) {
            // In single mode this holds one node id. In multi mode it holds a comma-joined list of
            // ids.
            String currNodeId = this.getPageCache().get(CACHE_KEY_SELECTED_NODE_IDS);

            // A blank value covers both no selection and a click on the root, since the root is
            // cached as "".
            if (StringUtils.isNotBlank(currNodeId)) {
                this.getView().returnDataToParent(currNodeId);
            } else {
                // 未选字段，点确定按钮返回空
                this.getView().returnDataToParent("");
            }
            // The dialog closes after returning, in either branch.
            this.getView().close();
        }
        // 取消关闭页面
        else if (QueryApiSelectFieldFormPlugin.Key_btnCancel.equalsIgnoreCase(ctlSource.getKey())) {
            this.getView().close();
        }

    }

    @Override
    public void treeNodeClick(TreeNodeEvent e) {
        // In multi mode only treeNodeCheck updates the cache, so plain clicks are ignored.
        if (isMultiSelected()) {
            return;
        }

        String currNodeId = (String) e.getNodeId();

        // 树根点击
        if ("0".equals(currNodeId)) {
            // The root id "0" is stored as "", so pressing OK afterwards returns "" just as if
            // nothing was chosen.
            currNodeId = "";
        }

        // 更新缓存
        this.getPageCache().put(CACHE_KEY_SELECTED_NODE_IDS, currNodeId);
    }

    @Override
    public void treeNodeDoubleClick(TreeNodeEvent e) {
        if (isMultiSelected()) {
            return;
        }

        // A double click returns the node and closes the dialog at once, without waiting for OK. A
        // double click on the root does nothing.
        String currNodeId = (String) e.getNodeId();

        // 树根双击，视为空节点
        if ("0".equals(currNodeId)) {
            currNodeId = "";
        }
        // 节点为空时，双击不处理
        if (StringUtils.isBlank(currNodeId)) {
            return;
        }

        // 保存并且关闭
        this.getView().returnDataToParent(currNodeId);
        this.getView().close();

    }

    public void treeNodeCheck(TreeNodeCheckEvent e) {
        String cacheNodeIds = "";
        TreeView treeView = (TreeView) e.getSource();

        // Reads every checked id from the tree state, not just the node in the event, and then
        // overwrites the cache with the whole set.
        List<String> checkedNodeIds = treeView.getTreeState().getCheckedNodeIds();
        if (checkedNodeIds != null) {
            // Drops the root so only entity and field ids are returned; for example, checked ids
            // ["0","a","b"] are cached as "a,b". If the list is null, "" is cached.
            checkedNodeIds.remove("0");
            cacheNodeIds = StringUtils.join(checkedNodeIds.toArray(), ",");
        }
        this.getPageCache().put(CACHE_KEY_SELECTED_NODE_IDS, cacheNodeIds);
    }

    /**
     * 获取根节点,构造字段树
     */
    private TreeNode getRootTreeNode() {
        // 根节点
        TreeNode treeNode = this.addTreeRootNode();
        // 默认展开
        treeNode.setIsOpened(true);
        // The children list is set first so that the entity nodes can be added to it below.
        treeNode.setChildren(new ArrayList<TreeNode>());

        String entityNodeListStr = this.getView().getFormShowParameter().getCustomParam("queryEntityList");
        String fieldNodeListStr = this.getView().getFormShowParameter().getCustomParam("queryFieldList");
        if (StringUtils.isNotEmpty(entityNodeListStr)) {
            // queryEntityList is read as a JSON array of QueryEntityModel. queryFieldList is read
            // as a JSON object that maps an entity number to its list of field node objects.
            List<QueryEntityModel> queryEntityModelList = JSONObject.parseArray(entityNodeListStr, QueryEntityModel.class);
            Map<String, List<JSONObject>> entityNumberAndQueryFieldListMap = JSONObject.parseObject(fieldNodeListStr, Map.class);
            queryEntityModelList.forEach(queryEntityModel -> {
                // Each entity node takes the root as its parent and the entity number as its id.
                TreeNode entryNode = new TreeNode(treeNode.getId(), queryEntityModel.getEntityNumber(), queryEntityModel.getEntityName());
                List<JSONObject> fieldTreeNodes = entityNumberAndQueryFieldListMap.get(queryEntityModel.getEntityNumber());
                // 将子节点添加到字段实体节点
                entryNode.addChildren(JSONObject.parseArray(JSONObject.toJSONString(fieldTreeNodes), TreeNode.class));
                treeNode.getChildren().add(entryNode);
            });
        }
        return treeNode;
    }

    /**
     * 填充树节点
     */
    private void fillTreeNodes() {
        // 获取树根
        TreeNode rootNode = this.getRootTreeNode();
        // 获取控件
        TreeView tree = this.getView().getControl(Key_TreeView);
        // 填充根节点
        tree.addNode(rootNode);

        // 多选时，根据传入的节点，设置树的选择状态
        if (isMultiSelected()) {
            tree.setMulti(true);

            // The starting ids use the same comma format this dialog returns. They are put in the
            // cache so that pressing OK with no change returns them unchanged.
            String cacheNodeIds = this.getView().getFormShowParameter().getCustomParam("nodeids");
            if (StringUtils.isNotBlank(cacheNodeIds)) {
                // 设置初始值
                this.getPageCache().put(CACHE_KEY_SELECTED_NODE_IDS, cacheNodeIds);

                // 要选中的节点列表
                String[] arr = StringUtils.split(cacheNodeIds, ",");
                List<TreeNode> selNodes = new ArrayList<TreeNode>();
                for (String nodeId : arr) {
                    // Searches to depth 5 below the root. Ids with no matching node are skipped
                    // rather than checked.
                    TreeNode node = rootNode.getTreeNode(nodeId, 5);
                    if (node != null) {
                        selNodes.add(node);
                    }
                }

                // 选中已经设置的字段
                if (selNodes.size() > 0) {
                    tree.checkNodes(selNodes);
                }

            }

        }
    }

    /**
     * 增加根节点
     */
    private TreeNode addTreeRootNode() {
        // The root has parent "", id "0" and a localized caption.
        return new TreeNode("", "0", ResManager.loadKDString("单据字段列表", "QuerySelectFieldList_0", "bos-designer-plugin", new Object[0]));
    }

    /**
     * 是否多选
     */
    private boolean isMultiSelected() {
        String isMulti = this.getView().getFormShowParameter().getCustomParam("ismulti");
        if (StringUtils.isBlank(isMulti)) {
            return false;
        }
        // Accepts "true" or "1" in any case. Any other value, or a blank one, means single
        // selection.
        if (isMulti.equalsIgnoreCase("true") || isMulti.equalsIgnoreCase("1")) {
            return true;
        } else {
            return false;
        }
    }


}
