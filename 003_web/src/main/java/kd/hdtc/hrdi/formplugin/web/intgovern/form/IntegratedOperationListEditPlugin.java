/*
 * Modal list that shows the operations of the entity named by the entityid custom parameter,
 * limited to operation types found in the operation whitelist, and returns the chosen ones to its
 * caller. On create it fills one entry row per matching operation with type, code and localized
 * name. It also records which rows to preselect from the bizop parameter, and afterBindData then
 * selects those rows. On OK, each chosen row becomes a code!name string. Choices of type donothing
 * whose code is outside DO_NOTHING_LIST need the user's confirmation. Both lists are held in the
 * page cache until confirmCallBack returns the result and closes the form.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern.form;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.inte.api.EnabledLang;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.ConvertUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.intgovern.IWhiteListOfOpDomainService;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @Description: 实时集成对应实体根据操作过滤的列表页面
 */
public class IntegratedOperationListEditPlugin extends HDTCDataBaseEdit implements RowClickEventListener {

    /**
     * Supplies the whitelist records whose optype values decide which operation types are listed.
     */
    private final IWhiteListOfOpDomainService whiteListOfOpDomainService = ServiceFactory.getService(IWhiteListOfOpDomainService.class);

    // donothing类型中可直接返回的操作编码列表
    private static final List<String> DO_NOTHING_LIST =
            Arrays.asList("assign_new", "bdctrlchange", "confirmchange", "confirmchangenoaudit", "his_delete",
                    "his_disable", "individuation", "namehistory", "namehistoryview", "orgpermchange", "tbl_assign_import");
    /**
     * Positions in the filtered operation list to preselect. afterCreateNewData fills it and
     * afterBindData reads it, so the two must run in that order.
     */
    private final List<Integer> selectRowList = new ArrayList<>(16);

    @Override
    public void initialize() {
        // Clicks on btnok reach click(), which sends the chosen operations back.
        Button btn = this.getView().getControl("btnok");
        btn.addClickListener(this);
        EntryGrid entryGrid = this.getControl("entryentity");
        entryGrid.addRowClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        String entityId = (String) this.getView().getFormShowParameter().getCustomParams().get("entityid");
        // Each map describes one operation; its type, key and name entries are read below.
        List<Map<String, Object>> dataEntityOperateList = EntityMetadataCache.getDataEntityOperate(entityId);
        // With no operations, the grid is only refreshed and stays empty.
        if (dataEntityOperateList.size() > 0) {
            // 获取操作显示语言
            EnabledLang userLang = InteServiceHelper.getUserLang(RequestContext.get().getCurrUserId());
            DynamicObject[] allWhiteListOp = whiteListOfOpDomainService.getAllWhiteListOp();
            // An empty whitelist returns before the final updateView and leaves the grid empty.
            if (HRArrayUtils.isEmpty(allWhiteListOp)) {
                return;
            }
            //白名单操作编码
            Set<String> numberSet = Arrays.stream(allWhiteListOp).map(it -> it.getString("optype")).collect(Collectors.toSet());
            IDataModel model = this.getModel();
            // Keeps operations whose type is a whitelisted optype. Example: whitelist {save,
            // audit} keeps an operation of type save and drops one of type delete.
            List<Map<String, Object>> opList = dataEntityOperateList.stream().filter(it -> numberSet.contains(it.get("type")))
                    .collect(Collectors.toList());
            // Rows are created in one batch, so rowKeys[i] holds the row for opList[i] and index
            // walks both together.
            int[] rowKeys = model.batchCreateNewEntryRow("entryentity", opList.size());
            int index = 0;
            Set<String> selectOpSet = getSelectOp();
            for (Map<String, Object> op : opList) {
                String opKey = (String) op.get("key");
                if (selectOpSet.contains(opKey)) {
                    // index is the position in opList, which matches the grid row position later
                    // passed to selectRows.
                    this.selectRowList.add(index);
                }
                model.setValue("ftype", op.get("type"), rowKeys[index]);
                model.setValue("fcode", op.get("key"), rowKeys[index]);
                // rowKeys[index++] advances index only after the third value of the row is set.
                model.setValue("fname", getLocalString((Map<String, String>) op.get("name"), userLang), rowKeys[index++]);
            }
        }
        this.getView().updateView("entryentity");
    }

    private String getLocalString(Map<String, String> multiLanMap, EnabledLang userLang) {
        // Looks up the name under the user's language number and falls back to the AF entry; if
        // both are missing, the result is null.
        String localStr = multiLanMap.get(userLang.getNumber());
        if (StringUtils.isEmpty(localStr)) {
            localStr = multiLanMap.get("AF");
        }
        return localStr;
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        EntryGrid grid = this.getView().getControl("entryentity");
        // Copies the boxed list into the int array that selectRows needs; an empty list passes an
        // empty array.
        int[] selectRows = new int[this.selectRowList.size()];
        int index = 0;
        for (int row : this.selectRowList) {
            selectRows[index++] = row;
        }
        grid.selectRows(selectRows, 0);
    }

