/*
 * Groups integer resource handles into twelve nested holder classes, none of which code outside
 * ResourceIds can instantiate, since each has only a private constructor. Some fields copy an
 * entry from the R class in app.res, such as layouts, view ids, strings, drawables, animations and
 * colors, and the rest are numbered integer literals. There are no methods, so there is no call
 * order to keep. The JVM initializes a nested class the first time one of its fields is read, and
 * the R-derived fields are copied at that moment. The one link between groups is between Attr and
 * Styleable: Styleable.id lists the Attr values in order, and the styleable fields are positions
 * in that array.
 */
package app.res;

/**
 * The outer class is final and its only member besides the private constructor is a set of nested
 * holders, so it acts purely as a namespace, as in ResourceIds.StringRes.ok. Each nested holder is
 * initialized separately and only when first touched, so reading a StringRes field does not run
 * the initializers of Drawable2 or Dimen.
 */
public final class ResourceIds {

    // Suppress default constructor for noninstantiability
    private ResourceIds()
    {
    }

    /**
     * Holds twenty-three numbered literals, attr1 to attr23. The same 23 numbers appear in this
     * order in Styleable.id, and the Styleable index fields rely on that match. Changing a value
     * here without changing the same slot there, or inserting a field in the middle, breaks the
     * pairing of styleableN with attrN.
     */
    public static final class Attr
    {
        /**
         * As with every holder in this file, the private constructor leaves the static fields as
         * the only way in. Java still lets code inside ResourceIds call it, because a top-level
         * class can reach the private members of its nested classes, so the constructor only keeps
         * out code in other classes.
         */
        private Attr()
        {
        }

        /**
         * None of the fields in this file are final. The compiler does not inline them into
         * callers as constants, so every use reads the field at run time. None of them can serve
         * as a case label in a switch statement, so dispatching on these values needs if/else
         * chains or a lookup map.
         */
        public static int attr1 = 2130903076;
        public static int attr2 = 2130903246;
        public static int attr3 = 2130903247;
        public static int attr4 = 2130903352;
        /**
         * From attr5 to attr23 the values rise by one each: attr5 is 2130903399 and attr23 is
         * 2130903399 + 18 = 2130903417. The first four fields are spread apart, with attr2 and
         * attr3 adjacent at 2130903246 and 2130903247.
         */
        public static int attr5 = 2130903399;
        public static int attr6 = 2130903400;
        public static int attr7 = 2130903401;
        public static int attr8 = 2130903402;
        public static int attr9 = 2130903403;
        public static int attr10 = 2130903404;
        public static int attr11 = 2130903405;
        public static int attr12 = 2130903406;
        public static int attr13 = 2130903407;
        public static int attr14 = 2130903408;
        public static int attr15 = 2130903409;
        public static int attr16 = 2130903410;
        public static int attr17 = 2130903411;
        public static int attr18 = 2130903412;
        public static int attr19 = 2130903413;
        public static int attr20 = 2130903414;
        public static int attr21 = 2130903415;
        public static int attr22 = 2130903416;
        /**
         * This is the last of the group. Its value, 2130903417, is also the final element of
         * Styleable.id, at index 22, which is the value of Styleable.styleable23. Adding an attr24
         * stays consistent only if the same number is appended to that array and a styleable24
         * equal to 23 is added.
         */
        public static int attr23 = 2130903417;
    }

    /**
     * Holds twenty-one numbered literals and no reference to R. Fields assigned from R follow
     * whatever the R class holds when the holder is initialized. These numbers are fixed in the
     * source, so a change to R does not reach them.
     */
    public static final class Bool
    {
        private Bool()
        {
        }

        /**
         * bool1 through bool10 run without gaps: bool1 is 2131099648 and bool10 is 2131099648 + 9
         * = 2131099657. The blank lines after bool6, bool8 and bool9 only separate groups
         * visually, and the values stay one apart across them.
         */
        public static int bool1 = 2131099648;
        public static int bool2 = 2131099649;
        public static int bool3 = 2131099650;
        public static int bool4 = 2131099651;
        public static int bool5 = 2131099652;
        public static int bool6 = 2131099653;

        public static int bool7 = 2131099654;
        public static int bool8 = 2131099655;

        public static int bool9 = 2131099656;

        public static int bool10 = 2131099657;
        /**
         * From bool11 on, the values no longer follow on from bool10 (2131099657, then
         * 2131099739). Further jumps come at bool13 and bool20, so no field here can be derived
         * from another by adding a fixed offset.
         */
        public static int bool11 = 2131099739;
        public static int bool12 = 2131099740;
        public static int bool13 = 2131099757;
        public static int bool14 = 2131099758;
        public static int bool15 = 2131099759;
        public static int bool16 = 2131099760;
        public static int bool17 = 2131099761;
        public static int bool18 = 2131099762;
        public static int bool19 = 2131099763;
        public static int bool20 = 2131099779;
        public static int bool21 = 2131099780;
    }

    /**
     * Holds two named fields copied from R.color and then fifty numbered literals. The literals
     * are not in numeric order: color25 (2131034145) is lower than color1 (2131034189), so a
     * field's number says nothing about where its value sits among the others.
     */
    public static final class Color2
    {
        private Color2()
        {
        }
        /**
         * Assigned from R.color.text_selected when Color2 is first initialized. Being an int, the
         * value itself is stored, so Color2.text_selected and R.color.text_selected hold the same
         * number from then on unless one of them is reassigned.
         */
        public static int text_selected = R.color.text_selected;
        /**
         * This is the counterpart of text_selected and is taken from R.color.text_normal in the
         * same way. The two are linked only by naming, and nothing in this class chooses between
         * them.
         */
        public static int text_normal = R.color.text_normal;


        /**
         * color1 to color3 are consecutive (2131034189 to 2131034191), and color4 starts a new run
         * at 2131034204, so gaps appear between small runs throughout this group.
         */
        public static int color1 = 2131034189;
        public static int color2 = 2131034190;
        public static int color3 = 2131034191;
        public static int color4 = 2131034204;
        public static int color5 = 2131034205;
        public static int color6 = 2131034206;
        public static int color7 = 2131034207;
        public static int color8 = 2131034210;
        public static int color9 = 2131034211;
        public static int color10 = 2131034220;
        public static int color11 = 2131034221;
        public static int color12 = 2131034228;
        public static int color13 = 2131034235;
        public static int color14 = 2131034236;
        public static int color15 = 2131034237;
        public static int color16 = 2131034238;
        public static int color17 = 2131034239;
        public static int color18 = 2131034240;
        public static int color19 = 2131034241;
        public static int color20 = 2131034242;
        public static int color21 = 2131034243;
        public static int color22 = 2131034246;
        public static int color23 = 2131034247;
        public static int color24 = 2131034248;
        /**
         * color25 to color50 start from a lower base than color1 to color24, beginning at
         * 2131034145. Within that stretch, color28 to color38 rise by one each, from 2131034156 to
         * 2131034166.
         */
        public static int color25 = 2131034145;
        public static int color26 = 2131034146;
        public static int color27 = 2131034147;
        public static int color28 = 2131034156;
        public static int color29 = 2131034157;
        public static int color30 = 2131034158;
        public static int color31 = 2131034159;
        public static int color32 = 2131034160;
        public static int color33 = 2131034161;
        public static int color34 = 2131034162;
        public static int color35 = 2131034163;
        public static int color36 = 2131034164;
        public static int color37 = 2131034165;
        public static int color38 = 2131034166;
        public static int color39 = 2131034173;
        public static int color40 = 2131034176;
        public static int color41 = 2131034177;
        public static int color42 = 2131034178;
        public static int color43 = 2131034179;
        public static int color44 = 2131034180;
        public static int color45 = 2131034183;
        public static int color46 = 2131034184;
        public static int color47 = 2131034185;
        public static int color48 = 2131034186;
        public static int color49 = 2131034187;
        public static int color50 = 2131034188;


    }

