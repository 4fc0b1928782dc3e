/*
 * Drops list columns whose field key is in HIDE_FIELD_SET before the list columns are created. The
 * constructor seeds the set with "viewlogap", and subclasses may add more keys.
 */
package kd.hdtc.hrdi.formplugin.web.common.list;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.list.IListColumn;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseList;

/**
 * hr列表基础插件
 *
 */
public class CommonListPlugin extends HDTCDataBaseList {

    /**
     * 隐藏字段
     */
    protected Set<String> HIDE_FIELD_SET = new HashSet<>(16);

    public CommonListPlugin() {
        // 打点
        HIDE_FIELD_SET.add("viewlogap");
    }

    /**
     * 查询字段设置
     *
     */
    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // Removal works on the list held by args, so hidden columns never reach the list.
        List<IListColumn> listColumnList = args.getListColumns();
        // 打点字段隐藏
        listColumnList.removeIf(column -> HIDE_FIELD_SET.contains(column.getListFieldKey()));
    }


}
