/*
 * Builds the app tree shown on the left of a list and turns the clicked node into a list filter.
 * loadTreeNode hands the subclass's permitted app ids and the isShowHdtcApps flag to the tree
 * domain service. buildLeftTreeFilter gives no filter for the root id "01010" and otherwise parses
 * the node id to filter on the app or on its cloud.
 */
package kd.hdtc.hrdi.formplugin.web.common.list;

import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.formplugin.web.AbstractHDTCTreeListPlugin;
import kd.hdtc.hrdi.business.application.external.IBizAppTreeDomainService;
import kd.hdtc.hrdi.business.common.ServiceFactory;

/**
 * AppTree树列表基类
 *
 */
public abstract class AbstractAppTreeListPlugin extends AbstractHDTCTreeListPlugin {

    /**
     * 从application包下导入
     */
    private final IBizAppTreeDomainService treeService =
        ServiceFactory.getService(IBizAppTreeDomainService.class);

    /**
     * 获取有权限的应用列表
     *
     * @return 应用列表
     */
    protected abstract List<String> getPermAppIds();

    /**
     * Defaults to false; subclasses override it to change the flag passed to loadAppTreeNodes.
     */
    protected boolean isShowHdtcApps() {
        return false;
    }

    protected TreeNode loadTreeNode() {
        return treeService.loadAppTreeNodes(getPermAppIds(), isShowHdtcApps());
    }

    protected QFilter buildLeftTreeFilter(String nodeId) {
        if ("01010".equals(nodeId)) {
            return null;
        }
        return getNodeQFilter(nodeId);
    }

    /**
     * Node ids look like "realId-level": "123-A" yields bizapp = 123 and "456-C" yields
     * bizapp.bizcloud = 456, while any other level yields null, meaning no filter. The id must
     * contain a "-", since split[1] is read without a check.
     */
    private QFilter getNodeQFilter(String nodeId) {
        // 节点id格式：实际id-层级
        String[] split = nodeId.split("-");
        String realId = split[0];
        String level = split[1];

        String prop;
        switch (level) {
            case "A":
                prop = "bizapp";
                break;
            case "C":
                prop = "bizapp.bizcloud";
                break;
            default:
                return null;
        }

        return new QFilter(prop, "=", realId);
    }

    protected String getRootNodeId() {
        return "01010";
    }
}