    /**
     * Despite its name, every named field here comes from R.id, which holds the ids of views and
     * tags, not from R.drawable. Only the numbered drawable1 to drawable277 are literals. The
     * R.drawable references in this file sit in Dimen instead.
     */
    public static final class Drawable2
    {
        private Drawable2()
        {
        }
        public static int main_container = R.id.main_container;
        /**
         * The four tabs (bill, stat, tools, mine) each get a container id, an icon id and a text
         * id, laid out as three parallel runs of four fields in the same tab order. The order
         * matches by name only; the values come from separate R.id entries.
         */
        public static int tab_bill = R.id.tab_bill;
        public static int tab_stat = R.id.tab_stat;
        public static int tab_tools = R.id.tab_tools;
        public static int tab_mine = R.id.tab_mine;
        public static int tab_bill_icon = R.id.tab_bill_icon;
        public static int tab_stat_icon = R.id.tab_stat_icon;
        public static int tab_tools_icon = R.id.tab_tools_icon;
        public static int tab_mine_icon = R.id.tab_mine_icon;
        public static int tab_bill_text = R.id.tab_bill_text;
        public static int tab_stat_text = R.id.tab_stat_text;
        public static int tab_tools_text = R.id.tab_tools_text;
        public static int tab_mine_text = R.id.tab_mine_text;
        public static int btn_add_bill = R.id.btn_add_bill;
        public static int logged_in_layout = R.id.logged_in_layout;
        public static int logged_out_layout = R.id.logged_out_layout;
        public static int login_button = R.id.login_button;
        public static int expense_button = R.id.expense_button;
        public static int income_button = R.id.income_button;
        public static int type_one_layout = R.id.type_one_layout;
        public static int type_two_layout = R.id.type_two_layout;
        public static int export_button = R.id.export_button;
        /**
         * The time_, day_ and week_ ids come in numbered pairs and triples (one, two, three).
         * Those words are parts of separate names, not indexes, so no array or loop form of them
         * exists here and each must be named directly.
         */
        public static int time_tab_one = R.id.time_tab_one;
        public static int time_tab_two = R.id.time_tab_two;
        public static int time_tab_three = R.id.time_tab_three;
        public static int time_indicator_two = R.id.time_indicator_two;
        public static int time_indicator_three = R.id.time_indicator_three;
        public static int day_tab_one = R.id.day_tab_one;
        public static int day_tab_two = R.id.day_tab_two;
        public static int week_text_one = R.id.week_text_one;
        public static int week_text_two = R.id.week_text_two;
        public static int week_indicator_one = R.id.week_indicator_one;
        public static int week_indicator_two = R.id.week_indicator_two;
        /**
         * title_text maps to R.id.title_text, and Id.title_text reads the same R entry. Both names
         * give the same number, so either can be used for the same view.
         */
        public static int title_text = R.id.title_text;
        public static int subtitle_text = R.id.subtitle_text;
        public static int pie_button = R.id.pie_button;
        public static int line_button = R.id.line_button;
        public static int line_chart = R.id.line_chart;
        public static int pie_chart = R.id.pie_chart;
        public static int total_text = R.id.total_text;
        public static int average_text = R.id.average_text;
        public static int rank_title_text = R.id.rank_title_text;
        public static int rank_list = R.id.rank_list;
        public static int line_chart_points = R.id.line_chart_points;
        public static int rank_icon = R.id.rank_icon;
        public static int rank_name = R.id.rank_name;
        public static int rank_amount = R.id.rank_amount;
        public static int rank_percent = R.id.rank_percent;
        public static int rank_indicator = R.id.rank_indicator;
        public static int rank_progress = R.id.rank_progress;
        public static int dialog_root = R.id.dialog_root;
        public static int login_item = R.id.login_item;
        public static int avatar_image = R.id.avatar_image;
        public static int nickname_text = R.id.nickname_text;
        public static int vip_expire_text = R.id.vip_expire_text;
        public static int month_stats_layout = R.id.month_stats_layout;
        public static int month_text = R.id.month_text;
        /**
         * Income, expense and balance each have two text ids, an int one and a decimal one, six
         * fields in all. Each comes from its own R.id entry, so there is no arithmetic relation
         * between the int and decimal ids of one amount.
         */
        public static int income_int_text = R.id.income_int_text;
        public static int income_decimal_text = R.id.income_decimal_text;
        public static int expense_int_text = R.id.expense_int_text;
        public static int expense_decimal_text = R.id.expense_decimal_text;
        public static int balance_int_text = R.id.balance_int_text;
        public static int balance_decimal_text = R.id.balance_decimal_text;
        public static int vip_right_item = R.id.vip_right_item;
        public static int web_page_item = R.id.web_page_item;
        public static int about_item = R.id.about_item;
        public static int invite_item = R.id.invite_item;
        public static int setting_item = R.id.setting_item;
        public static int dialog_url_text = R.id.dialog_url_text;
        public static int dialog_cancel = R.id.dialog_cancel;
        public static int dialog_copy = R.id.dialog_copy;
        public static int title_back = R.id.title_back;
        public static int invoice_item = R.id.invoice_item;
        public static int mortgage_item = R.id.mortgage_item;
        public static int exchange_rate_item = R.id.exchange_rate_item;
        /**
         * last_click_time, tag_click_time and tag_last_click all take R.id.tag_click_time, and
         * Id.tag_click_time shares it too. Once their holders are initialized, these names carry
         * one number, so a lookup keyed by one finds what was stored under any of the others.
         */
        public static int last_click_time = R.id.tag_click_time;

        public static int loading_text = R.id.loading_text;
        public static int loading_arrow = R.id.loading_arrow;
        public static int loading_progress = R.id.loading_progress;
        /**
         * From jizhang_root to jizhang_key_ok, every field takes the R.id entry of the same name
         * with no aliasing. A rename on either side therefore has to be made in both places to
         * keep names and entries aligned.
         */
        public static int jizhang_root = R.id.jizhang_root;
        public static int jizhang_back = R.id.jizhang_back;
        public static int jizhang_tab_income = R.id.jizhang_tab_income;
        public static int jizhang_tab_expense = R.id.jizhang_tab_expense;
        public static int jizhang_indicator_income = R.id.jizhang_indicator_income;
        public static int jizhang_indicator_expense = R.id.jizhang_indicator_expense;
        public static int jizhang_category_grid = R.id.jizhang_category_grid;
        public static int jizhang_input_panel = R.id.jizhang_input_panel;
        public static int jizhang_remark = R.id.jizhang_remark;
        public static int jizhang_amount = R.id.jizhang_amount;
        public static int jizhang_key_date = R.id.jizhang_key_date;
        public static int jizhang_date_text = R.id.jizhang_date_text;
        public static int jizhang_key_account = R.id.jizhang_key_account;
        public static int jizhang_account_text = R.id.jizhang_account_text;
        /**
         * The ten digit keys are separate R.id entries, and nothing here makes their values
         * consecutive or ordered. A digit's id cannot be computed as jizhang_key_0 plus the digit;
         * each key has to be matched to its digit by comparing with each field.
         */
        public static int jizhang_key_0 = R.id.jizhang_key_0;
        public static int jizhang_key_1 = R.id.jizhang_key_1;
        public static int jizhang_key_2 = R.id.jizhang_key_2;
        public static int jizhang_key_3 = R.id.jizhang_key_3;
        public static int jizhang_key_4 = R.id.jizhang_key_4;
        public static int jizhang_key_5 = R.id.jizhang_key_5;
        public static int jizhang_key_6 = R.id.jizhang_key_6;
        public static int jizhang_key_7 = R.id.jizhang_key_7;
        public static int jizhang_key_8 = R.id.jizhang_key_8;
        public static int jizhang_key_9 = R.id.jizhang_key_9;
        public static int jizhang_key_dot = R.id.jizhang_key_dot;
        public static int jizhang_key_plus = R.id.jizhang_key_plus;
        public static int jizhang_key_minus = R.id.jizhang_key_minus;
        public static int jizhang_key_delete = R.id.jizhang_key_delete;
        public static int jizhang_key_clear = R.id.jizhang_key_clear;
        public static int jizhang_key_ok = R.id.jizhang_key_ok;
        /**
         * item_category_icon and item_category_name read different R.id entries from
         * Id.category_icon and Id.category_name. The similar names do not mean a shared value.
         */
        public static int item_category_icon = R.id.item_category_icon;
        public static int item_category_name = R.id.item_category_name;
        public static int tag_category_item = R.id.tag_category_item;
        public static int tag_click_time = R.id.tag_click_time;
        public static int pop_account_cash = R.id.pop_account_cash;
        public static int pop_account_alipay = R.id.pop_account_alipay;
        public static int pop_account_bank = R.id.pop_account_bank;
        public static int pop_account_weixin = R.id.pop_account_weixin;
        public static int pop_account_cancel = R.id.pop_account_cancel;

