/*
 * Holds the app's user-facing texts as public static String arrays, one array per message, each
 * with three entries: index 0 in traditional Chinese script, index 1 in English and index 2 in
 * simplified Chinese script, the order that the (TC), (EN) and (SC) prefixes of TC_CONTENT
 * confirm. There are no methods, so a caller reads a field and picks an entry with a language
 * index, and the same index must be used for every lookup to keep one screen in one language. Some
 * messages come as two arrays holding the words before and after an inserted value, because the
 * word order differs between languages. The arrays are public, static and not final, so they are
 * shared by all code in the process, and a write to any entry changes that text for every later
 * reader.
 */
package com.dranovel;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but there is no instance
 * state; every field is reached through the class name, e.g. Language.GENERAL_OK[1] yields "OK".
 * Any index other than 0, 1 or 2 throws ArrayIndexOutOfBoundsException, since each array here
 * holds exactly three entries.
 */
public class Language {
    /**
     * These _DESC arrays carry the same texts as the HOME_MENU_ arrays further down but are
     * separate array objects, so editing an entry here leaves the matching label below unchanged.
     * They already differ in places: HOME_MENU_ROUTE_SEARCH_DESC reads "Input Route Number" while
     * HOME_MENU_ROUTE_SEARCH reads "Input Route No.", and HOME_MENU_BOOKMARK says "My Bookmark"
     * where HOME_MENU_BOOKMARK_DESC says "Bookmark".
     */
    static public String HOME_MENU_POINT_DESC[] = {"點對點搜尋",
            "Point-to-Point Search", "点对点搜寻"};
    static public String HOME_MENU_NEAREST_DESC[] = {"附近巴士路線",
            "Nearby Bus Routes", "附近巴士路线"};
    static public String HOME_MENU_JOURNEY_DESC[] = {"行程記錄追蹤",
            "Journey Log Tracker", "行程记录追踪"};
    static public String HOME_MENU_ROUTE_SEARCH_DESC[] = {"輸入路線",
            "Input Route Number", "输入路线"};
    /**
     * Index 0 and index 2 hold identical characters here because these words are written alike in
     * both Chinese scripts; they remain two separate entries, so each must be edited on its own
     * when the text changes.
     */
    static public String HOME_MENU_NEWS_DESC[] = {"最新消息","News", "最新消息"};
    static public String HOME_MENU_BOOKMARK_DESC[] = {"書籤", "Bookmark", "书签"};
    static public String HOME_MENU_SETTING_DESC[] = {"設定", "Setting", "设定"};
    
	/**
	 * Menu labels, the counterparts of the _DESC texts above. HOME_MENU_SETTING holds the same
	 * three texts as HOME_MENU_SETTING_DESC and SETTING, yet all three are distinct arrays, so a
	 * wording change has to be made in each one that is shown.
	 */
	static public String HOME_MENU_HOME[] = {"主頁", "Home", "主页"};
    static public String HOME_MENU_NEAREST[] = {"附近巴士路線", "Nearby Bus Routes",
            "附近巴士路线"};
    static public String HOME_MENU_BOOKMARK[] = {"我的書籤", "My Bookmark",
            "我的书签"};
    static public String HOME_MENU_JOURNEY[] = {"行程記錄追蹤",
            "Journey Log Tracker", "行程记录追踪"};
    static public String HOME_MENU_POINT[] = {"點對點搜尋",
            "Point-to-Point Search", "点对点搜寻"};
    static public String HOME_MENU_ROUTE_SEARCH[] = {"輸入路線",
            "Input Route No.", "输入路线"};
    static public String HOME_MENU_ROUTE_INFO[] = {"路線資料",
            "Route Information", "路线资料"};
    static public String HOME_MENU_NEWS[] = {"最新消息", "News", "最新消息"};
    static public String HOME_MENU_SETTING[] = {"設定", "Setting", "设定"};
    static public String HOME_MENU_SUPPORT[] = {"支援", "Support", "支援"};
    
    /**
     * Shares its texts with HOME_MENU_ROUTE_SEARCH_DESC, including the longer English "Input Route
     * Number", but as a separate array it can drift apart from that one when either is edited.
     */
    static public String SEARCH_BUS_BY_NUM_TITLE[] = {"輸入路線", "Input Route Number",
            "输入路线"};
    static public String SEARCH_BUS_BY_NUM_RESULT[] = {"搜尋結果", "Search result",
            "搜寻结果"};
    static public String SEARCH_BUS_SEARCH_DESC[] = {"搜尋路線", "Search route", "搜寻路线"};
    static public String SEARCH_BUS_BY_NUM_ENTER_KEYWORD[] = {"請輸入路線",
            "Please input route no.", "请输入路线"};
    static public String SEARCH_BUS_BY_NUM_NO[] = {"路線", "Route no.",
            "路线"};
    static public String SEARCH_BUS_BY_NUM_DETAILS[] = {"路線表", "Route List",
            "路线表"};
    static public String SEARCH_BUS_BY_NUM_FARE[] = {"車費", "Fare", "车费"};
    static public String SEARCH_BUS_BY_NUM_REMARKS[] = {"備註", "Remarks",
            "备註"};
    /**
     * Route-type labels. The English "Daytime" and "Overnight" here are shorter than GENERAL_DAY
     * and GENERAL_OVERNIGHT further down ("Daytime Service", "OverNight Service"), although the
     * Chinese entries match; choose the array by where the label appears rather than by its
     * Chinese text.
     */
    static public String SEARCH_BUS_BY_NUM_TYPE_DAY[] = {"日間", "Daytime", "日间"};
    static public String SEARCH_BUS_BY_NUM_TYPE_NIGHT[] = { "通宵", "Overnight",
            "通宵" };
    static public String SEARCH_BUS_BY_NUM_TYPE_AIRPORT[] = {"機場", "Airport", "机场"};
    static public String SEARCH_BUS_BY_NUM_TYPE_ALL[] = { "全部", "All Routes",
            "全部" };
    /**
     * First half of a two-part count message whose English entry is empty while the second half
     * starts with a space. Joining this entry, a count and SEARCH_BUS_BY_NUM_FOUND2 in that order
     * gives "找到" + "3" + "條路線" = "找到3條路線" at index 0 and "" + "3" + " route(s) found" = "3
     * route(s) found" at index 1, so the count sits in the right place for both word orders.
     */
    static public String SEARCH_BUS_BY_NUM_FOUND[] = { "找到", "", "找到" };
    static public String SEARCH_BUS_BY_NUM_FOUND2[] = { "條路線", " route(s) found",
            "条路线" };
    /**
     * The English matches HOME_MENU_ROUTE_SEARCH ("Input Route No."), while the Chinese entries
     * are one word longer than that array's; they are independent arrays, so keep them in step by
     * hand if they are meant to read the same.
     */
    static public String SEARCH_NUM_DEFAULT[] = { "輸入路線號碼", "Input Route No.",
            "输入路线号码" };
    