    /***
     * @description: 获取已经选择的操作编码列表
     * @return java.util.Set<java.lang.String>
     */
    private Set<String> getSelectOp() {
        Set<String> selectOpSet = new HashSet<>(16);
        String bizSelectOp = (String) this.getView().getFormShowParameter().getCustomParams().get("bizop");
        if (StringUtils.isNotEmpty(bizSelectOp)) {
            // Example: bizop save!Save,audit!Audit yields {save, audit}. An entry with no ! is
            // skipped, and the code is cut at the last !.
            String[] selectOps = bizSelectOp.split(",");
            for (String selectOp : selectOps) {
                if (selectOp.lastIndexOf("!") >= 0) {
                    selectOpSet.add(selectOp.substring(0, selectOp.lastIndexOf("!")));
                }
            }
        }
        return selectOpSet;
    }

    /**
     * 点击事件处理操作
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        if (key.equalsIgnoreCase("btnok")) {
            returnDataToParent();
        }
    }

    // 把选择的操作返回给调用的editPlugin来操作
    private void returnDataToParent() {
        AbstractGrid grid = this.getView().getControl("entryentity");
        // Selected row indexes come from the grid state; when none is selected, a tip is shown and
        // the form stays open.
        int[] rowKeys = grid.getEntryState().getSelectedRows();
        if (ObjectUtils.isEmpty(rowKeys)) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请先选择操作", "IntegratedOperationListEditPlugin_0", "hdtc-hrdi-formplugin", new Object[0]));
            return;
        }
        IDataModel model = this.getModel();
        List<String> opList = new ArrayList<>(10);
        List<String> errList = new ArrayList<>(10);
        List<String> adList = new ArrayList<>(10);
        for (int rowKey : rowKeys) {
            String code = ConvertUtils.toString(model.getValue("fcode", rowKey));
            String type = ConvertUtils.toString(model.getValue("ftype", rowKey));
            // Any type other than donothing is accepted, and donothing is accepted only for codes
            // in DO_NOTHING_LIST. Other donothing codes go to errList as bare codes for the
            // message and to adList as code!name for a possible return. Example: choosing save,
            // assign_new and custom (the last two of type donothing) gives opList [save!…,
            // assign_new!…] and errList [custom].
            if (!HRStringUtils.equals(type, "donothing")) {
                opList.add(String.join("!", ConvertUtils.toString(model.getValue("fcode", rowKey)),
                        ConvertUtils.toString(model.getValue("fname", rowKey))));
            } else if (DO_NOTHING_LIST.contains(code)) {
                opList.add(String.join("!", ConvertUtils.toString(model.getValue("fcode", rowKey)),
                        ConvertUtils.toString(model.getValue("fname", rowKey))));
            } else {
                errList.add(ConvertUtils.toString(model.getValue("fcode", rowKey)));
                adList.add(String.join("!", ConvertUtils.toString(model.getValue("fcode", rowKey)),
                        ConvertUtils.toString(model.getValue("fname", rowKey))));
            }
        }
        if (CollectionUtils.isNotEmpty(errList)) {
            // Lists the unsupported codes, comma-joined, in the confirmation; its answer comes
            // back to confirmCallBack under the callback id btnok.
            this.getView().showConfirm(
                    String.format(Locale.ROOT,
                            ResManager.loadKDString("目前不支持操作（%1$s）的实时集成，请确认是否已二开扩展支持？",
                            "IntegratedOperationListEditPlugin_1", "hdtc-hrdi-formplugin", new Object[0]),
                            String.join(",", errList)), MessageBoxOptions.OKCancel, ConfirmTypes.Default, new ConfirmCallBackListener("btnok", this));
            // Both lists are cached as JSON because confirmCallBack runs on a later event and
            // reads them back from the cache; adList is stored under the key errList.
            this.getView().getPageCache().put("opList", JSON.toJSONString(opList));
            this.getView().getPageCache().put("errList", JSON.toJSONString(adList));
            this.getView().sendFormAction(this.getView());
        } else {
            // With no unsupported choices, the list goes straight back to the caller as code!name
            // strings and the form closes.
            this.getView().returnDataToParent(opList);
            this.getView().close();
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Only the btnok confirmation is handled here; the cached lists are parsed back from JSON.
        if (HRStringUtils.equals(messageBoxClosedEvent.getCallBackId(), "btnok")) {
            List<String> opList = JSON.parseArray(this.getView().getPageCache().get("opList"), String.class);
            List<String> errList = JSON.parseArray(this.getView().getPageCache().get("errList"), String.class);
            // A Yes result appends the unsupported choices. Any other result still returns the
            // supported ones and closes the form.
            if (messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
                opList.addAll(errList);
            }
            this.getView().returnDataToParent(opList);
            this.getView().close();
        }
    }

}