        /**
         * From et_contact to btn_edit, each field takes the R.id entry of the same name, unlike
         * tag_last_click below, which reads the entry named tag_click_time.
         */
        public static int et_contact = R.id.et_contact;
        public static int et_content = R.id.et_content;

        public static int et_rmb = R.id.et_rmb;
        public static int et_usd = R.id.et_usd;
        public static int et_hkd = R.id.et_hkd;
        public static int btn_back = R.id.btn_back;
        public static int tv_title = R.id.tv_title;
        public static int list_view = R.id.list_view;
        public static int btn_add = R.id.btn_add;
        public static int tv_item_title = R.id.tv_item_title;
        public static int tv_item_tax_no = R.id.tv_item_tax_no;
        public static int field_title = R.id.field_title;
        public static int field_tax_no = R.id.field_tax_no;
        public static int field_company_addr = R.id.field_company_addr;
        public static int field_telephone = R.id.field_telephone;
        public static int field_bank_name = R.id.field_bank_name;
        public static int field_bank_no = R.id.field_bank_no;
        public static int btn_submit = R.id.btn_submit;
        public static int btn_delete = R.id.btn_delete;
        public static int btn_edit = R.id.btn_edit;
        /**
         * This is the third name in Drawable2 for R.id.tag_click_time. It is equal to
         * last_click_time and tag_click_time, so comparing a stored key against any of the three
         * gives the same result.
         */
        public static int tag_last_click = R.id.tag_click_time;

        /**
         * drawable1 to drawable277 are literals with no tie to R. drawable4 to drawable25 run one
         * apart, from 2131230869 to 2131230890, and the sequence jumps between such runs.
         */
        public static int drawable1 = 2131230842;
        public static int drawable2 = 2131230856;
        public static int drawable3 = 2131230867;
        public static int drawable4 = 2131230869;
        public static int drawable5 = 2131230870;
        public static int drawable6 = 2131230871;
        public static int drawable7 = 2131230872;
        public static int drawable8 = 2131230873;
        public static int drawable9 = 2131230874;
        public static int drawable10 = 2131230875;
        public static int drawable11 = 2131230876;
        public static int drawable12 = 2131230877;
        public static int drawable13 = 2131230878;
        public static int drawable14 = 2131230879;
        public static int drawable15 = 2131230880;
        public static int drawable16 = 2131230881;
        public static int drawable17 = 2131230882;
        public static int drawable18 = 2131230883;
        public static int drawable19 = 2131230884;
        public static int drawable20 = 2131230885;
        public static int drawable21 = 2131230886;
        public static int drawable22 = 2131230887;
        public static int drawable23 = 2131230888;
        public static int drawable24 = 2131230889;
        public static int drawable25 = 2131230890;
        public static int drawable26 = 2131230896;
        public static int drawable27 = 2131230941;
        public static int drawable28 = 2131230942;
        public static int drawable29 = 2131230943;
        public static int drawable30 = 2131230944;
        public static int drawable31 = 2131230945;
        public static int drawable32 = 2131230946;
        public static int drawable33 = 2131230947;
        public static int drawable34 = 2131230948;
        public static int drawable35 = 2131230949;
        public static int drawable36 = 2131230950;
        public static int drawable37 = 2131230951;
        public static int drawable38 = 2131230952;
        public static int drawable39 = 2131230953;
        public static int drawable40 = 2131230954;
        public static int drawable41 = 2131230955;
        public static int drawable42 = 2131230956;
        public static int drawable43 = 2131230957;
        public static int drawable44 = 2131230958;
        public static int drawable45 = 2131230959;
        public static int drawable46 = 2131230960;
        public static int drawable47 = 2131230961;
        public static int drawable48 = 2131230962;
        public static int drawable49 = 2131230963;
        public static int drawable50 = 2131230964;
        public static int drawable51 = 2131230965;
        public static int drawable52 = 2131230966;
        public static int drawable53 = 2131231002;
        public static int drawable54 = 2131231003;
        public static int drawable55 = 2131231004;
        public static int drawable56 = 2131231005;
        public static int drawable57 = 2131231006;
        public static int drawable58 = 2131231007;
        public static int drawable59 = 2131231008;
        public static int drawable60 = 2131231009;
        public static int drawable61 = 2131231011;
        public static int drawable62 = 2131231012;
        public static int drawable63 = 2131231013;
        public static int drawable64 = 2131231014;
        public static int drawable65 = 2131231015;
        public static int drawable66 = 2131231016;
        public static int drawable67 = 2131231017;
        public static int drawable68 = 2131231019;
        public static int drawable69 = 2131231021;
        public static int drawable70 = 2131231022;
        public static int drawable71 = 2131231023;
        public static int drawable72 = 2131231024;
        public static int drawable73 = 2131231025;
        public static int drawable74 = 2131231026;
        public static int drawable75 = 2131231030;
        public static int drawable76 = 2131231031;
        public static int drawable77 = 2131231032;
        public static int drawable78 = 2131231035;
        public static int drawable79 = 2131231036;
        public static int drawable80 = 2131231041;
        public static int drawable81 = 2131231047;
        public static int drawable82 = 2131231050;
        public static int drawable83 = 2131231052;
        public static int drawable84 = 2131231053;
        public static int drawable85 = 2131231054;
        public static int drawable86 = 2131231069;
        public static int drawable87 = 2131231070;
        public static int drawable88 = 2131231071;
        public static int drawable89 = 2131231072;
        public static int drawable90 = 2131231073;
        public static int drawable91 = 2131231074;
        public static int drawable92 = 2131231075;
        public static int drawable93 = 2131231076;
        public static int drawable94 = 2131231077;
        public static int drawable95 = 2131231078;
        public static int drawable96 = 2131231079;
        public static int drawable97 = 2131231080;
        public static int drawable98 = 2131231085;
        public static int drawable99 = 2131231086;
        public static int drawable100 = 2131231087;
        public static int drawable101 = 2131231091;
        public static int drawable102 = 2131231092;
        public static int drawable103 = 2131231093;
        public static int drawable104 = 2131231094;
        public static int drawable105 = 2131231095;
        public static int drawable106 = 2131231096;
        public static int drawable107 = 2131231097;
        public static int drawable108 = 2131231098;
        public static int drawable109 = 2131231099;
        public static int drawable110 = 2131231100;
        public static int drawable111 = 2131231101;
        public static int drawable112 = 2131231102;
        public static int drawable113 = 2131231103;
        public static int drawable114 = 2131231104;
        public static int drawable115 = 2131231105;
        public static int drawable116 = 2131231110;
        public static int drawable117 = 2131231111;
        public static int drawable118 = 2131231129;
        public static int drawable119 = 2131231135;
        public static int drawable120 = 2131231156;
        public static int drawable121 = 2131231161;
        public static int drawable122 = 2131231162;
        public static int drawable123 = 2131231163;
        public static int drawable124 = 2131231164;
        public static int drawable125 = 2131231165;
        public static int drawable126 = 2131231169;
        public static int drawable127 = 2131231170;
        public static int drawable128 = 2131231172;
        public static int drawable129 = 2131231178;
        public static int drawable130 = 2131231179;
        public static int drawable131 = 2131231190;
        public static int drawable132 = 2131231191;
        public static int drawable133 = 2131231192;
        public static int drawable134 = 2131231196;
        public static int drawable135 = 2131231197;
        public static int drawable136 = 2131231198;
        public static int drawable137 = 2131231199;
        public static int drawable138 = 2131231200;
        public static int drawable139 = 2131231201;
        public static int drawable140 = 2131231202;
        public static int drawable141 = 2131231203;
        public static int drawable142 = 2131231204;
        public static int drawable143 = 2131231205;
        public static int drawable144 = 2131231206;
        public static int drawable145 = 2131231207;
        public static int drawable146 = 2131231208;
        public static int drawable147 = 2131231209;
        public static int drawable148 = 2131231210;
        public static int drawable149 = 2131231211;
        public static int drawable150 = 2131231212;
        public static int drawable151 = 2131231213;
        public static int drawable152 = 2131231214;
        public static int drawable153 = 2131231215;
        public static int drawable154 = 2131231216;
        public static int drawable155 = 2131231217;
        public static int drawable156 = 2131231218;
        public static int drawable157 = 2131231219;
        public static int drawable158 = 2131231220;
        public static int drawable159 = 2131231221;
        public static int drawable160 = 2131231222;
        public static int drawable161 = 2131231223;
        public static int drawable162 = 2131231224;
        public static int drawable163 = 2131231225;
        public static int drawable164 = 2131231226;
        public static int drawable165 = 2131231227;
        public static int drawable166 = 2131231228;
        public static int drawable167 = 2131231229;
        public static int drawable168 = 2131231230;
        public static int drawable169 = 2131231231;
        public static int drawable170 = 2131231232;
        public static int drawable171 = 2131231233;
        public static int drawable172 = 2131231234;
        public static int drawable173 = 2131231235;
        public static int drawable174 = 2131231236;
        public static int drawable175 = 2131231237;
        public static int drawable176 = 2131231238;
        public static int drawable177 = 2131231239;
        public static int drawable178 = 2131231240;
        public static int drawable179 = 2131231241;
        public static int drawable180 = 2131231242;
        public static int drawable181 = 2131231243;
        public static int drawable182 = 2131231244;
        public static int drawable183 = 2131231245;
        public static int drawable184 = 2131231246;
        public static int drawable185 = 2131231247;
        public static int drawable186 = 2131231248;
        public static int drawable187 = 2131231249;
        public static int drawable188 = 2131231250;
        public static int drawable189 = 2131231254;
        public static int drawable190 = 2131231256;
        public static int drawable191 = 2131231257;
        public static int drawable192 = 2131231258;
        public static int drawable193 = 2131231263;
        public static int drawable194 = 2131231266;
        public static int drawable195 = 2131231267;
        public static int drawable196 = 2131231268;
        public static int drawable197 = 2131231269;
        public static int drawable198 = 2131231273;
        public static int drawable199 = 2131231274;
        /**
         * From drawable200 the values drop below drawable1 (2131230764 against 2131230842), so the
         * list as a whole is not sorted by value. A value is found by name, not by position.
         */
        public static int drawable200 = 2131230764;
        public static int drawable201 = 2131230784;
        public static int drawable202 = 2131230800;
        public static int drawable203 = 2131230801;
        public static int drawable204 = 2131230802;
        public static int drawable205 = 2131230805;
        public static int drawable206 = 2131230807;
        public static int drawable207 = 2131230808;
        public static int drawable208 = 2131230809;
        public static int drawable209 = 2131230810;
        public static int drawable210 = 2131230811;
        public static int drawable211 = 2131230812;
        public static int drawable212 = 2131230813;
        public static int drawable213 = 2131230814;
        public static int drawable214 = 2131230815;
        public static int drawable215 = 2131230816;
        public static int drawable216 = 2131230819;
        public static int drawable217 = 2131230825;
        public static int drawable218 = 2131230826;
        public static int drawable219 = 2131230827;
        public static int drawable220 = 2131230828;
        public static int drawable221 = 2131230832;
        public static int drawable222 = 2131230838;
        public static int drawable223 = 2131230839;
        public static int drawable224 = 2131230840;
        public static int drawable225 = 2131230841;
        public static int drawable226 = 2131230897;
        public static int drawable227 = 2131230904;
        public static int drawable228 = 2131230908;
        public static int drawable229 = 2131230909;
        public static int drawable230 = 2131230916;
        public static int drawable231 = 2131230917;
        public static int drawable232 = 2131230918;
        public static int drawable233 = 2131230919;
        public static int drawable234 = 2131230920;
        public static int drawable235 = 2131230921;
        public static int drawable236 = 2131230922;
        public static int drawable237 = 2131230923;
        public static int drawable238 = 2131230924;
        public static int drawable239 = 2131230926;
        public static int drawable240 = 2131230929;
        public static int drawable241 = 2131230930;
        public static int drawable242 = 2131230931;
        public static int drawable243 = 2131230932;
        public static int drawable244 = 2131230933;
        public static int drawable245 = 2131230934;
        public static int drawable246 = 2131230935;
        public static int drawable247 = 2131230936;
        public static int drawable248 = 2131230937;
        public static int drawable249 = 2131230938;
        public static int drawable250 = 2131230939;
        public static int drawable251 = 2131230940;
        public static int drawable252 = 2131230967;
        public static int drawable253 = 2131230968;
        public static int drawable254 = 2131230969;
        public static int drawable255 = 2131230970;
        public static int drawable256 = 2131230971;
        public static int drawable257 = 2131230972;
        public static int drawable258 = 2131230973;
        public static int drawable259 = 2131230974;
        public static int drawable260 = 2131230975;
        public static int drawable261 = 2131230976;
        public static int drawable262 = 2131230977;
        public static int drawable263 = 2131230978;
        public static int drawable264 = 2131230979;
        public static int drawable265 = 2131230980;
        public static int drawable266 = 2131230981;
        public static int drawable267 = 2131230982;
        public static int drawable268 = 2131230983;
        public static int drawable269 = 2131230984;
        public static int drawable270 = 2131230985;
        public static int drawable271 = 2131230989;
        public static int drawable272 = 2131230990;
        public static int drawable273 = 2131230994;
        public static int drawable274 = 2131230997;
        public static int drawable275 = 2131230999;
        public static int drawable276 = 2131231000;
        /**
         * This is the last literal, 2131231001, one below drawable53 (2131231002), so the tail
         * that began at drawable200 runs up to where the upper block starts.
         */
        public static int drawable277 = 2131231001;

    }