    static public String BUS_STOP_LIST_TITLE[] = {"巴士站", "Bus Stop List",
            "巴士站"};
    /**
     * The English entry and index 0 end with a space, so a destination appended directly reads "To
     * " + "Stop X" = "To Stop X"; GENERAL_TO at index 1 has no trailing space and gives "ToStop X"
     * if used the same way.
     */
    static public String BUS_STOP_LIST_TO[] = {"往 ", "To ", "往"};
    static public String BUS_STOP_LIST_NUM[] = {"路線號碼", "Route No.", "路線號碼"};
    static public String BUS_STOP_LIST_STATION[] = {"巴士站", "Bus Stop", "巴士站"};
    static public String BUS_STOP_LIST_FEE[] = {"車費", "Fare", "車費"};
    /**
     * All three entries end in the ASCII question mark rather than a full-width one, unlike
     * GENERAL_CONFIRM_DELETE and the other confirmation prompts, which use the same ASCII form in
     * their Chinese entries.
     */
    static public String BUS_STOP_LIST_REMINDER[] = {"提示?", "Reminder?",
            "提示?"};
    
    /**
     * GENERAL_YES, SETTING_YES and GPS_ALLOW all read "Yes" in English but hold different Chinese
     * words ("是" here, "確定" in the other two), so swapping one array for another with the same
     * English text changes what Chinese readers see.
     */
    static public String GENERAL_YES[] = {"是", "Yes", "是"};
    static public String GENERAL_NO[] = {"否", "No", "否"};
    static public String GENERAL_ALLOW[] = {"允許", "Allow", "允許"};
    static public String GENERAL_DONT_ALLOW[] = {"不允許", "Don't allow", "不允許"};
    static public String GENERAL_SUBMIT[] = {"提交", "Submit", "提交"};
    static public String GENERAL_LOADING[] = {"載入中", "Loading", "载入中"};
    static public String GENERAL_PLEASE_WAIT[] = {"請稍候", "Please Wait", "请稍候"};
    static public String GENERAL_NO_RESULT[] = {"沒有結果", "No result", "没有结果"};
    /**
     * Operator names used as labels; both are proper names, so their English entries are not
     * translations of the Chinese and must be edited per entry.
     */
    static public String GENERAL_CITYBUS[] = {"城巴", "Citybus", "城巴"};
    static public String GENERAL_FIRSTBUS[] = {"新巴", "NWFB", "新巴"};
    static public String GENERAL_OK[] = {"確認", "OK", "确认"};
    static public String GENERAL_SEARCH_RESULT[] = {"搜尋結果", "Search result",
            "搜寻结果"};
    static public String GENERAL_ADD[] = {"加入", "Add", "加入"};
    static public String GENERAL_CONFIRM_DELETE[] = {"確認刪除?", "Confirm delete?",
            "确认删除?"};
    static public String GENERAL_NOW[] = {"現在", "Now", "现在"};
    /**
     * The text ends with the closing bracket and no separator, so a distance value placed after it
     * needs its own spacing, unlike the three GENERAL_WALKING_ labels below, which end with ": "
     * and give "Get on: " + "Stop X" = "Get on: Stop X".
     */
    static public String GENERAL_WALKING_DISTANCE[] = {"步行距離(約)",
            "Walking Distance (approx.)", "步行距离(约)"};
    static public String GENERAL_WALKING_GET_ON[] = {"上車: ", "Get on: ",
            "上车: "};
    static public String GENERAL_WALKING_GET_OFF[] = {"下車: ", "Get off: ",
            "下车: "};
    static public String GENERAL_WALKING_INTERCHANGE[] = {"轉車: ",
            "Interchange: ", "转车: "};
    /**
     * The message names an external map app and app store in all three entries, so a change to
     * either name must be made in each of the three strings.
     */
    static public String GENERAL_DL_STREETVIEW[] = {
            "請到Android Market下載Google地圖的街景服務",
            "Please download Google Maps with Street View from Android Market",
            "请到Android Market下载Google地图的街景服务"};
    static public String GENERAL_DL_STREETVIEW_NO[] = {"此站沒有街景服務，可參閱巴士站相片",
            "Street view is not available.  Please refer to bus stop photo.", "此站没有街景服务，可参阅巴士站相片"};
    /**
     * Holds "To" with no trailing space, unlike BUS_STOP_LIST_TO; any caller that appends a
     * destination must supply its own separator for the English entry.
     */
    static public String GENERAL_TO[] = {"往", "To", "往"};
    /**
     * The Chinese entries are a single character while the English is a full word, so a layout
     * sized for the Chinese text has to leave room for the longer English one.
     */
    static public String GENERAL_INTERCHANGE[] = {"轉", "Interchange", "转"};
    /**
     * First half of an alight-confirmation message; GENERAL_ALIGHT_CONFIRM_2 is the second half.
     * Around a stop name X they give "已設定" + "X" + "的到站提示" at index 0 and "You have selected to
     * alight at " + "X" + "" at index 1, because in English the stop name ends the sentence.
     */
    static public String GENERAL_ALIGHT_CONFIRM_1[] = {"已設定",
            "You have selected to alight at ", "已设定"};
    static public String GENERAL_ALIGHT_CONFIRM_2[] = {"的到站提示", "",
            "的到站提示"};
    /**
     * The limit of ten reminders is written into the text of all three entries; this class does
     * not enforce any limit itself, so a change to the number means editing each of the three
     * strings.
     */
    static public String GENERAL_ALIGHT_MAX[] = {"提提你: 只能設定10個到站提示",
            "No more than 10 arrival reminders can be activated", "提提你: 只能设定10个到站提示"};
    /**
     * The prompt tells the user that reminders end when the app exits; a change to that behaviour
     * needs this text updated in every entry.
     */
    static public String GENERAL_EXIT_CONFIRM[] = {
            "確定退出應用程式 (到站提示功能會同時關閉)?",
            "Are you sure to exit the application? (Alight reminder(s) will be terminated)",
            "确定退出应用程式 (到站提示功能会同时关闭)?"};
    static public String GENERAL_CONFIRM_ADD_REMINDER[] = {"加入下車提示?",
            "Confirm to Add alight reminder?", "加入下车提示?"};
    /**
     * Paired with GENERAL_CONFIRM_DELETE_REMINDER_B around a stop name X: "確定刪除" + "X" + "的到站提示?"
     * at index 0 and "Delete " + "X" + " as alight reminder?" at index 1, where the English parts
     * supply the spaces on both sides of the name.
     */
    static public String GENERAL_CONFIRM_DELETE_REMINDER_A[] = {"確定刪除",
            "Delete ", "确定删除"};
    static public String GENERAL_CONFIRM_DELETE_REMINDER_B[] = {"的到站提示?",
            " as alight reminder?", "的到站提示?"};
    static public String GENERAL_FIXING_GPS[] = {"GPS信號搜索中",
            "Searching GPS signal", "GPS信号搜索中"};
    /**
     * Three fare-category labels that sit beside each other on a fare display; all three need
     * matching entries at each language index.
     */
    static public String GENERAL_BUS_ADULT[] = {"成人", "Adult", "成人"};
    static public String GENERAL_BUS_CHILD[] = {"小童", "Child", "小童"};
    static public String GENERAL_BUS_SENIOR[] = {"長者", "Senior", "长者"};
    
