/*
 * Plain mutable record for one bill entry; amount defaults to "0", accountType to "0" and syncFlag
 * to "1".
 */
package app.model;

public class Bill {
	public String detailId;
	public String amount = "0";
	public String type;
	public String accountType = "0";
	public String syncFlag = "1";
	public String day;
	public String remark;
}