    /**
     * Mixes fields taken from R.layout (act_main, the fragment, item, dialog and pop layouts,
     * act_feedback and the act_huilv and act_fapiao group) with fields taken from R.id, followed
     * by the literals id1 to id39. The right-hand side, not the field name or the class name,
     * tells which kind a field holds.
     */
    public static final class Id
    {
        private Id()
        {
        }
        /**
         * act_main is a layout reference, the kind passed to setContentView or
         * LayoutInflater.inflate. A view id from this same class, such as delete_button, belongs
         * in findViewById. An R.id value does not name a layout, so passing one where a layout is
         * expected fails to resolve.
         */
        public static int act_main = R.layout.act_main;
        public static int fragment_statistics = R.layout.fragment_statistics;
        public static int item_rank = R.layout.item_rank;
        public static int fragment_mine = R.layout.fragment_mine;
        public static int dialog_copy_url = R.layout.dialog_copy_url;
        public static int fragment_tools = R.layout.fragment_tools;

        public static int loading_layout = R.layout.loading_layout;
        public static int act_jizhang = R.layout.act_jizhang;
        public static int item_jizhang_category = R.layout.item_jizhang_category;
        public static int pop_account_type = R.layout.pop_account_type;
        /**
         * From delete_button the fields switch from R.layout to R.id. The blank lines before
         * account_item and act_huilv do not mark a switch of kind, since act_feedback and
         * act_huilv are layouts again.
         */
        public static int delete_button = R.id.delete_button;
        public static int edit_button = R.id.edit_button;
        public static int category_icon = R.id.category_icon;
        public static int category_name = R.id.category_name;
        public static int type_text = R.id.type_text;
        public static int amount_text = R.id.amount_text;
        public static int account_text = R.id.account_text;
        public static int date_text = R.id.date_text;
        public static int remark_text = R.id.remark_text;
        public static int pay_button = R.id.pay_button;

        public static int account_item = R.id.account_item;
        /**
         * act_feedback sits among R.id fields but reads R.layout, so it is a layout reference like
         * act_main.
         */
        public static int act_feedback = R.layout.act_feedback;
        public static int agree_check_image = R.id.agree_check_image;
        public static int agree_text = R.id.agree_text;
        public static int agreement_link = R.id.agreement_link;
        public static int back_button = R.id.back_button;
        public static int bind_phone_item = R.id.bind_phone_item;
        public static int cancel_account_button = R.id.cancel_account_button;
        public static int change_password_item = R.id.change_password_item;
        public static int close_button = R.id.close_button;
        public static int intro_panel = R.id.intro_panel;
        public static int logout_item = R.id.logout_item;
        public static int phone_edit = R.id.phone_edit;
        public static int progress_bar = R.id.progress_bar;
        public static int sms_code_button = R.id.sms_code_button;
        public static int sms_code_edit = R.id.sms_code_edit;
        /**
         * Shares R.id.tag_click_time with Drawable2.tag_click_time, Drawable2.last_click_time and
         * Drawable2.tag_last_click, so all four fields carry one number.
         */
        public static int tag_click_time = R.id.tag_click_time;
        public static int title_text = R.id.title_text;
        public static int user_avatar_image = R.id.user_avatar_image;
        public static int user_name_text = R.id.user_name_text;
        public static int verify_agree_panel = R.id.verify_agree_panel;
        public static int verify_form_panel = R.id.verify_form_panel;
        public static int web_view = R.id.web_view;