    /**
     * The same texts as HOME_MENU_SETTING and HOME_MENU_SETTING_DESC in three separate arrays; a
     * change to one does not reach the others.
     */
    static public String SETTING[] = {"設定", "Setting", "设定"};
    static public String SETTING_LANGUAGE[] = {"語言", "Language", "语言"};
    static public String SETTING_CLEAR_CACHE[] = {"清除暫存圖檔", "Clear Cache Memory",
            "清除暂存图档"};
    /**
     * The English entry ends with a space after the question mark while the Chinese entries do
     * not, so the English prompt is one character longer if its length is ever measured or
     * trimmed.
     */
    static public String SETTING_CONFIRM_CLEARCACHE[] = {"確定清除暫存圖檔?",
            "Confirm to clear cache memory? ", "确定清除暂存图档?"};
    static public String SETTING_VERSION[] = {"版本", "Version", "版本"};
    static public String SETTING_YES[] = {"確定", "Yes", "确定"};
    static public String SETTING_NO[] = {"取消", "No", "取消"};
    static public String SETTING_TERMS_TITLE[] = {"使用條款", "Terms of Use",
            "使用条款"};
    static public String SETTING_TERMS_T_AND_C[] = {"條款及細則", "Terms and Conditions",
            "条款及细则"};
    static public String SETTING_TERMS_POLICY[] = {"私隱政策", "Privacy Policy",
            "私隐政策"};
    static public String SETTING_WA[] = {"無障礙聲明", "Accessibility Statement",
            "无障碍声明"};
    
    /**
     * Holds the same texts as POINT_BULIDING but is a separate array, so the district title and
     * the point-search label can differ if only one is edited.
     */
    static public String DISTRICT_SEARCH_TITLE[] = {"分區/建築物",
            "District / Building", "分区/建筑物"};
    
    /**
     * Three network error messages; each one ends by asking the user to try again later, so a
     * retry flow that works differently should update all of them together.
     */
    static public String ERROR_NO_CONNECTION[] = {"沒有網路連接，請稍後再嘗試",
            "No network connection, please try again later",
            "没有网路连接，请稍后再尝试"};
    static public String ERROR_CONNECTION_TIMEOUT[] = {"連接超時，請稍後再嘗試",
            "Connection timeout, please try again later", "连接超时，请稍后再尝试"};
    static public String ERROR_CONNECTION[] = {"伺服器連接失敗，請稍後再嘗試",
            "Temporarily system failure. Please try again later",
            "伺服器连接失败，请稍後再尝试"};
    
    /**
     * Phrased as a yes/no question; GPS_ALLOW and GPS_NOT_ALLOW below carry the same Chinese words
     * as SETTING_YES and SETTING_NO. The Chinese entries use an ASCII comma and index 0 ends with
     * a trailing space.
     */
    static public String GPS_NO_SOURCE[] = {"尚未啟用定位服務, 要現在設定? ",
            "Location services are disabled. Do you want to enable GPS now?",
            "尚未啟用定位服务, 要现在设定?"};
    static public String GPS_HARDWARE_DISABLED[] = {
            "建議啟用衛星定位以取得更準確的所在位置",
            "Recommend activating GPS service for a more accurate location",
            "建议啟用卫星定位以取得更準确的所在位置"};
    static public String GPS_USE_GPS[] = {"定位服務預設為開啟",
            "Location Services is on by default", "定位服务预设为开启"};
    static public String GPS_ALLOW[] = {"確定", "Yes", "确定"};
    static public String GPS_NOT_ALLOW[] = {"取消", "No", "取消"};
    
