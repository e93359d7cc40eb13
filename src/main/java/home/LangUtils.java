package home;

import android.text.TextUtils;

import com.dalveren.servicepoint.home.entity.pojo.HomeMenuLangInfo;
import com.dalveren.servicepoint.home.entity.pojo.HomeMenuLangInfoList;
import com.dalveren.servicepoint.home.entity.pojo.ItemLangInfo;
import com.dalveren.servicepoint.home.entity.pojo.MainItem;
import com.dalveren.servicepoint.home.entity.pojo.SlideItem;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.common2.AnalyticsTracker;
import language.LanguageHelper;

/**
 * Home menu labels in the app's language, from the language config that app_conf serves.
 */
public final class LangUtils {
    private static volatile HashMap<String, ItemLangInfo> menuLangInfo = new HashMap<>();

    public static void setMenuLangInfo(HomeMenuLangInfoList langInfo) {
        HashMap<String, ItemLangInfo> map = new HashMap<>();
        List<HomeMenuLangInfo> infos = langInfo == null ? null : langInfo.getMenuLanguageInfos();
        if (infos != null) {
            for (HomeMenuLangInfo info : infos) {
                if (info != null && info.getItem() != null && info.getItemLanguageInfo() != null) {
                    map.put(info.getItem(), info.getItemLanguageInfo());
                }
            }
        }
        menuLangInfo = map;
    }

    /**
     * The item's name in the current language, else the default name, else the item key itself.
     */
    public static String getLocalizedText(String item, String defaultName) {
        String text = null;
        ItemLangInfo info = item == null ? null : menuLangInfo.get(item);
        if (info != null) {
            text = pickName(info, LanguageHelper.getInstance().getLocale());
        }
        if (TextUtils.isEmpty(text)) {
            text = defaultName;
        }
        return TextUtils.isEmpty(text) ? item : text;
    }

    private static String pickName(ItemLangInfo info, Locale locale) {
        String language = locale.getLanguage();
        switch (language) {
            case "pt":
                return info.getBrName();
            case "in":
            case "id":
                return info.getIdName();
            case "ms":
                return info.getMyName();
            case "fil":
            case "tl":
                return info.getPhName();
            case "th":
                return info.getThName();
            case "vi":
                return info.getVnName();
            case "zh":
                String country = locale.getCountry();
                return "TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country)
                        ? info.getZhTwName() : info.getZhCnName();
            default:
                return info.getEnName();
        }
    }

    public static void recordMainItemClick(MainItem item) {
        AnalyticsTracker.trackClick("sp_app_frontpage", item.getItem());
    }

    public static void onSlideItemClick(SlideItem item) {
        AnalyticsTracker.trackClick("sp_app_function_sidelist", item.getItem());
    }
}
