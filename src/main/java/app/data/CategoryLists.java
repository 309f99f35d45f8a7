/*
 * Supplies the fixed income and expense categories as Category objects, each pairing a string
 * code, a display label and two drawable ids. A new list is built on every call, so a caller can
 * sort or edit its copy without affecting other callers.
 */
package app.data;

import app.model.Category;
import app.res.R;

import java.util.ArrayList;

public class CategoryLists {
    public static ArrayList<Category> getIncomeCategories() {
        // Income codes run from "100" to "105", so they never overlap the expense codes "1" to
        // "31" and the two lists share no code.
        ArrayList<Category> list = new ArrayList<Category>();
        // The third constructor argument is the selected icon and the fourth the normal one,
        // matching Category's parameter order; swapping them would invert which drawable is stored
        // as the selected one.
        list.add(new Category("100", "工资", R.drawable.ic_salary_selected, R.drawable.ic_salary));
        list.add(new Category("101", "兼职", R.drawable.ic_part_time_selected, R.drawable.ic_part_time));
        list.add(new Category("102", "理财", R.drawable.ic_finance_selected, R.drawable.ic_finance));
        list.add(new Category("103", "股票", R.drawable.ic_stock_selected, R.drawable.ic_stock));
        list.add(new Category("104", "基金", R.drawable.ic_fund_selected, R.drawable.ic_fund));
        list.add(new Category("105", "礼金", R.drawable.ic_cash_gift_selected, R.drawable.ic_cash_gift));
        return list;
    }

    /**
     * Each call allocates 31 new Category objects, and their positions follow the order of the add
     * calls below, not the numeric value of the code.
     */
    public static ArrayList<Category> getExpenseCategories() {
        ArrayList<Category> list = new ArrayList<Category>();

        // Codes are strings, so a caller sorting by code would put "10" before "2"; keep that in
        // mind when relying on code order instead of list order.
        list.add(new Category("1", "餐饮", R.drawable.ic_food_selected, R.drawable.ic_food));
        list.add(new Category("2", "购物", R.drawable.ic_shopping_selected, R.drawable.ic_shopping));
        list.add(new Category("3", "日用", R.drawable.ic_daily_selected, R.drawable.ic_daily));
        list.add(new Category("4", "交通", R.drawable.ic_transport_selected, R.drawable.ic_transport));
        list.add(new Category("5", "娱乐", R.drawable.ic_entertainment_selected, R.drawable.ic_entertainment));
        list.add(new Category("6", "通讯", R.drawable.ic_communication_selected, R.drawable.ic_communication));
        list.add(new Category("7", "服饰", R.drawable.ic_clothing_selected, R.drawable.ic_clothing));
        list.add(new Category("8", "美容", R.drawable.ic_beauty_selected, R.drawable.ic_beauty));
        list.add(new Category("9", "汽车", R.drawable.ic_car_selected, R.drawable.ic_car));
        list.add(new Category("10", "医疗", R.drawable.ic_medical_selected, R.drawable.ic_medical));
        list.add(new Category("11", "书籍", R.drawable.ic_books_selected, R.drawable.ic_books));
        list.add(new Category("12", "学习", R.drawable.ic_study_selected, R.drawable.ic_study));
        list.add(new Category("13", "宠物", R.drawable.ic_pet_selected, R.drawable.ic_pet));
        list.add(new Category("14", "礼物", R.drawable.ic_gift_selected, R.drawable.ic_gift));
        list.add(new Category("15", "办公", R.drawable.ic_office_selected, R.drawable.ic_office));
        list.add(new Category("16", "维修", R.drawable.ic_repair_selected, R.drawable.ic_repair));
        list.add(new Category("17", "蔬菜", R.drawable.ic_vegetable_selected, R.drawable.ic_vegetable));
        list.add(new Category("18", "水果", R.drawable.ic_fruit_selected, R.drawable.ic_fruit));
        list.add(new Category("19", "零食", R.drawable.ic_snack_selected, R.drawable.ic_snack));
        list.add(new Category("20", "运动", R.drawable.ic_sport_selected, R.drawable.ic_sport));
        list.add(new Category("21", "住房", R.drawable.ic_housing_selected, R.drawable.ic_housing));
        list.add(new Category("22", "家具", R.drawable.ic_furniture_selected, R.drawable.ic_furniture));
        list.add(new Category("23", "孩子", R.drawable.ic_children_selected, R.drawable.ic_children));
        list.add(new Category("24", "人情", R.drawable.ic_favor_selected, R.drawable.ic_favor));
        list.add(new Category("25", "社交", R.drawable.ic_social_selected, R.drawable.ic_social));
        list.add(new Category("26", "旅行", R.drawable.ic_travel_selected, R.drawable.ic_travel));
        list.add(new Category("27", "烟酒", R.drawable.ic_tobacco_alcohol_selected, R.drawable.ic_tobacco_alcohol));
        list.add(new Category("28", "数码", R.drawable.ic_digital_selected, R.drawable.ic_digital));
        list.add(new Category("29", "捐赠", R.drawable.ic_donation_selected, R.drawable.ic_donation));
        list.add(new Category("30", "彩票", R.drawable.ic_lottery_selected, R.drawable.ic_lottery));
        // Last expense entry; a new category goes after it with code "32", so that no existing
        // code is reused for a different label.
        list.add(new Category("31", "快递", R.drawable.ic_express_selected, R.drawable.ic_express));

        return list;
    }
}
