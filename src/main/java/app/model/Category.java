/*
 * Holds one bill category's code, label and normal and selected icon ids; the four-argument
 * constructor takes selectedIconId before iconId.
 */
package app.model;

/**
 * 账单分类
 *
 */
public class Category {
	public String name;

	public String code;
	public int iconId;
	public int selectedIconId;

	public Category() {
		name = "";
		iconId = 0;
	}

	public Category(String code, String name, int selectedIconId, int iconId) {
		this.name = name;
		this.code = code;
		this.iconId = iconId;
		this.selectedIconId = selectedIconId;
	}
}
