/*
 * Resolves class names written in a compact text notation to Class objects and uses them to list
 * or probe declared fields and methods by reflection. forName is the shared entry point:
 * listMembers resolves one class and filters its declared member names by keywords. hasMember
 * parses a separator-joined token holding a class, a member name and, for methods, parameter type
 * names, then looks for the member up the superclass chain. Each public method catches every
 * Throwable and answers with null, an empty list or false rather than propagating errors.
 */
package com.dalveren.shpssdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.util.StringDecoder;

import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.List;

import reflect.ReflectionUtils;

public class ReflectUtils {

    public static Class forName(Context context, String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        if (className.length() == 1) {
            // A one-character name can only denote a primitive type: the switch picks a case by
            // hash code and equals then confirms the exact decoded letter; any other single
            // character yields null without a Class.forName lookup.
            switch (className.hashCode()) {
                case 70:
                    if (className.equals(StringDecoder.decode("33", "uuuuvvvuv"))) {
                        return float.class;
                    }
                    break;
                case 83:
                    if (className.equals(StringDecoder.decode("24", "wuvuuuvuu"))) {
                        return short.class;
                    }
                    break;
                case 68:
                    if (className.equals(StringDecoder.decode("33", "wuuvwwwwu"))) {
                        return double.class;
                    }
                    break;
                case 74:
                    if (className.equals(StringDecoder.decode("3D", "wvvvuwvvw"))) {
                        return long.class;
                    }
                    break;
                case 67:
                    if (className.equals(StringDecoder.decode("34", "wuwuvvuuv"))) {
                        return char.class;
                    }
                    break;
                case 73:
                    if (className.equals(StringDecoder.decode("3F", "vvvwuuvwu"))) {
                        return int.class;
                    }
                    break;
                case 90:
                    if (className.equals(StringDecoder.decode("2F", "uwwvvvuuw"))) {
                        return boolean.class;
                    }
                    break;
            }

            return null;
        }

        // With this decoded prefix, the rest of the name is a static field of Context, read with a
        // null receiver; if its value is a String it is passed to getSystemService, and the
        // service object's runtime class is returned. A null context, a non-String field or an
        // absent service yields null.
        if (className.startsWith(StringDecoder.decode("25", "vuuvvvuvv"))) {
            className = className.substring(1);

            try {
                Object contextServiceName = ReflectionUtils.getFieldValue(Context.class, className, null);
                if (context != null && (contextServiceName instanceof String)) {
                    Object systemService = context.getSystemService((String) contextServiceName);
                    if (systemService != null) {
                        return systemService.getClass();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return null;
        }

        // Strips at most one decoded leading marker and one decoded trailing marker, then replaces
        // every match of a decoded regular expression, before the plain Class.forName lookup.
        if (className.startsWith(StringDecoder.decode("3A", "vuwuwuvuv"))) {
            className = className.substring(1);
        }

        if (className.endsWith(StringDecoder.decode("4C", "wvwuwuuuv"))) {
            className = className.substring(0, className.length() - 1);
        }

        className = className.replaceAll(StringDecoder.decode("58", "wwvwwuuwu"), StringDecoder.decode("59", "wuwuuuuuw"));

        Class reference = null;
        try {
            // Class.forName resolves through this class's loader, so only names visible to it
            // succeed; on a failure the error is printed and null is returned.
            reference = Class.forName(className);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return reference;
    }

    public static List<String> listMembers(Context context, String clsName, String keywords, boolean isMethod) {
        List<String> members = new ArrayList<>();

        try {
            Class clazz = forName(context, clsName);
            if (clazz == null) {
                return members;
            }

            Member[] targets = null;
            if (isMethod) {
                // Declared members only: inherited members are absent, while the class's own
                // private members are included.
                targets = clazz.getDeclaredMethods();
            } else {
                targets = clazz.getDeclaredFields();
            }

            if (targets.length <= 0) {
                return members;
            }

            // Keywords are split on a decoded separator, lowercased and de-duplicated, and empty
            // pieces are dropped, so a string of separators alone behaves like no keywords.
            String[] targetThresholds = TextUtils.isEmpty(keywords) ? null : keywords.split(StringDecoder.decode("59", "uwwwvvvvw"));
            List<String> keywordList = new ArrayList<>();
            if (targetThresholds != null && targetThresholds.length > 0) {
                String keyword;
                for (int i = 0, len = targetThresholds.length; i < len; i++) {
                    keyword = targetThresholds[i];
                    if (TextUtils.isEmpty(keyword)) {
                        continue;
                    }

                    if (!keywordList.contains(keyword.toLowerCase())) {
                        keywordList.add(keyword.toLowerCase());
                    }
                }
            }

            Member fuzzyTarget;
            String name;
            boolean matched;

            for (int i = 0, len = targets.length; i < len; i++) {
                fuzzyTarget = targets[i];
                name = fuzzyTarget.getName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }

                // An empty keyword list matches every member; otherwise a lowercased name must
                // contain some keyword, e.g. keywords Get and SET both match getSettings.
                // Overloaded methods share one name and are listed once.
                matched = keywordList.isEmpty();
                if (!matched) {
                    String lowerCaseName = name.toLowerCase();
                    for (String target : keywordList) {
                        if (lowerCaseName.contains(target)) {
                            matched = true;
                            break;
                        }
                    }
                }

                if (matched && !members.contains(name)) {
                    members.add(name);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return members;
    }

    /**
     * Checks the class and then each superclass in turn until the member is found or getSuperclass
     * returns null, which ends the search with false.
     */
    private static boolean findMember(Class cls, String memberName, List<Class> paramsCls, boolean isMethod) {
        if (cls == null || TextUtils.isEmpty(memberName)) {
            return false;
        }

        try {
            if (!isMethod) {
                try {
                    cls.getDeclaredField(memberName);
                } catch (NoSuchFieldException e) {
                    return findMember(cls.getSuperclass(), memberName, null, false);
                }
            } else {
                try {
                    // For methods paramsCls must be non-null; the only caller always passes a
                    // list, empty for no parameters.
                    cls.getDeclaredMethod(memberName, paramsCls.toArray(new Class[paramsCls.size()]));
                } catch (NoSuchMethodException e) {
                    return findMember(cls.getSuperclass(), memberName, paramsCls, true);
                }
            }
        } catch (Throwable e) {
            // Errors other than a missing member, such as a class failing to link, count as not
            // found.
            return false;
        }

        return true;
    }

    public static boolean hasMember(Context context, String memberToken, boolean isMethod) {
        if (TextUtils.isEmpty(memberToken)) {
            return false;
        }

        try {
            String[] tokens = memberToken.split(StringDecoder.decode("5A", "vvuuwwwvu"));
            // Needs at least a class token and a name token; a token without the separator gives
            // false.
            if (tokens.length <= 1) {
                return false;
            }

            Class clazz = forName(context, tokens[0]);
            if (clazz == null) {
                return false;
            }

            String name = tokens[1];
            if (TextUtils.isEmpty(name)) {
                return false;
            }

            List<Class> paramsCls = new ArrayList<>();

            if (isMethod) {
                Class type;
                // For methods, tokens after the name are parameter types in order, each resolved
                // by forName, so the primitive shorthand works; one unresolvable type gives false.
                // For fields, extra tokens are ignored.
                for (int i = 2; i < tokens.length; i++) {
                    type = forName(context, tokens[i]);
                    if (type == null) {
                        return false;
                    }

                    paramsCls.add(type);
                }
            }

            return findMember(clazz, name, paramsCls, isMethod);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }
}