    /**
     * The English "Route Details" differs from HOME_MENU_ROUTE_INFO's "Route Information",
     * although the Chinese entries are the same; they are independent arrays.
     */
    static public String ROUTE_INFO_LIST_VIEW[] = {"路線資料", "Route Details",
            "路线资料"};
    static public String ROUTE_INFO_LIST_MAP[] = { "地圖", "Map", "地图" };
    /**
     * ROUTE_INFO_MAP_TITLE and ROUTE_INFO_DETAIL_MAP_TITLE end with a space in the English and at
     * index 0, so "Route of " + "12" = "Route of 12"; index 2 has no trailing space and gives
     * "路线12".
     */
    static public String ROUTE_INFO_MAP_TITLE[] = {"路線 ", "Route of ",
            "路线"};
    static public String ROUTE_INFO_DETAIL_MAP_TITLE[] = {"位置 ",
            "Location of ", "位置"};
    static public String ROUTE_INFO_DETAIL_STOP_INFO[] = {"車站資料",
            "Stop Information", "车站资料"};
    /**
     * The singular "Remark" here and the plural "Remarks" in SEARCH_BUS_BY_NUM_REMARKS share the
     * same Chinese text; pick the array that belongs to the screen being changed.
     */
    static public String ROUTE_INFO_REMARK[] = {"備註", "Remark", "备註"};
    static public String ROUTE_INFO_NOTICE[] = {"乘客通告", "Customer Notice",
            "乘客通告"};
    static public String ROUTE_INFO_TIEMTABLE[] = {"時間表", "Timetable",
            "时间表"};
    static public String ROUTE_INFO_NEARBY[] = {"附近巴士路線",
            "Nearby Bus Routes", "附近巴士路线"};
    /**
     * Follows a count: "5" + "條路線 " gives "5條路線 " and "5" + " route(s) available " gives "5
     * route(s) available ", the English entry having spaces on both sides and the Chinese entry at
     * index 0 a trailing one.
     */
    static public String ROUTE_INFO_NEARBY_AVAILABLE[] = {"條路線 ",
            " route(s) available ", "条路线"};
    
    static public String BOOKMARK_NEW_BOOKMARK[] = {"新的書籤", "New Bookmark",
            "新的书签"};
    static public String BOOKMARK_NAME[] = {"書籤名稱", "Bookmark name",
            "书签名称"};
    
    static public String MAP_DIRECTION[] = {"方向", "Directions", "方向"};
    
    /**
     * Labels for the actions of a map-marker popup; MARKER_POP_ETA_DESC repeats ETA and
     * MARKER_POP_NOTICE_DESC repeats ROUTE_INFO_NOTICE and NOTICE, each as a separate array.
     */
    static public String MARKER_POP_ROUTES_DESC[] = {"巴士站路線", "Bus Routes",
            "巴士站路线"};
    static public String MARKER_POP_NOTICE_DESC[] = {"乘客通告", "Customer Notice",
            "乘客通告"};
    static public String MARKER_POP_PHOTO_DESC[] = {"相片", "Photo", "相片"};
    static public String MARKER_POP_BOOKMARK_DESC[] = {"書籤", "Bookmark",
            "书签"};
    static public String MARKER_POP_ETA_DESC[] = {"抵站時間查詢",
            "Next Bus Arrival Time", "抵站时间查询"};
    /**
     * Uses "落車" in the Chinese entries where GENERAL_CONFIRM_ADD_REMINDER and the exit prompt use
     * "下車" for the same action, so a search for one word will not find the other.
     */
    static public String MARKER_POP_ALIGHT_DESC[] = {"落車提示", "Alight Reminder",
            "落车提示"};
    
