/*
 * Sorts the source system list by source system type number, then by its own number, both in
 * ascending order.
 */
package kd.hdtc.hrdi.formplugin.web.sourcesys.list;

import kd.bos.form.events.SetFilterEvent;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseList;

/**
 * 源系统 - 列表插件
 *
 */
public class SourceSystemListPlugin extends HDTCDataBaseList {
    @Override
    public void setFilter(SetFilterEvent event) {
        // 设置排序，按源系统类型编码、编码升序
        event.setOrderBy("sourcesystype.number asc,number asc");
        super.setFilter(event);
    }
}
