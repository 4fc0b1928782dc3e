/*
 * Drives the middle-table sync service on an org middle table mapped onto admin orgs. Each call
 * takes a table, a batch key, a source-system number and rows keyed by hrdisourcesyskey. The
 * service keeps those rows unless a setting turns that off, saves or changes the business data,
 * writes a head log with child logs, and reports failures per key. A later row with a known key is
 * treated as a change, so calls depend on earlier ones.
 */
package kd.hdtc.hrdi.mservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import host.Host;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdi.formplugin.web.middle.MidTableFixture;
import kd.hdtc.hrdi.servicehelper.ServiceFactory;
import kd.sdk.hdtc.hrdbs.model.ApiResponse;

public class IntMidTableServiceImplTest {

	private static final String MID_TABLE = "hrdi_0orgsync";
	private final IIntMidTableService service = ServiceFactory.getService(IIntMidTableService.class);

	@Before
	public void boot() {
		// Maps middle-table fields to admin org fields, including parent to parentorg, so a row's
		// parent number becomes a reference to another org.
		MidTableFixture.bootWithOrgTable(MID_TABLE, "number=number", "name=name", "parent=parentorg", "bsed=bsed");
	}

	private static List<Map<String, Object>> rows(String json) {
		return JSON.parseObject(json, new TypeReference<List<Map<String, Object>>>() { });
	}

	private static DynamicObject org(String number) {
		List<DynamicObject> orgs = Store.query("haos_adminorg", new QFilter[] {new QFilter("number", "=", number)}, null);
		return orgs.isEmpty() ? null : orgs.get(0);
	}

	@Test
	public void firstCallCreatesAdminOrgsAndTheSecondChangesThem() {
		// O2 names O1 as parent, and O1 is created earlier in the same batch, so the reference
		// resolves; K3 is refused for its empty name.
		ApiResponse first = service.syncMidTableData(MID_TABLE, "", "PS", rows("[{\"hrdisourcesyskey\":\"K1\",\"number\":\"O1\",\"name\":\"总部\","
				+ "\"bsed\":\"2024-01-01\"},{\"hrdisourcesyskey\":\"K2\",\"number\":\"O2\",\"name\":\"研发部\",\"parent\":\"O1\"},"
				+ "{\"hrdisourcesyskey\":\"K3\",\"number\":\"O3\",\"name\":\"\"}]"));
		assertEquals("1", first.getFailCount());
		assertEquals("2", first.getSuccessCount());
		assertEquals(Map.of("K3", "name is empty"), first.getErrorMap());
		assertEquals("O1", org("O2").getString("parentorg.number"));
		// Resending K2 under batch key B2 renames O2 in place, so the org count stays at two.
		ApiResponse second = service.syncMidTableData(MID_TABLE, "B2", "PS", rows("[{\"hrdisourcesyskey\":\"K2\",\"number\":\"O2\",\"name\":\"研发中心\","
				+ "\"parent\":\"O1\"}]"));
		assertTrue(second.isSuccess());
		assertEquals("研发中心", org("O2").getString("name"));
		assertEquals(2, Store.query("haos_adminorg", null, null).size());
		List<DynamicObject> midRows = Store.query(MID_TABLE, null, "hrdinumber asc");
		// All four rows from both calls remain; one status is 1 and three are 2, matching one
		// refused and three saved rows.
		assertEquals(List.of("1", "2", "2", "2"), statuses(midRows));
		// There is one head log per call; the first one returned has three children, one per row
		// of the first call.
		List<DynamicObject> logs = Store.query("hrdi_intlog", new QFilter[] {new QFilter("parent", "is null", null)}, null);
		assertEquals(2, logs.size());
		assertEquals(3, Store.query("hrdi_intlog", new QFilter[] {new QFilter("parent", "=", logs.get(0).getPkValue())}, null).size());
	}

	private static List<String> statuses(List<DynamicObject> midRows) {
		List<String> statuses = new ArrayList<>();
		midRows.forEach(row -> statuses.add(row.getString("hrdiintstatus")));
		statuses.sort(null);
		return statuses;
	}

	@Test
	public void changingAnAdminOrgWhoseRowIsGoneFailsThatRowOnly() {
		service.syncMidTableData(MID_TABLE, "", "PS", rows("[{\"hrdisourcesyskey\":\"K1\",\"number\":\"O1\",\"name\":\"总部\"}]"));
		// O1's admin org is deleted directly, so K1 is later treated as a change to data that no
		// longer exists. That row fails, K2 still saves, and O1 is not recreated.
		Store.delete("haos_adminorg", org("O1").getPkValue());
		ApiResponse result = service.syncMidTableData(MID_TABLE, "", "PS", rows("[{\"hrdisourcesyskey\":\"K1\",\"number\":\"O1\",\"name\":\"新总部\"},"
				+ "{\"hrdisourcesyskey\":\"K2\",\"number\":\"O2\",\"name\":\"分部\"}]"));
		assertEquals("1", result.getSuccessCount());
		assertEquals(Map.of("K1", "要变更的业务数据不存在"), result.getErrorMap());
		assertNull(org("O1"));
	}

