/*
 * Resolves Android data binding lookups for this app's layouts by using three fixed tables.
 * getLayoutId turns a root view tag string into a layout resource id. getDataBinder takes that id
 * and calls the static bind method of the matching generated binding class. convertBrIdToString
 * turns an integer binding property id into its name by indexing a constant array. No method keeps
 * per-call state, so the call order only matters in that getDataBinder expects an id produced from
 * the layout resources listed here.
 */
package android.databinding;

class DataBinderMapper {
    final static int TARGET_MIN_SDK = 16;
    public DataBinderMapper() {
    }
    /**
     * Dispatches on the layout resource id and hands the view and component straight to the
     * matching binding class's static factory, so each layout case must name the binding class
     * generated for it. Adding a layout means adding both a case here and a tag case in
     * getLayoutId.
     */
    public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        switch(layoutId) {
                case com.security.browser.xinj.R.layout.activity_clean:
                    return com.security.browser.xinj.databinding.ActivityCleanBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.activity_feedback:
                    return com.security.browser.xinj.databinding.FeedbackBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.activity_file_down:
                    return com.security.browser.xinj.databinding.FileDownBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.activity_history:
                    return com.security.browser.xinj.databinding.HistoryBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.activity_initial_page:
                    return com.security.browser.xinj.databinding.InitialPageBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.activity_input:
                    return com.security.browser.xinj.databinding.InputBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.activity_main:
                    return com.security.browser.xinj.databinding.MainActivityBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.activity_privacy:
                    return com.security.browser.xinj.databinding.PrivacyActivityBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.activity_setting:
                    return com.security.browser.xinj.databinding.SettingActivityBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.activity_shortuta:
                    return com.security.browser.xinj.databinding.ShortcutActivityBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.activity_update:
                    return com.security.browser.xinj.databinding.UpdateActivityBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.fragment_news:
                    return com.security.browser.xinj.databinding.NewsFragmentBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.item_history_books:
                    return com.security.browser.xinj.databinding.ItemHistoryBooksBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.item_history_delete:
                    return com.security.browser.xinj.databinding.ItemHistoryDeleteBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.item_history_keyword:
                    return com.security.browser.xinj.databinding.ItemHistoryKeywordBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.item_history_record:
                    return com.security.browser.xinj.databinding.ItemHistoryRecordBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.item_home_banner:
                    return com.security.browser.xinj.databinding.ItemHomeBannerBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.item_home_new1:
                    return com.security.browser.xinj.databinding.ItemHomeNew1Binding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.item_home_new2:
                    return com.security.browser.xinj.databinding.ItemHomeNew2Binding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.item_home_new3:
                    // The binding class for this layout is named ItemHomeNew3Binder rather than
                    // ending in Binding. A rename of that class has to be made here by hand.
                    return com.security.browser.xinj.databinding.ItemHomeNew3Binder.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.item_home_refresh:
                    return com.security.browser.xinj.databinding.ItemHomeRefreshBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.item_lenov_word:
                    return com.security.browser.xinj.databinding.ItemLenovWordBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.item_short:
                    return com.security.browser.xinj.databinding.ItemShortBinding.bind(view, bindingComponent);
                case com.security.browser.xinj.R.layout.toolbar:
                    // Unlike every other case, the toolbar binding is created through bindView
                    // rather than bind. Changing that factory's name breaks only this line.
                    return com.security.browser.xinj.databinding.ToolbarBinding.bindView(view, bindingComponent);
        }
        // Ids with no case, including the 0 that getLayoutId returns for unknown tags, produce
        // null, so callers must check for null before using the binding.
        return null;
    }
    /**
     * This overload for layouts with several root views returns null for every id. None of the
     * layouts here can be bound through it.
     */
    android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        return null;
    }
    /**
     * Expects tags of the form "layout/<layout name>_0"; for example, "layout/toolbar_0" yields
     * R.layout.toolbar. Any tag that does not match exactly returns 0, which getDataBinder treats
     * as unknown.
     */
    int getLayoutId(String tag) {
        // A switch on a null String throws NullPointerException, so the null tag is turned into 0
        // before the switch runs.
        if (tag == null) {
            return 0;
        }
        // The String switch compares the whole tag with equals, and the match is case-sensitive.
        // "layout/toolbar_1" or "Layout/toolbar_0" therefore falls through to 0.
        switch(tag) {
            case "layout/item_short_0":
                return com.security.browser.xinj.R.layout.item_short;
            case "layout/item_lenov_word_0":
                return com.security.browser.xinj.R.layout.item_lenov_word;
            case "layout/activity_setting_0":
                return com.security.browser.xinj.R.layout.activity_setting;
            case "layout/activity_history_0":
                return com.security.browser.xinj.R.layout.activity_history;
            case "layout/activity_initial_page_0":
                return com.security.browser.xinj.R.layout.activity_initial_page;
            case "layout/fragment_news_0":
                return com.security.browser.xinj.R.layout.fragment_news;
            case "layout/item_history_record_0":
                return com.security.browser.xinj.R.layout.item_history_record;
            case "layout/activity_privacy_0":
                return com.security.browser.xinj.R.layout.activity_privacy;
            case "layout/item_home_banner_0":
                return com.security.browser.xinj.R.layout.item_home_banner;
            case "layout/activity_feedback_0":
                return com.security.browser.xinj.R.layout.activity_feedback;
            case "layout/activity_clean_0":
                return com.security.browser.xinj.R.layout.activity_clean;
            case "layout/activity_main_0":
                return com.security.browser.xinj.R.layout.activity_main;
            case "layout/toolbar_0":
                return com.security.browser.xinj.R.layout.toolbar;
            case "layout/activity_update_0":
                return com.security.browser.xinj.R.layout.activity_update;
            case "layout/item_home_new1_0":
                return com.security.browser.xinj.R.layout.item_home_new1;
            case "layout/item_home_new2_0":
                return com.security.browser.xinj.R.layout.item_home_new2;
            case "layout/item_home_new3_0":
                return com.security.browser.xinj.R.layout.item_home_new3;
            case "layout/item_home_refresh_0":
                return com.security.browser.xinj.R.layout.item_home_refresh;
            case "layout/item_history_keyword_0":
                return com.security.browser.xinj.R.layout.item_history_keyword;
            case "layout/item_history_delete_0":
                return com.security.browser.xinj.R.layout.item_history_delete;
            case "layout/activity_shortuta_0":
                return com.security.browser.xinj.R.layout.activity_shortuta;
            case "layout/activity_input_0":
                return com.security.browser.xinj.R.layout.activity_input;
            case "layout/item_history_books_0":
                return com.security.browser.xinj.R.layout.item_history_books;
            case "layout/activity_file_down_0":
                return com.security.browser.xinj.R.layout.activity_file_down;
        }
        return 0;
    }
    /**
     * Treats the property id as a direct index into sKeys. The bounds check turns -1 or 11 into
     * null instead of letting an ArrayIndexOutOfBoundsException escape; for example, id 6 returns
     * "toolbarModel".
     */
    String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }
    /**
     * Nested holder class, so the key array is built only when convertBrIdToString first reads
     * sKeys. Java class initialization also makes that first build thread-safe.
     */
    private static class InnerBrLookup {
        /**
         * Each entry's position is its property id, so the order is part of the contract: with 11
         * entries the valid ids run from 0 to 10. Inserting or removing a name shifts every later
         * id and changes which name an existing id maps to.
         */
        static String[] sKeys = new String[] {
            "_all"
            ,"format"
            ,"item"
            ,"itme"
            ,"source"
            ,"title"
            ,"toolbarModel"
            ,"url"
            ,"url1"
            ,"url2"
            ,"url3"};
    }
}
