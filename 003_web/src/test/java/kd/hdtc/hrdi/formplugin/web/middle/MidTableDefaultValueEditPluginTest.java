/*
 * Tests the default value editor hrdi_defaultvalue against a defined entity hrdi_0short, which has
 * a text of length 4, a date, a combo with two items and a multilanguage field of length 4. editor
 * shows the form over the opened whitelist form with entityNumber and fieldNumber params, and the
 * editor shows the input control for the field's type. On btnok the length is checked, and the
 * value is returned as text as the editor closes.
 */
package kd.hdtc.hrdi.formplugin.web.middle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import host.Form;
import host.Host;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.form.field.ComboEdit;

public class MidTableDefaultValueEditPluginTest {

    @Before
    public void boot() {
        Host.boot();
        Host.run("define hrdi_0short {\"name\":\"短文本\",\"fields\":{\"code\":{\"type\":\"text\",\"max\":4},\"birth\":\"date\","
                + "\"kind\":{\"type\":\"combo\",\"items\":{\"1\":\"甲\",\"2\":\"乙\"}},\"title\":{\"type\":\"mulilang\",\"max\":4}}}");
        // The whitelist form only serves as a parent to show the editor from.
        Host.run("open hrdi_whitelistofop");
    }

    /**
     * showForm puts the editor on top, so Form.top() after it is the editor.
     */
    private Form editor(String field) {
        Form.top().showForm(param(field));
        return Form.top();
    }

    private static kd.bos.form.FormShowParameter param(String field) {
        kd.bos.form.FormShowParameter param = new kd.bos.form.FormShowParameter();
        param.setFormId("hrdi_defaultvalue");
        param.setCustomParam("entityNumber", "hrdi_0short");
        param.setCustomParam("fieldNumber", field);
        return param;
    }

    @Test
    public void textIsCheckedInUtf8BytesAndReturned() {
        Form parent = Form.top();
        Form editor = editor("code");
        assertTrue(editor.isVisible("textprop"));
        assertFalse(editor.isVisible("dateprop"));
        // Two Chinese characters take six UTF-8 bytes, which is over the limit of 4, so the editor
        // stays open.
        Host.run("set textprop \"代码\"");
        Host.run("click btnok");
        assertEquals("输入长度超长，最大长度：4", editor.getMessages().get(0));
        assertFalse(editor.isClosed());
        // ABCD is exactly 4 bytes and passes.
        Host.run("set textprop \"ABCD\"");
        Host.run("click btnok");
        assertTrue(editor.isClosed());
        assertEquals("ABCD", editor.getReturnData());
        // After the editor closes, the parent is the top form again.
        assertEquals(parent, Form.top());
    }

    @Test
    public void multiLanguageTextIsCheckedInEachLanguage() {
        Form editor = editor("title");
        // AB fits, but the en_US value ABCDE is 5 long, and one language over the limit is enough
        // to block it.
        OrmLocaleValue title = new OrmLocaleValue("AB");
        title.put("en_US", "ABCDE");
        editor.getModel().setValue("mulilangtextprop", title);
        Host.run("click btnok");
        assertFalse(editor.isClosed());
        assertEquals("输入长度超长，最大长度：4", editor.getMessages().get(0));
    }

    @Test
    public void dateComesBackAsTextAndComboGetsTheFieldsItems() {
        Form editor = editor("birth");
        // The date comes back as the same text it was set with.
        Host.run("set dateprop \"2024-03-05\"");
        Host.run("click btnok");
        assertEquals("2024-03-05", editor.getReturnData());
        editor = editor("kind");
        // The combo is given the two items defined for kind.
        assertEquals(2, ((ComboEdit) editor.getControl("comboprop")).getComboItems().size());
    }

    @Test
    public void missingFieldNumberIsAnError() {
        // An empty fieldNumber gives an error message and shows no input control.
        Form editor = editor("");
        assertEquals("实体对象或者字段标识为空，无法设置默认值。", editor.getMessages().get(0));
        assertFalse(editor.isVisible("textprop"));
    }
}