	@Test
	public void aRefusedRowOfARepeatedNumberIsNotTheParentOfALaterRow() {
		// K2 reuses O1's number but is refused for its empty name, so K3's parent O1 must resolve
		// to the org K1 created, named 总部.
		service.syncMidTableData(MID_TABLE, "", "PS", rows("[{\"hrdisourcesyskey\":\"K1\",\"number\":\"O1\",\"name\":\"总部\"},"
				+ "{\"hrdisourcesyskey\":\"K2\",\"number\":\"O1\",\"name\":\"\"},{\"hrdisourcesyskey\":\"K3\",\"number\":\"O3\",\"name\":\"分部\",\"parent\":\"O1\"}]"));
		assertEquals("总部", org("O3").getString("parentorg.name"));
	}

	@Test
	public void entryFieldsFillAnEntryRowAndADeletedRowIsDeleted() {
		// Defines hbpm_job with entry jobentry holding duty and a scene rule mapping scene types 1
		// and 4 to save and 5 to delete. Through the config form it also builds middle table
		// hrdi_0hbpm_job, with field-tree rows 3 and 5 marked for integration.
		Host.run("define hbpm_job {\"name\":\"职位\",\"kind\":\"basedata\",\"bizappid\":\"HOMSAPP01\",\"fields\":{\"number\":\"text\",\"name\":\"mulilang\"},"
				+ "\"entries\":{\"jobentry\":{\"fields\":{\"duty\":\"text\"}}},\"operations\":{\"save\":\"save\",\"delete\":\"delete\"}}");
		Host.run("insert hrdi_intscenerule {\"number\":\"R_JOB\",\"entityobj\":\"hbpm_job\",\"referencefield\":\"number\","
				+ "\"ruleentry\":[{\"scenetype\":\"1\",\"operate\":\"save\"},{\"scenetype\":\"4\",\"operate\":\"save\"},{\"scenetype\":\"5\",\"operate\":\"delete\"}]}");
		for (String line : new String[] {"open hrdi_midtableconfig", "set entityobj \"hbpm_job\"", "set isintegrationfield true 3", "set isintegrationfield true 5",
				"set number \"MC_JOB\"", "set name \"职位\"", "op save"}) {
			Host.run(line);
		}
		// Sending K1 twice with different duties leaves the latest duty in the first entry row, so
		// the repeat updates the same job.
		for (String duty : new String[] {"写代码", "写文档"}) {
			assertTrue(service.syncMidTableData("hrdi_0hbpm_job", "", "PS", rows("[{\"hrdisourcesyskey\":\"K1\",\"number\":\"J1\",\"jobentry_duty\":\""
					+ duty + "\"}]")).isSuccess());
			assertEquals(duty, Store.query("hbpm_job", null, null).get(0).getDynamicObjectCollection("jobentry").get(0).getString("duty"));
		}
		// A row carrying only the known key and is_delete removes the job.
		assertTrue(service.syncMidTableData("hrdi_0hbpm_job", "", "PS", rows("[{\"hrdisourcesyskey\":\"K1\",\"is_delete\":true}]")).isSuccess());
		assertTrue(Store.query("hbpm_job", null, null).isEmpty());
	}

	@Test
	public void emptyTooManyAndUnknownSourceSystemAreRefused() {
		// Empty and over-500 batches and an unknown source system are refused as a whole, leaving
		// the middle table empty.
		assertEquals("同步集成，数据不能为空", service.syncMidTableData(MID_TABLE, "", "PS", new ArrayList<>()).getMessage());
		List<Map<String, Object>> many = new ArrayList<>();
		for (int i = 0; i < 501; i++) {
			many.add(Map.of("hrdisourcesyskey", "K" + i));
		}
		assertEquals("同步集成，数据不能超过500条", service.syncMidTableData(MID_TABLE, "", "PS", many).getMessage());
		assertEquals("XX在外部系统对应的基础资料不存在", service.syncMidTableData(MID_TABLE, "", "XX", rows("[{\"hrdisourcesyskey\":\"K1\"}]")).getMessage());
		assertTrue(Store.query(MID_TABLE, null, null).isEmpty());
	}

	@Test
	public void middleTableRowsAreNotKeptWhenTheSettingSaysSo() {
		// With is.save.midtable.data at 0 the org is still created, but no middle-table row is
		// kept.
		MidTableFixture.setBaseConfig("is.save.midtable.data", "0");
		assertTrue(service.syncMidTableData(MID_TABLE, "", "PS", rows("[{\"hrdisourcesyskey\":\"K1\",\"number\":\"O1\",\"name\":\"总部\"}]")).isSuccess());
		assertTrue(Store.query(MID_TABLE, null, null).isEmpty());
		assertFalse(org("O1") == null);
		assertNull(org("O9"));
	}
}
