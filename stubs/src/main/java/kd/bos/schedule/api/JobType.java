/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.schedule.api;

public enum JobType {
	REALTIME, BIZ
}