        public static int act_huilv = R.layout.act_huilv;
        public static int act_fapiao = R.layout.act_fapiao;
        public static int item_fapiao = R.layout.item_fapiao;
        public static int act_fapiao_edit = R.layout.act_fapiao_edit;
        public static int act_fapiao_view = R.layout.act_fapiao_view;

        /**
         * id1 to id8 run one apart (2131427384 to 2131427391). From id14 the values fall below
         * id1, starting again at 2131427356, so the numbered order is not the numeric order.
         */
        public static int id1 = 2131427384;
        public static int id2 = 2131427385;
        public static int id3 = 2131427386;
        public static int id4 = 2131427387;
        public static int id5 = 2131427388;
        public static int id6 = 2131427389;
        public static int id7 = 2131427390;
        public static int id8 = 2131427391;
        public static int id9 = 2131427399;
        public static int id10 = 2131427400;
        public static int id11 = 2131427404;
        public static int id12 = 2131427406;
        public static int id13 = 2131427407;
        public static int id14 = 2131427356;
        public static int id15 = 2131427357;
        public static int id16 = 2131427358;
        public static int id17 = 2131427359;
        public static int id18 = 2131427360;
        public static int id19 = 2131427361;
        public static int id20 = 2131427362;
        public static int id21 = 2131427363;
        public static int id22 = 2131427364;
        public static int id23 = 2131427365;
        public static int id24 = 2131427367;
        public static int id25 = 2131427368;
        public static int id26 = 2131427369;
        public static int id27 = 2131427370;
        public static int id28 = 2131427371;
        public static int id29 = 2131427372;
        public static int id30 = 2131427373;
        public static int id31 = 2131427374;
        public static int id32 = 2131427375;
        public static int id33 = 2131427376;
        public static int id34 = 2131427377;
        public static int id35 = 2131427378;
        public static int id36 = 2131427379;
        public static int id37 = 2131427381;
        public static int id38 = 2131427382;
        /**
         * id39 (2131427383) is exactly one below id1. Together, id14 to id39 and id1 to id8 cover
         * 2131427356 to 2131427391, except 2131427366 and 2131427380.
         */
        public static int id39 = 2131427383;

    }

    /**
     * This class is named Integer, so it hides java.lang.Integer for all code inside ResourceIds.
     * In this file the simple name Integer means this holder, so a use of the standard wrapper
     * here, such as Integer.parseInt, would have to be written java.lang.Integer. Its named fields
     * hold R.anim references, and integer1 and integer2 are literals.
     */
    public static final class Integer
    {
        private Integer()
        {
        }
        /**
         * slide_in_bottom and hold are animation references. They can be used wherever an
         * animation resource is expected, for example as the pair given to
         * Activity.overridePendingTransition.
         */
        public static int slide_in_bottom = R.anim.slide_in_bottom;
        public static int hold = R.anim.hold;


        /**
         * integer1 and integer2 are consecutive, 2130771980 and 2130771981.
         */
        public static int integer1 = 2130771980;
        public static int integer2 = 2130771981;

    }

    /**
     * Holds five R.layout references and four numbered literals. Other R.layout references live in
     * Id, so finding a screen's layout means checking both classes.
     */
    public static final class Layout
    {
        private Layout()
        {
        }
        public static int act_mingxi_detail = R.layout.act_mingxi_detail;
        public static int act_vip_right = R.layout.act_vip_right;

        public static int act_user_info = R.layout.act_user_info;
        public static int act_web_view = R.layout.act_web_view;
        public static int act_zhuxiao = R.layout.act_zhuxiao;

        /**
         * layout1 to layout4 are consecutive, from 2131492864 to 2131492867.
         */
        public static int layout1 = 2131492864;
        public static int layout2 = 2131492865;
        public static int layout3 = 2131492866;
        public static int layout4 = 2131492867;

    }

    /**
     * Holds only literals. menu1 (2131623941) stands apart, while menu2 to menu9 are consecutive,
     * from 2131624287 to 2131624294.
     */
    public static final class Menu
    {
        private Menu()
        {
        }

        public static int menu1 = 2131623941;
        public static int menu2 = 2131624287;
        public static int menu3 = 2131624288;
        public static int menu4 = 2131624289;
        public static int menu5 = 2131624290;
        public static int menu6 = 2131624291;
        public static int menu7 = 2131624292;
        public static int menu8 = 2131624293;
        public static int menu9 = 2131624294;

    }

    /**
     * Holds named fields copied from R.string, often several per entry, then the literals string1
     * to string316. Because aliases share an entry, editing the text of one string resource
     * changes what every alias shows. R.string.login_expired backs login_expired, session_invalid,
     * session_expired and login_invalid, and R.string.ok backs dialog_confirm, confirm, ok and
     * dialog_ok.
     */
    public static final class StringRes
    {
        private StringRes()
        {
        }
        /**
         * Each field holds only the id of a string. The text itself comes from Context.getString
         * or Resources.getString at the time of the call, so the same field yields the text for
         * whichever configuration the resources resolve to.
         */
        public static int press_again_to_exit = R.string.press_again_to_exit;
        /**
         * loading_title and progress_title both read R.string.progress_title, and loading_message
         * and progress_message both read R.string.progress_message. The field names differ from
         * the resource names, so trace shown text by the right-hand side.
         */
        public static int loading_title = R.string.progress_title;
        public static int loading_message = R.string.progress_message;
        public static int server_error = R.string.server_error;
        public static int login_expired = R.string.login_expired;
        public static int query_failed = R.string.query_failed;
        /**
         * session_invalid is not a separate resource; it reads the same entry as login_expired, so
         * the two compare equal.
         */
        public static int session_invalid = R.string.login_expired;
        public static int request_error = R.string.request_error;
        public static int bill_query_failed = R.string.bill_query_failed;
        public static int user_info_failed = R.string.user_info_failed;
        public static int copy_success = R.string.copy_success;
        public static int login_hint = R.string.login_hint;
        public static int web_page_url = R.string.web_page_url;
        public static int web_page_title = R.string.web_page_title;
        public static int about_message = R.string.about_message;
        public static int tools_title = R.string.tools_title;

        public static int save_bill_failed = R.string.save_bill_failed;
        public static int income = R.string.income;
        public static int expense = R.string.expense;
        public static int account_cash = R.string.account_cash;
        public static int account_alipay = R.string.account_alipay;
        public static int account_bank = R.string.account_bank;
        public static int account_weixin = R.string.account_weixin;
        public static int load_failed = R.string.load_failed;
        public static int delete_failed = R.string.delete_failed;
        public static int session_expired = R.string.login_expired;
        /**
         * dialog_confirm takes R.string.ok, the same entry as confirm, ok and dialog_ok further
         * down.
         */
        public static int dialog_confirm = R.string.ok;
        public static int vip_right_title = R.string.vip_right_title;

        /**
         * account_cancel_confirm_button reads the same entry as confirm_zhuxiao, and
         * account_cancel_title reads the same entry as zhuxiao_title. Neither pair can show
         * different texts unless one of its names is pointed at another resource.
         */
        public static int account_cancel_confirm_button = R.string.confirm_zhuxiao;
        public static int account_cancel_confirm_message = R.string.account_cancel_confirm_message;
        public static int account_cancel_title = R.string.zhuxiao_title;
        public static int account_cancelled_message = R.string.account_cancelled_message;
        public static int cancel = R.string.cancel;
        public static int confirm = R.string.ok;
        public static int confirm_zhuxiao = R.string.confirm_zhuxiao;
        public static int content_required = R.string.content_required;
        public static int feedback_failed = R.string.feedback_failed;
        public static int feedback_success = R.string.feedback_success;
        /**
         * get_sms_code reads R.string.get_code, and logout_message two fields below reads
         * R.string.logout_confirm. These are further names that differ from the resource they
         * hold.
         */
        public static int get_sms_code = R.string.get_code;
        public static int login_invalid = R.string.login_expired;
        public static int logout_message = R.string.logout_confirm;
        public static int logout_title = R.string.logout_title;
        public static int not_logged_in = R.string.not_logged_in;
        public static int title_feedback = R.string.title_feedback;
        public static int user_info_title = R.string.user_info_title;
        public static int zhuxiao_agreement = R.string.zhuxiao_agreement;
        public static int zhuxiao_agreement_url = R.string.zhuxiao_agreement_url;
        public static int zhuxiao_title = R.string.zhuxiao_title;

