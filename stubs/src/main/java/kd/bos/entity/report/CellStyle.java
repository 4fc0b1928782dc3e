/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.report;

/** The style of one cell of a grid: its row, its field and its colour. */
public class CellStyle {

	private int row;
	private String fieldKey;
	private String foreColor;
	private String styles;

	public void setRow(int row) {
		this.row = row;
	}

	public void setFieldKey(String fieldKey) {
		this.fieldKey = fieldKey;
	}

	public void setForeColor(String foreColor) {
		this.foreColor = foreColor;
	}

	/** Fixes the style text from the colour set so far. */
	public void setStyles() {
		this.styles = foreColor == null ? "" : "color:" + foreColor;
	}

	@Override
	public String toString() {
		return "row " + row + " " + fieldKey + " " + styles;
	}
}
