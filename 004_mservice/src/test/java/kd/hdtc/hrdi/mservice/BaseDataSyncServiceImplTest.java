/*
 * Calls the base-data sync service on source systems keyed by number and checks three things: an
 * existing row is updated, a new one is created, and a row whose name clashes is refused on its
 * own and reported under its key.
 */
package kd.hdtc.hrdi.mservice;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import host.Host;
import host.Store;
import kd.hdtc.hrdi.servicehelper.ServiceFactory;
import kd.sdk.hdtc.hrdbs.model.ApiResponse;

public class BaseDataSyncServiceImplTest {

	@Test
	public void rowsAreSavedByTheUniqueFieldAndFailuresCountedPerRow() {
		Host.boot();
		Host.run("insert hrdi_sourcesys {\"number\":\"S1\",\"name\":\"考勤\"}");
		IBaseDataSyncService service = ServiceFactory.getService(IBaseDataSyncService.class);
		// S1 is renamed to 考勤系统 first, so S2 with the same name is refused while S3 is created:
		// one failure, two successes, two stored rows.
		ApiResponse result = service.syncBasedata("hrdi_sourcesys", "save", "number", JSON.parseObject("[{\"number\":\"S1\",\"name\":\"考勤系统\"},"
				+ "{\"number\":\"S2\",\"name\":\"考勤系统\"},{\"number\":\"S3\",\"name\":\"薪酬\"}]", new TypeReference<List<Map<String, Object>>>() { }));
		assertEquals("1", result.getFailCount());
		assertEquals("2", result.getSuccessCount());
		assertEquals(Map.of("S2", "“名称” 值 考勤系统 已存在，请输入其他值。"), result.getErrorMap());
		assertEquals(2, Store.query("hrdi_sourcesys", null, null).size());
		assertEquals("考勤系统", Store.query("hrdi_sourcesys", null, "number asc").get(0).getString("name"));
	}
}
