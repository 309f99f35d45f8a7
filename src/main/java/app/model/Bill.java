package app.model;

public class Bill {
	public String recordId;
	public String amount;
	/**
	 * Flags are strings; a new Bill starts with these values.
	 */
	public String isExpense = "1";
	public String status = "0";
	public String syncFlag = "1";
	public String date;
	public String remark;
}