        public static int huilv_title = R.string.huilv_title;
        public static int network_anomaly = R.string.network_anomaly;
        public static int ok = R.string.ok;
        public static int title_fapiao = R.string.title_fapiao;
        public static int title_add_fapiao = R.string.title_add_fapiao;
        public static int title_edit_fapiao = R.string.title_edit_fapiao;
        public static int title_required = R.string.title_required;
        public static int format_tax_no = R.string.format_tax_no;
        public static int network_error = R.string.network_error;
        public static int request_failed = R.string.request_failed;
        public static int progress_title = R.string.progress_title;
        public static int progress_message = R.string.progress_message;
        public static int dialog_title = R.string.dialog_title;
        public static int dialog_ok = R.string.ok;

        /**
         * db_create_script is an ordinary R.string reference like the rest. Its text is fetched
         * through getString with this id; the field itself only holds the number.
         */
        public static int db_create_script = R.string.db_create_script;

        /**
         * string1 to string26 run one apart, from 2131558454 to 2131558479, and string27 resumes
         * at 2131558506.
         */
        public static int string1 = 2131558454;
        public static int string2 = 2131558455;
        public static int string3 = 2131558456;
        public static int string4 = 2131558457;
        public static int string5 = 2131558458;
        public static int string6 = 2131558459;
        public static int string7 = 2131558460;
        public static int string8 = 2131558461;
        public static int string9 = 2131558462;
        public static int string10 = 2131558463;
        public static int string11 = 2131558464;
        public static int string12 = 2131558465;
        public static int string13 = 2131558466;
        public static int string14 = 2131558467;
        public static int string15 = 2131558468;
        public static int string16 = 2131558469;
        public static int string17 = 2131558470;
        public static int string18 = 2131558471;
        public static int string19 = 2131558472;
        public static int string20 = 2131558473;
        public static int string21 = 2131558474;
        public static int string22 = 2131558475;
        public static int string23 = 2131558476;
        public static int string24 = 2131558477;
        public static int string25 = 2131558478;
        public static int string26 = 2131558479;
        public static int string27 = 2131558506;
        public static int string28 = 2131558507;
        public static int string29 = 2131558508;
        public static int string30 = 2131558509;
        public static int string31 = 2131558510;
        public static int string32 = 2131558511;
        public static int string33 = 2131558512;
        public static int string34 = 2131558513;
        public static int string35 = 2131558514;
        public static int string36 = 2131558515;
        public static int string37 = 2131558516;
        public static int string38 = 2131558517;
        public static int string39 = 2131558518;
        public static int string40 = 2131558519;
        public static int string41 = 2131558520;
        public static int string42 = 2131558521;
        public static int string43 = 2131558522;
        public static int string44 = 2131558523;
        public static int string45 = 2131558524;
        public static int string46 = 2131558525;
        public static int string47 = 2131558526;
        public static int string48 = 2131558527;
        public static int string49 = 2131558528;
        public static int string50 = 2131558529;
        public static int string51 = 2131558530;
        public static int string52 = 2131558531;
        public static int string53 = 2131558561;
        public static int string54 = 2131558562;
        public static int string55 = 2131558563;
        public static int string56 = 2131558564;
        public static int string57 = 2131558565;
        public static int string58 = 2131558566;
        public static int string59 = 2131558567;
        public static int string60 = 2131558568;
        public static int string61 = 2131558569;
        public static int string62 = 2131558570;
        public static int string63 = 2131558571;
        public static int string64 = 2131558572;
        public static int string65 = 2131558573;
        public static int string66 = 2131558574;
        public static int string67 = 2131558575;
        public static int string68 = 2131558576;
        public static int string69 = 2131558577;
        public static int string70 = 2131558578;
        public static int string71 = 2131558579;
        public static int string72 = 2131558580;
        public static int string73 = 2131558581;
        public static int string74 = 2131558582;
        public static int string75 = 2131558583;
        public static int string76 = 2131558584;
        public static int string77 = 2131558585;
        public static int string78 = 2131558586;
        public static int string79 = 2131558587;
        public static int string80 = 2131558588;
        public static int string81 = 2131558589;
        public static int string82 = 2131558590;
        public static int string83 = 2131558591;
        public static int string84 = 2131558592;
        public static int string85 = 2131558593;
        public static int string86 = 2131558594;
        public static int string87 = 2131558595;
        public static int string88 = 2131558596;
        public static int string89 = 2131558597;
        public static int string90 = 2131558598;
        public static int string91 = 2131558599;
        public static int string92 = 2131558600;
        public static int string93 = 2131558601;
        public static int string94 = 2131558606;
        public static int string95 = 2131558607;
        public static int string96 = 2131558608;
        public static int string97 = 2131558609;
        public static int string98 = 2131558610;
        public static int string99 = 2131558611;
        public static int string100 = 2131558612;
        public static int string101 = 2131558613;
        public static int string102 = 2131558614;
        public static int string103 = 2131558615;
        public static int string104 = 2131558616;
        public static int string105 = 2131558617;
        public static int string106 = 2131558618;
        public static int string107 = 2131558619;
        public static int string108 = 2131558620;
        public static int string109 = 2131558621;
        public static int string110 = 2131558622;
        public static int string111 = 2131558623;
        public static int string112 = 2131558624;
        public static int string113 = 2131558625;
        public static int string114 = 2131558626;
        public static int string115 = 2131558627;
        public static int string116 = 2131558628;
        public static int string117 = 2131558629;
        public static int string118 = 2131558630;
        public static int string119 = 2131558631;
        public static int string120 = 2131558632;
        public static int string121 = 2131558633;
        public static int string122 = 2131558634;
        public static int string123 = 2131558635;
        public static int string124 = 2131558636;
        public static int string125 = 2131558637;
        public static int string126 = 2131558638;
        public static int string127 = 2131558639;
        public static int string128 = 2131558640;
        public static int string129 = 2131558641;
        public static int string130 = 2131558642;
        public static int string131 = 2131558643;
        public static int string132 = 2131558645;
        public static int string133 = 2131558646;
        public static int string134 = 2131558647;
        public static int string135 = 2131558648;
        public static int string136 = 2131558649;
        public static int string137 = 2131558650;
        public static int string138 = 2131558651;
        public static int string139 = 2131558652;
        public static int string140 = 2131558653;
        public static int string141 = 2131558654;
        public static int string142 = 2131558655;
        public static int string143 = 2131558656;
        public static int string144 = 2131558657;
        public static int string145 = 2131558660;
        public static int string146 = 2131558661;
        public static int string147 = 2131558662;
        public static int string148 = 2131558663;
        public static int string149 = 2131558664;
        public static int string150 = 2131558665;
        public static int string151 = 2131558666;
        public static int string152 = 2131558667;
        public static int string153 = 2131558668;
        public static int string154 = 2131558669;
        public static int string155 = 2131558670;
        public static int string156 = 2131558671;
        public static int string157 = 2131558672;
        public static int string158 = 2131558673;
        public static int string159 = 2131558674;
        public static int string160 = 2131558675;
        public static int string161 = 2131558676;
        public static int string162 = 2131558677;
        public static int string163 = 2131558678;
        public static int string164 = 2131558679;
        public static int string165 = 2131558680;
        public static int string166 = 2131558681;
        public static int string167 = 2131558682;
        public static int string168 = 2131558683;
        public static int string169 = 2131558684;
        public static int string170 = 2131558685;
        public static int string171 = 2131558686;
        public static int string172 = 2131558687;
        public static int string173 = 2131558688;
        public static int string174 = 2131558689;
        public static int string175 = 2131558690;
        public static int string176 = 2131558691;
        public static int string177 = 2131558692;
        public static int string178 = 2131558693;
        public static int string179 = 2131558694;
        public static int string180 = 2131558695;
        public static int string181 = 2131558696;
        public static int string182 = 2131558697;
        public static int string183 = 2131558698;
        public static int string184 = 2131558699;
        public static int string185 = 2131558700;
        public static int string186 = 2131558701;
        public static int string187 = 2131558702;
        public static int string188 = 2131558703;
        public static int string189 = 2131558704;
        public static int string190 = 2131558705;
        public static int string191 = 2131558706;
        public static int string192 = 2131558707;
        public static int string193 = 2131558708;
        public static int string194 = 2131558709;
        public static int string195 = 2131558710;
        public static int string196 = 2131558711;
        public static int string197 = 2131558712;
        public static int string198 = 2131558713;
        public static int string199 = 2131558714;
        public static int string200 = 2131558715;
        public static int string201 = 2131558716;
        public static int string202 = 2131558717;
        public static int string203 = 2131558718;
        public static int string204 = 2131558719;
        public static int string205 = 2131558720;
        public static int string206 = 2131558721;
        public static int string207 = 2131558722;
        public static int string208 = 2131558723;
        public static int string209 = 2131558724;
        public static int string210 = 2131558725;
        public static int string211 = 2131558726;
        public static int string212 = 2131558727;
        public static int string213 = 2131558728;
        public static int string214 = 2131558729;
        public static int string215 = 2131558730;
        public static int string216 = 2131558731;
        public static int string217 = 2131558732;
        public static int string218 = 2131558733;
        public static int string219 = 2131558734;
        public static int string220 = 2131558735;
        public static int string221 = 2131558736;
        public static int string222 = 2131558737;
        public static int string223 = 2131558738;
        public static int string224 = 2131558739;
        public static int string225 = 2131558740;
        public static int string226 = 2131558741;
        public static int string227 = 2131558742;
        public static int string228 = 2131558743;
        public static int string229 = 2131558744;
        public static int string230 = 2131558745;
        public static int string231 = 2131558746;
        public static int string232 = 2131558747;
        public static int string233 = 2131558748;
        public static int string234 = 2131558749;
        public static int string235 = 2131558750;
        public static int string236 = 2131558751;
        public static int string237 = 2131558752;
        /**
         * string238 is 2131558658, which lies between string144 (2131558657) and string145
         * (2131558660). From string239 (2131558400) the values drop below string1, so the numbered
         * order and the numeric order part ways here.
         */
        public static int string238 = 2131558658;
        public static int string239 = 2131558400;
        public static int string240 = 2131558428;
        public static int string241 = 2131558429;
        public static int string242 = 2131558430;
        public static int string243 = 2131558431;
        public static int string244 = 2131558432;
        public static int string245 = 2131558434;
        public static int string246 = 2131558435;
        public static int string247 = 2131558436;
        public static int string248 = 2131558437;
        public static int string249 = 2131558438;
        public static int string250 = 2131558439;
        public static int string251 = 2131558440;
        public static int string252 = 2131558441;
        public static int string253 = 2131558442;
        public static int string254 = 2131558443;
        public static int string255 = 2131558444;
        public static int string256 = 2131558445;
        public static int string257 = 2131558446;
        public static int string258 = 2131558447;
        public static int string259 = 2131558448;
        public static int string260 = 2131558449;
        public static int string261 = 2131558450;
        public static int string262 = 2131558451;
        public static int string263 = 2131558452;
        public static int string264 = 2131558453;
        public static int string265 = 2131558480;
        public static int string266 = 2131558481;
        public static int string267 = 2131558482;
        public static int string268 = 2131558483;
        public static int string269 = 2131558484;
        public static int string270 = 2131558485;
        public static int string271 = 2131558486;
        public static int string272 = 2131558487;
        public static int string273 = 2131558488;
        public static int string274 = 2131558489;
        public static int string275 = 2131558490;
        public static int string276 = 2131558491;
        public static int string277 = 2131558492;
        public static int string278 = 2131558493;
        public static int string279 = 2131558494;
        public static int string280 = 2131558495;
        public static int string281 = 2131558496;
        public static int string282 = 2131558497;
        public static int string283 = 2131558498;
        public static int string284 = 2131558499;
        public static int string285 = 2131558500;
        public static int string286 = 2131558501;
        public static int string287 = 2131558502;
        public static int string288 = 2131558503;
        public static int string289 = 2131558504;
        public static int string290 = 2131558505;
        public static int string291 = 2131558535;
        public static int string292 = 2131558536;
        public static int string293 = 2131558537;
        public static int string294 = 2131558538;
        public static int string295 = 2131558539;
        public static int string296 = 2131558540;
        public static int string297 = 2131558541;
        public static int string298 = 2131558542;
        public static int string299 = 2131558543;
        public static int string300 = 2131558544;
        public static int string301 = 2131558545;
        public static int string302 = 2131558546;
        public static int string303 = 2131558547;
        public static int string304 = 2131558548;
        public static int string305 = 2131558549;
        public static int string306 = 2131558550;
        public static int string307 = 2131558551;
        public static int string308 = 2131558552;
        public static int string309 = 2131558553;
        public static int string310 = 2131558554;
        public static int string311 = 2131558555;
        public static int string312 = 2131558556;
        public static int string313 = 2131558557;
        public static int string314 = 2131558558;
        public static int string315 = 2131558559;
        /**
         * This is the last literal, 2131558560, one below string53 (2131558561), so string291 to
         * string316 lead straight up to that run.
         */
        public static int string316 = 2131558560;
    }

