/*
 * Checks that ServiceFactory resolves a service by name or by interface to one shared
 * BaseDataSyncServiceImpl and refuses an interface it has no mapping for.
 */
package kd.hdtc.hrdi.servicehelper;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kd.bos.exception.KDBizException;

public class ServiceFactoryTest {

	@Test
	public void mappedNameGivesItsOneSharedImplementation() {
		Object service = ServiceFactory.getService("IBaseDataSyncService");
		assertTrue(service instanceof kd.hdtc.hrdi.mservice.BaseDataSyncServiceImpl);
		assertTrue(service == ServiceFactory.getService(kd.hdtc.hrdi.mservice.IBaseDataSyncService.class));
	}

	@Test
	public void unmappedServiceIsRefusedByName() {
		KDBizException e = assertThrows(KDBizException.class, () -> ServiceFactory.getService(Runnable.class));
		// The message must start with the simple class name, and it doubles as the assertion text
		// so a failure shows it.
		assertTrue(e.getMessage(), e.getMessage().startsWith("Runnable"));
	}
}