    static public String POINT_NO_PLACE[] = {"請輸入/選擇起點 /終點",
            "Please select origin / destination", "请输入/选择起点 /终点"};
    static public String POINT_GPS_POSITION[] = {"目前位置", "Current Location",
            "目前位置"};
    static public String POINT_BULIDING[] = {"分區/建築物", "District / Building",
            "分区/建筑物"};
    static public String POINT_LOCATION_SEARCH[] = { "地點搜尋",
            "Location search", "地点搜寻" };
    static public String POINT_STARTING_POINT[] = { "起點", "Starting Point",
            "起点" };
    static public String POINT_ENDING_POINT[] = { "終點", "Ending Point", "终点" };
    /**
     * Two-part count in the same shape as SEARCH_BUS_BY_NUM_FOUND: "找到" + "4" + "個轉車位置" at index 0
     * and "" + "4" + " Interchange place(s) found" at index 1, the empty English first part
     * letting the number lead the sentence.
     */
    static public String POINT_INTERCHANGE_PLACE_FOUND[] = { "找到", "", "找到" };
    static public String POINT_INTERCHANGE_PLACE_FOUND2[] = { "個轉車位置",
            " Interchange place(s) found", "转车位置" };
    /**
     * Same layout for route combinations: "找到" + "2" + "個路線組合" gives "找到2個路線組合", and "" + "2" + "
     * combination(s) found" gives "2 combination(s) found".
     */
    static public String POINT_INTERCHANGE_COMBINATION_FOUND[] = { "找到", "",
            "找到" };
    static public String POINT_INTERCHANGE_COMBINATION_FOUND2[] = { "個路線組合",
            " combination(s) found", "个路线组合" };
    /**
     * POINT_TO and GENERAL_TO both read "To" in English but differ in Chinese ("目的地" here, "往"
     * there), so the two are not interchangeable.
     */
    static public String POINT_FROM[] = { "出發點", "From", "出发点" };
    static public String POINT_TO[] = { "目的地", "To", "目的地" };
    static public String POINT_SERVICE_TIME[] = { "服務時間", "Service Time", "服务时间" };
    static public String POINT_KEYWORD_SEARCH_O_DESC[] = { "出發點關鍵詞搜尋",
            "Keyword search of from location", "出发点关键词搜寻" };
    static public String POINT_KEYWORD_SEARCH_D_DESC[] = { "目的地關鍵詞搜尋",
            "Keyword search of to location", "目的地关键词搜寻" };
    /**
     * A unit suffix placed after a distance with no space: "250" + "m" = "250m" in English and
     * "250" + "米" = "250米" in Chinese.
     */
    static public String GENERAL_METER[] = { "米", "m", "米" };
    static public String GENERAL_ANYTIME[] = { "任何時候", "Anytime", "任何时候" };
    /**
     * Service-time options; their English entries add "Service" ("Daytime Service", "OverNight
     * Service") where the route-type labels SEARCH_BUS_BY_NUM_TYPE_DAY and
     * SEARCH_BUS_BY_NUM_TYPE_NIGHT do not.
     */
    static public String GENERAL_DAY[] = { "日間", "Daytime Service", "日间" };
    static public String GENERAL_OVERNIGHT[] = { "通宵", "OverNight Service",
            "通宵" };
    static public String SEARCH_BUS_BY_NUM_SEARCH[] = { "搜索", "Search", "搜索" };
    /**
     * Holds the same three texts as SEARCH_BUS_BY_NUM_DETAILS; they are separate arrays, so each
     * must be edited on its own.
     */
    static public String SEARCH_BUS_BY_NUM_LIST[] = { "路線表", "Route List", "路线表" };
    /**
     * Two-part arrival notice around a stop name X, with the escaped quote marks putting the name
     * in double quotes. The English carries the distance in part A ("300 meters to \"" + X + "\"!"
     * = 300 meters to "X"!), the Chinese in part B ("距離\"" + X + "\"300米內!" = 距離"X"300米內!), so
     * changing the distance means editing both arrays.
     */
    static public String NOTIFICATION_ALIGHT_300_A[] = { "距離\"", "300 meters to \"",
            "距离\"" };
    static public String NOTIFICATION_ALIGHT_300_B[] = { "\"300米內!", "\"!",
            "\"300米内!" };
    static public String NOTIFICATION_ALIGHT_300_FRIENDLY[] = {
            "下車時，請緊握扶手!", "Please hold the handrail when alighting!",
            "下车时，请紧握扶手!" };
    /**
     * The 600-metre notice repeats the 300-metre layout: English 600 meters to "X"! and Chinese
     * 距離"X"600米內!, again with the number in part A for English and in part B for Chinese.
     */
    static public String NOTIFICATION_ALIGHT_600_A[] = { "距離\"",
            "600 meters to \"", "距离\"" };
    static public String NOTIFICATION_ALIGHT_600_B[] = { "\"600米內!", "\"!",
            "\"600米内!" };
    static public String NOTIFICATION_ALIGHT_600_FRIENDLY[] = {
            "請準備下車!", "Please get ready to alight!", "请準备下车!" };
    /**
     * The whole message is one literal per entry and embeds two customer-service hotline numbers
     * in each of the three languages; SEARCH_BUS_BY_NUM_NO_RESULT carries the same numbers, so a
     * number change must be made in all six strings.
     */
    static public String POINT_NO_RESULT[] = { "你所選擇的地方沒有路線連接。如需進一步協助，請致電城巴顧客服務專線5550 0101 或 新巴顧客服務專線 5550 0202 。", "No available route connected.  If you need further assistance, please call Citybus Customer Service Hotline 5550 0101 or NWFB Customer Service Hotline 5550 0202.", "你所选择的地方没有路线连接。如需进一步协助，请致电城巴顾客服务专线5550 0101 或 新巴顾客服务专线 5550 0202 。" };
    /**
     * Each entry ends with a colon, introducing a list of interchange areas that follows the text.
     */
    static public String POINT_NO_NOTICE_1[] = {
            "您所選擇的地方沒有直接路線連接。請選擇轉乘地區 :",
            "We have no direct route linking the selected locations. Please select the interchange area(s):",
            "您所选择的地方没有直接路线连接。请选择转乘地区 :" };
    static public String POINT_NO_NOTICE_2[] = { "", "", "" };
    static public String POINT_NO_NOTICE_3[] = { "", "", "" };
    static public String POINT_KEYWORD_DEFAULT[] = { "請輸入文字",
            "Please enter keyword", "请输入文字" };
    static public String POINT_INVALID[] = { "輸入資料不正確  請重新輸入",
            "Invalid input Please try again.", "输入资料不正确  请重新输入" };
    /**
     * POINT_INVALID_START, POINT_INVALID_END and POINT_INVALID_BOTH cover an unconfirmed origin,
     * destination or both; POINT_INVALID above is the more general message.
     */
    static public String POINT_INVALID_START[] = { "請確定起點",
            "Please confirm origin", "请确定起点" };
    static public String POINT_INVALID_END[] = { "請確定終點",
            "Please confirm destination", "请确定终点" };
    static public String POINT_INVALID_BOTH[] = { "請確定起點 / 終點",
            "Please confirm origin / destination", "请确定起点 / 终点" };
    /**
     * Tells the user that the two points are close enough to walk; the text gives no distance, so
     * no number here needs to follow a threshold.
     */
    static public String POINT_WALK[] = {
            "你所選擇的起點及終點相距不遠，你可以步行前往目的地",
            "The distance of the selected origin and destination is very close, you can walk to your destination.",
            "你所选择的起点及终点相距不远，你可以步行前往目的地" };
    /**
     * Shares its trailing help sentence and hotline numbers with POINT_NO_RESULT; edit both arrays
     * together.
     */
    static public String SEARCH_BUS_BY_NUM_NO_RESULT[] = { "輸入巴士路線不正確， 請重新輸入。如需進一步協助，請致電城巴顧客服務專線5550 0101 或 新巴顧客服務專線 5550 0202 。", "We do not have such bus route. Please modify your input.  If you need further assistance, please call Citybus Customer Service Hotline 5550 0101 or NWFB Customer Service Hotline 5550 0202.", "输入巴士路线不正确， 请重新输入。如需进一步协助，请致电城巴顾客服务专线5550 0101 或 新巴顾客服务专线 5550 0202 。" };
    static public String GENERAL_CLOSE[] = { "關閉", "Close", "关闭" };
    /**
     * Same texts as SETTING_TERMS_T_AND_C in a separate array; TC_AGREE and TC_DISAGREE below give
     * the two answers offered with it.
     */
    static public String TC[] = { "條款及細則", "Terms and Conditions", "条款及细则" };
    static public String TC_AGREE[] = { "同意", "Accept", "同意" };
    static public String TC_DISAGREE[] = { "不同意", "Do not accept", "不同意" };
    static public String POINT_SELECT_LOCATION[] = { "選擇位置", "Select Location",
            "选择位置" };
    static public String BOOKMARK_EDIT[] = { "編輯書籤", "Bookmark Edit", "编辑书签" };
    static public String GENERAL_NO_PDF_VIEWER[] = {
            "沒有應用程序可觀看PDF", "No Application available to view pdf",
            "没有应用程序可观看PDF" };
    static public String GENERAL_NO_PDF[] = { "找不到pdf", "No pdf found", "找不到pdf" };
    /**
     * District labels with two-letter English entries and full Chinese names, so the English is
     * much shorter than the Chinese at the same index.
     */
    static public String DISTRICT_HK[] = { "香港", "HK", "香港" };
    static public String DISTRICT_KL[] = { "九龍", "KL", "九龙" };
    static public String DISTRICT_NT[] = { "新界", "NT", "新界" };
    static public String SETTING_SOFTWARE_INFO[] = { "軟件資訊",
            "Software Information", "软件资讯" };
    static public String MAPVIEWFULL_CONFIRMLOC[] = { "確認位置", "Confirm Location",
            "确认位置" };
    /**
     * Each entry is a language tag, (TC), (EN) or (SC), followed by six copies of one English
     * paragraph joined with +, so apart from the tag all three entries carry English text, and
     * each joined expression forms a single string at its index.
     */
    static public String TC_CONTENT[] = {
            "(TC) "+ "Harassment in any manner or form on the Site or any of the P&G Websites, including via e-mail and chat or by obscene or abusive language is strictly forbidden. Impersonation of others, including a P&G employee, host, or representative or other members or visitors on the Site is prohibited. You may not upload to, distribute, or otherwise publish through the Site any content which is libelous, defamatory, obscene, threatening, invasive of privacy or publicity rights, abusive, illegal, or otherwise objectionable, or which may constitute or encourage a criminal offense, violate the rights of any party or otherwise give rise to liability or violate any law. You may not upload commercial content on the Site or use the Site to solicit others to join or become members of any other commercial online service or other organization."
            +"Harassment in any manner or form on the Site or any of the P&G Websites, including via e-mail and chat or by obscene or abusive language is strictly forbidden. Impersonation of others, including a P&G employee, host, or representative or other members or visitors on the Site is prohibited. You may not upload to, distribute, or otherwise publish through the Site any content which is libelous, defamatory, obscene, threatening, invasive of privacy or publicity rights, abusive, illegal, or otherwise objectionable, or which may constitute or encourage a criminal offense, violate the rights of any party or otherwise give rise to liability or violate any law. You may not upload commercial content on the Site or use the Site to solicit others to join or become members of any other commercial online service or other organization."
            +"Harassment in any manner or form on the Site or any of the P&G Websites, including via e-mail and chat or by obscene or abusive language is strictly forbidden. Impersonation of others, including a P&G employee, host, or representative or other members or visitors on the Site is prohibited. You may not upload to, distribute, or otherwise publish through the Site any content which is libelous, defamatory, obscene, threatening, invasive of privacy or publicity rights, abusive, illegal, or otherwise objectionable, or which may constitute or encourage a criminal offense, violate the rights of any party or otherwise give rise to liability or violate any law. You may not upload commercial content on the Site or use the Site to solicit others to join or become members of any other commercial online service or other organization."
            +"Harassment in any manner or form on the Site or any of the P&G Websites, including via e-mail and chat or by obscene or abusive language is strictly forbidden. Impersonation of others, including a P&G employee, host, or representative or other members or visitors on the Site is prohibited. You may not upload to, distribute, or otherwise publish through the Site any content which is libelous, defamatory, obscene, threatening, invasive of privacy or publicity rights, abusive, illegal, or otherwise objectionable, or which may constitute or encourage a criminal offense, violate the rights of any party or otherwise give rise to liability or violate any law. You may not upload commercial content on the Site or use the Site to solicit others to join or become members of any other commercial online service or other organization."
            +"Harassment in any manner or form on the Site or any of the P&G Websites, including via e-mail and chat or by obscene or abusive language is strictly forbidden. Impersonation of others, including a P&G employee, host, or representative or other members or visitors on the Site is prohibited. You may not upload to, distribute, or otherwise publish through the Site any content which is libelous, defamatory, obscene, threatening, invasive of privacy or publicity rights, abusive, illegal, or otherwise objectionable, or which may constitute or encourage a criminal offense, violate the rights of any party or otherwise give rise to liability or violate any law. You may not upload commercial content on the Site or use the Site to solicit others to join or become members of any other commercial online service or other organization."
            +"Harassment in any manner or form on the Site or any of the P&G Websites, including via e-mail and chat or by obscene or abusive language is strictly forbidden. Impersonation of others, including a P&G employee, host, or representative or other members or visitors on the Site is prohibited. You may not upload to, distribute, or otherwise publish through the Site any content which is libelous, defamatory, obscene, threatening, invasive of privacy or publicity rights, abusive, illegal, or otherwise objectionable, or which may constitute or encourage a criminal offense, violate the rights of any party or otherwise give rise to liability or violate any law. You may not upload commercial content on the Site or use the Site to solicit others to join or become members of any other commercial online service or other organization.",
            
            
            
            "(EN) "+ "Harassment in any manner or form on the Site or any of the P&G Websites, including via e-mail and chat or by obscene or abusive language is strictly forbidden. Impersonation of others, including a P&G employee, host, or representative or other members or visitors on the Site is prohibited. You may not upload to, distribute, or otherwise publish through the Site any content which is libelous, defamatory, obscene, threatening, invasive of privacy or publicity rights, abusive, illegal, or otherwise objectionable, or which may constitute or encourage a criminal offense, violate the rights of any party or otherwise give rise to liability or violate any law. You may not upload commercial content on the Site or use the Site to solicit others to join or become members of any other commercial online service or other organization."
            +"Harassment in any manner or form on the Site or any of the P&G Websites, including via e-mail and chat or by obscene or abusive language is strictly forbidden. Impersonation of others, including a P&G employee, host, or representative or other members or visitors on the Site is prohibited. You may not upload to, distribute, or otherwise publish through the Site any content which is libelous, defamatory, obscene, threatening, invasive of privacy or publicity rights, abusive, illegal, or otherwise objectionable, or which may constitute or encourage a criminal offense, violate the rights of any party or otherwise give rise to liability or violate any law. You may not upload commercial content on the Site or use the Site to solicit others to join or become members of any other commercial online service or other organization."
            +"Harassment in any manner or form on the Site or any of the P&G Websites, including via e-mail and chat or by obscene or abusive language is strictly forbidden. Impersonation of others, including a P&G employee, host, or representative or other members or visitors on the Site is prohibited. You may not upload to, distribute, or otherwise publish through the Site any content which is libelous, defamatory, obscene, threatening, invasive of privacy or publicity rights, abusive, illegal, or otherwise objectionable, or which may constitute or encourage a criminal offense, violate the rights of any party or otherwise give rise to liability or violate any law. You may not upload commercial content on the Site or use the Site to solicit others to join or become members of any other commercial online service or other organization."
            +"Harassment in any manner or form on the Site or any of the P&G Websites, including via e-mail and chat or by obscene or abusive language is strictly forbidden. Impersonation of others, including a P&G employee, host, or representative or other members or visitors on the Site is prohibited. You may not upload to, distribute, or otherwise publish through the Site any content which is libelous, defamatory, obscene, threatening, invasive of privacy or publicity rights, abusive, illegal, or otherwise objectionable, or which may constitute or encourage a criminal offense, violate the rights of any party or otherwise give rise to liability or violate any law. You may not upload commercial content on the Site or use the Site to solicit others to join or become members of any other commercial online service or other organization."
            +"Harassment in any manner or form on the Site or any of the P&G Websites, including via e-mail and chat or by obscene or abusive language is strictly forbidden. Impersonation of others, including a P&G employee, host, or representative or other members or visitors on the Site is prohibited. You may not upload to, distribute, or otherwise publish through the Site any content which is libelous, defamatory, obscene, threatening, invasive of privacy or publicity rights, abusive, illegal, or otherwise objectionable, or which may constitute or encourage a criminal offense, violate the rights of any party or otherwise give rise to liability or violate any law. You may not upload commercial content on the Site or use the Site to solicit others to join or become members of any other commercial online service or other organization."
            +"Harassment in any manner or form on the Site or any of the P&G Websites, including via e-mail and chat or by obscene or abusive language is strictly forbidden. Impersonation of others, including a P&G employee, host, or representative or other members or visitors on the Site is prohibited. You may not upload to, distribute, or otherwise publish through the Site any content which is libelous, defamatory, obscene, threatening, invasive of privacy or publicity rights, abusive, illegal, or otherwise objectionable, or which may constitute or encourage a criminal offense, violate the rights of any party or otherwise give rise to liability or violate any law. You may not upload commercial content on the Site or use the Site to solicit others to join or become members of any other commercial online service or other organization.",
            
            
            "(SC) "+ "Harassment in any manner or form on the Site or any of the P&G Websites, including via e-mail and chat or by obscene or abusive language is strictly forbidden. Impersonation of others, including a P&G employee, host, or representative or other members or visitors on the Site is prohibited. You may not upload to, distribute, or otherwise publish through the Site any content which is libelous, defamatory, obscene, threatening, invasive of privacy or publicity rights, abusive, illegal, or otherwise objectionable, or which may constitute or encourage a criminal offense, violate the rights of any party or otherwise give rise to liability or violate any law. You may not upload commercial content on the Site or use the Site to solicit others to join or become members of any other commercial online service or other organization."
            +"Harassment in any manner or form on the Site or any of the P&G Websites, including via e-mail and chat or by obscene or abusive language is strictly forbidden. Impersonation of others, including a P&G employee, host, or representative or other members or visitors on the Site is prohibited. You may not upload to, distribute, or otherwise publish through the Site any content which is libelous, defamatory, obscene, threatening, invasive of privacy or publicity rights, abusive, illegal, or otherwise objectionable, or which may constitute or encourage a criminal offense, violate the rights of any party or otherwise give rise to liability or violate any law. You may not upload commercial content on the Site or use the Site to solicit others to join or become members of any other commercial online service or other organization."
            +"Harassment in any manner or form on the Site or any of the P&G Websites, including via e-mail and chat or by obscene or abusive language is strictly forbidden. Impersonation of others, including a P&G employee, host, or representative or other members or visitors on the Site is prohibited. You may not upload to, distribute, or otherwise publish through the Site any content which is libelous, defamatory, obscene, threatening, invasive of privacy or publicity rights, abusive, illegal, or otherwise objectionable, or which may constitute or encourage a criminal offense, violate the rights of any party or otherwise give rise to liability or violate any law. You may not upload commercial content on the Site or use the Site to solicit others to join or become members of any other commercial online service or other organization."
            +"Harassment in any manner or form on the Site or any of the P&G Websites, including via e-mail and chat or by obscene or abusive language is strictly forbidden. Impersonation of others, including a P&G employee, host, or representative or other members or visitors on the Site is prohibited. You may not upload to, distribute, or otherwise publish through the Site any content which is libelous, defamatory, obscene, threatening, invasive of privacy or publicity rights, abusive, illegal, or otherwise objectionable, or which may constitute or encourage a criminal offense, violate the rights of any party or otherwise give rise to liability or violate any law. You may not upload commercial content on the Site or use the Site to solicit others to join or become members of any other commercial online service or other organization."
            +"Harassment in any manner or form on the Site or any of the P&G Websites, including via e-mail and chat or by obscene or abusive language is strictly forbidden. Impersonation of others, including a P&G employee, host, or representative or other members or visitors on the Site is prohibited. You may not upload to, distribute, or otherwise publish through the Site any content which is libelous, defamatory, obscene, threatening, invasive of privacy or publicity rights, abusive, illegal, or otherwise objectionable, or which may constitute or encourage a criminal offense, violate the rights of any party or otherwise give rise to liability or violate any law. You may not upload commercial content on the Site or use the Site to solicit others to join or become members of any other commercial online service or other organization."
            +"Harassment in any manner or form on the Site or any of the P&G Websites, including via e-mail and chat or by obscene or abusive language is strictly forbidden. Impersonation of others, including a P&G employee, host, or representative or other members or visitors on the Site is prohibited. You may not upload to, distribute, or otherwise publish through the Site any content which is libelous, defamatory, obscene, threatening, invasive of privacy or publicity rights, abusive, illegal, or otherwise objectionable, or which may constitute or encourage a criminal offense, violate the rights of any party or otherwise give rise to liability or violate any law. You may not upload commercial content on the Site or use the Site to solicit others to join or become members of any other commercial online service or other organization." };
    /**
     * The same texts as MARKER_POP_ETA_DESC, held in a separate array.
     */
    static public String ETA[] = { "抵站時間查詢", "Next Bus Arrival Time", "抵站时间查询" };
    /**
     * The 45-minute window is written into all three entries as text; this class only stores it,
     * so a change to the window means editing each string.
     */
    static public String ETA_45[] = { "受現時交通情況影響或服務時間已過，預計45分鐘內沒有巴士班次，請見諒。", "There is no departure in next 45 mins because of traffic conditions or outside service period.", "受现时交通情况影响或服务时间已过，预计45分钟内没有巴士班次，请见谅。" };
    static public String ETA_NO_RESULT[] = { "本站路線未有提供預計抵站時間服務，班次請參閱時間表。", "Next Bus is not available at this stop. For headways, please refer to timetable.", "本站路线未有提供预计抵站时间服务，班次请参阅时间表。" };
    /**
     * Refers to the refresh button by its label, 「重新整理」 in Chinese and "Refresh" in English, and
     * to a 5-minute margin; both must match what the screen shows.
     */
    static public String ETA_EARLIER[] = { "請於5分鐘或之前到巴士站候車。按「重新整理」圖示可更新抵站時間。", "Please wait at the bus stop 5 minutes in advance. Arrival Time can be updated with the Refresh button.", "请於5分钟或之前到巴士站候车。按「重新整理」图示可更新抵站时间。" };
    static public String ETA_DISCLIAMER[] = { "預計抵站時間只供參考，會因應交通情況更改而不另行通知。網絡服務有機會發生故障，我們將不會對服務傳送的任何局部或全部誤失、延遲或故障承擔任何責任（包括但不限於由於有關服務而直接或間接引致的交通費用及相關支出或損失）。", "Estimated bus arrival time is for reference only and subject to change according to the traffic conditions without prior notice. Network service failure may occur. We do not guarantee or warrant for the accuracy, completeness, reliability or timeliness of any messages transmitted - including, but not limited to, any transportation costs and relevant expenses or losses resulting directly or indirectly from the service.", "预计抵站时间只供参考，会因应交通情况更改而不另行通知。网络服务有机会发生故障，我们将不会对服务传送的任何局部或全部误失丶延迟或故障承担任何责任（包括但不限於由於有关服务而直接或间接引致的交通费用及相关支出或损失）。" };
    /**
     * Ends with ": " so a time placed after it reads "Last update time: " + "10:15" = "Last update
     * time: 10:15".
     */
    static public String ETA_LAST_UPDATE[] = { "最近更新時間: ", "Last update time: ", "最近更新时间: " };
    static public String NOTICE_SPECIAL[] = { "臨時交通安排", "Special Traffic Arrangement", "临时交通安排" };
    /**
     * NOTICE, ROUTE_INFO_NOTICE and MARKER_POP_NOTICE_DESC hold the same three texts as separate
     * arrays; NOTICE_NO_RESULT is the text for an empty notice list.
     */
    static public String NOTICE[] = { "乘客通告", "Customer Notice", "乘客通告" };
    static public String NOTICE_NO_RESULT[] = { "現時沒有乘客通告", "No Customer Notice at this moment", "现时没有乘客通告" };
}