    /**
     * Holds two consecutive literals, style1 = 2131755008 and style2 = 2131755009, and no named R
     * references.
     */
    public static final class Style
    {
        private Style()
        {
        }

        public static int style1 = 2131755008;
        public static int style2 = 2131755009;

    }

    /**
     * Despite its name, the named fields here hold R.drawable references: normal and selected
     * images for the bill, stat, tools and mine tabs, a default avatar, pull arrows, and a few
     * images under upper-case names. The numbered dimen1 to dimen165 are literals.
     */
    public static final class Dimen
    {
        private Dimen()
        {
        }
        /**
         * Each tab has a normal and a selected image from separate R.drawable entries. The
         * selected id cannot be derived from the normal one, so switching a tab's look needs both
         * fields, for example tab_bill_normal and tab_bill_selected.
         */
        public static int tab_bill_normal = R.drawable.tab_bill_normal;
        public static int tab_bill_selected = R.drawable.tab_bill_selected;
        public static int tab_stat_normal = R.drawable.tab_stat_normal;
        public static int tab_stat_selected = R.drawable.tab_stat_selected;
        public static int tab_tools_normal = R.drawable.tab_tools_normal;
        public static int tab_tools_selected = R.drawable.tab_tools_selected;
        public static int tab_mine_normal = R.drawable.tab_mine_normal;
        public static int tab_mine_selected = R.drawable.tab_mine_selected;
        public static int default_avatar = R.drawable.default_avatar;

        public static int pull_arrow_down = R.drawable.pull_arrow_down;
        public static int pull_arrow_up = R.drawable.pull_arrow_up;
        /**
         * VIP_BADGE, SCALED_IMAGE and BACKGROUND are ordinary non-final fields like the rest,
         * despite their upper-case names. SCALED_IMAGE reads R.drawable.scaled_image_mask and
         * BACKGROUND reads R.drawable.scaled_image_background, so their names differ from the
         * resources they hold.
         */
        public static int VIP_BADGE = R.drawable.vip_badge;
        public static int SCALED_IMAGE = R.drawable.scaled_image_mask;
        public static int BACKGROUND = R.drawable.scaled_image_background;

        /**
         * The literals are interleaved, not listed in value order. dimen1, dimen4 and dimen7 are
         * 2131165290, 2131165291 and 2131165292. dimen2, dimen5 and dimen8 are 2131165350,
         * 2131165351 and 2131165352. dimen3, dimen6 and dimen9 are 2131165402, 2131165403 and
         * 2131165404. Three runs advance together, one field of each triple per run.
         */
        public static int dimen1 = 2131165290;
        public static int dimen2 = 2131165350;
        public static int dimen3 = 2131165402;
        public static int dimen4 = 2131165291;
        public static int dimen5 = 2131165351;
        public static int dimen6 = 2131165403;
        public static int dimen7 = 2131165292;
        public static int dimen8 = 2131165352;
        public static int dimen9 = 2131165404;
        public static int dimen10 = 2131165293;
        public static int dimen11 = 2131165353;
        public static int dimen12 = 2131165405;
        public static int dimen13 = 2131165294;
        public static int dimen14 = 2131165354;
        public static int dimen15 = 2131165406;
        public static int dimen16 = 2131165295;
        public static int dimen17 = 2131165355;
        public static int dimen18 = 2131165407;
        public static int dimen19 = 2131165296;
        public static int dimen20 = 2131165356;
        public static int dimen21 = 2131165408;
        public static int dimen22 = 2131165297;
        public static int dimen23 = 2131165357;
        public static int dimen24 = 2131165409;
        public static int dimen25 = 2131165298;
        public static int dimen26 = 2131165358;
        public static int dimen27 = 2131165410;
        public static int dimen28 = 2131165303;
        public static int dimen29 = 2131165359;
        public static int dimen30 = 2131165411;
        public static int dimen31 = 2131165304;
        public static int dimen32 = 2131165360;
        public static int dimen33 = 2131165412;
        public static int dimen34 = 2131165309;
        public static int dimen35 = 2131165361;
        public static int dimen36 = 2131165413;
        public static int dimen37 = 2131165310;
        public static int dimen38 = 2131165362;
        public static int dimen39 = 2131165414;
        public static int dimen40 = 2131165311;
        public static int dimen41 = 2131165363;
        public static int dimen42 = 2131165415;
        public static int dimen43 = 2131165312;
        public static int dimen44 = 2131165364;
        public static int dimen45 = 2131165416;
        public static int dimen46 = 2131165313;
        public static int dimen47 = 2131165365;
        public static int dimen48 = 2131165417;
        public static int dimen49 = 2131165314;
        public static int dimen50 = 2131165366;
        public static int dimen51 = 2131165418;
        public static int dimen52 = 2131165315;
        public static int dimen53 = 2131165367;
        public static int dimen54 = 2131165419;
        public static int dimen55 = 2131165316;
        public static int dimen56 = 2131165368;
        public static int dimen57 = 2131165420;
        public static int dimen58 = 2131165317;
        public static int dimen59 = 2131165369;
        public static int dimen60 = 2131165421;
        public static int dimen61 = 2131165318;
        public static int dimen62 = 2131165370;
        public static int dimen63 = 2131165434;
        public static int dimen64 = 2131165319;
        public static int dimen65 = 2131165371;
        public static int dimen66 = 2131165437;
        public static int dimen67 = 2131165320;
        public static int dimen68 = 2131165372;
        public static int dimen69 = 2131165438;
        public static int dimen70 = 2131165321;
        public static int dimen71 = 2131165373;
        public static int dimen72 = 2131165439;
        public static int dimen73 = 2131165322;
        public static int dimen74 = 2131165374;
        public static int dimen75 = 2131165440;
        public static int dimen76 = 2131165323;
        public static int dimen77 = 2131165375;
        public static int dimen78 = 2131165441;
        /**
         * From dimen79 a fourth run joins, starting at 2131165264, so the groups become four
         * fields long: dimen79, dimen80, dimen81 and dimen82 are 2131165264, 2131165324,
         * 2131165376 and 2131165442.
         */
        public static int dimen79 = 2131165264;
        public static int dimen80 = 2131165324;
        public static int dimen81 = 2131165376;
        public static int dimen82 = 2131165442;
        public static int dimen83 = 2131165265;
        public static int dimen84 = 2131165325;
        public static int dimen85 = 2131165377;
        public static int dimen86 = 2131165443;
        public static int dimen87 = 2131165266;
        public static int dimen88 = 2131165326;
        public static int dimen89 = 2131165378;
        public static int dimen90 = 2131165444;
        public static int dimen91 = 2131165267;
        public static int dimen92 = 2131165327;
        public static int dimen93 = 2131165379;
        public static int dimen94 = 2131165446;
        public static int dimen95 = 2131165268;
        public static int dimen96 = 2131165328;
        public static int dimen97 = 2131165380;
        public static int dimen98 = 2131165449;
        public static int dimen99 = 2131165269;
        public static int dimen100 = 2131165329;
        public static int dimen101 = 2131165381;
        public static int dimen102 = 2131165450;
        public static int dimen103 = 2131165270;
        public static int dimen104 = 2131165330;
        public static int dimen105 = 2131165382;
        public static int dimen106 = 2131165451;
        public static int dimen107 = 2131165271;
        public static int dimen108 = 2131165331;
        public static int dimen109 = 2131165383;
        public static int dimen110 = 2131165452;
        public static int dimen111 = 2131165272;
        public static int dimen112 = 2131165332;
        public static int dimen113 = 2131165384;
        public static int dimen114 = 2131165453;
        /**
         * After dimen114 the fourth run stops and triples resume: dimen115, dimen116 and dimen117
         * are 2131165273, 2131165333 and 2131165385.
         */
        public static int dimen115 = 2131165273;
        public static int dimen116 = 2131165333;
        public static int dimen117 = 2131165385;
        public static int dimen118 = 2131165274;
        public static int dimen119 = 2131165334;
        public static int dimen120 = 2131165386;
        public static int dimen121 = 2131165275;
        public static int dimen122 = 2131165335;
        public static int dimen123 = 2131165387;
        public static int dimen124 = 2131165276;
        public static int dimen125 = 2131165336;
        public static int dimen126 = 2131165388;
        public static int dimen127 = 2131165277;
        public static int dimen128 = 2131165337;
        public static int dimen129 = 2131165389;
        public static int dimen130 = 2131165278;
        public static int dimen131 = 2131165338;
        public static int dimen132 = 2131165390;
        public static int dimen133 = 2131165279;
        public static int dimen134 = 2131165339;
        public static int dimen135 = 2131165391;
        public static int dimen136 = 2131165280;
        public static int dimen137 = 2131165340;
        public static int dimen138 = 2131165392;
        public static int dimen139 = 2131165281;
        public static int dimen140 = 2131165341;
        public static int dimen141 = 2131165393;
        public static int dimen142 = 2131165282;
        public static int dimen143 = 2131165342;
        public static int dimen144 = 2131165394;
        public static int dimen145 = 2131165283;
        public static int dimen146 = 2131165343;
        public static int dimen147 = 2131165395;
        public static int dimen148 = 2131165284;
        public static int dimen149 = 2131165344;
        public static int dimen150 = 2131165396;
        public static int dimen151 = 2131165285;
        public static int dimen152 = 2131165345;
        public static int dimen153 = 2131165397;
        public static int dimen154 = 2131165286;
        public static int dimen155 = 2131165346;
        public static int dimen156 = 2131165398;
        public static int dimen157 = 2131165287;
        public static int dimen158 = 2131165347;
        public static int dimen159 = 2131165399;
        public static int dimen160 = 2131165288;
        public static int dimen161 = 2131165348;
        public static int dimen162 = 2131165400;
        public static int dimen163 = 2131165289;
        public static int dimen164 = 2131165349;
        /**
         * This is the last literal, dimen165 = 2131165401, one below dimen3 (2131165402), where
         * the third run of the opening triples began.
         */
        public static int dimen165 = 2131165401;

    }

    /**
     * Holds index fields plus the id array they index. styleableN is N - 1, and id holds the 23
     * values of Attr.attr1 to Attr.attr23 in the same order. So id[styleableN] equals Attr.attrN
     * for every N from 1 to 23.
     */
    public static final class Styleable
    {
        private Styleable()
        {
        }

        /**
         * For example, styleable5 is 4, and id[4] is 2130903399, the value of Attr.attr5.
         */
        public static int styleable1 = 0;
        public static int styleable2 = 1;
        public static int styleable3 = 2;
        public static int styleable4 = 3;
        public static int styleable5 = 4;
        public static int styleable6 = 5;
        public static int styleable7 = 6;
        public static int styleable8 = 7;
        public static int styleable9 = 8;
        public static int styleable10 = 9;
        public static int styleable11 = 10;
        public static int styleable12 = 11;
        public static int styleable13 = 12;
        public static int styleable14 = 13;
        public static int styleable15 = 14;
        public static int styleable16 = 15;
        public static int styleable17 = 16;
        public static int styleable18 = 17;
        public static int styleable19 = 18;
        public static int styleable20 = 19;
        public static int styleable21 = 20;
        public static int styleable22 = 21;
        /**
         * styleable23 = 22 is the last valid index, because id has 23 elements. An index of 23 or
         * more, or below 0, throws ArrayIndexOutOfBoundsException when used on id.
         */
        public static int styleable23 = 22;
        /**
         * The values are ascending, from 2130903076 up to 2130903417. When this array is passed to
         * obtainStyledAttributes, the returned TypedArray is indexed by position in this array,
         * which is why the styleable fields are positions from 0 to 22 rather than attribute
         * values. Every reader gets the same array instance, so a write to one element is seen by
         * all of them.
         */
        public static int[] id = {2130903076, 2130903246, 2130903247, 2130903352, 2130903399,
                2130903400, 2130903401, 2130903402, 2130903403, 2130903404, 2130903405, 2130903406,
                2130903407, 2130903408, 2130903409, 2130903410, 2130903411, 2130903412, 2130903413,
                2130903414, 2130903415, 2130903416, 2130903417};

    }
}
