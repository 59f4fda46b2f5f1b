package com.briletor.plugin.lib;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Peergine native node (pgLibJNINode) that pgLibConference hands out.
 * Only the members the app calls: OML strings "(Key){Value}" with '\' escapes, and named node
 * objects that requests can be sent to while they exist.
 */
public class pgLibJNINode {

    private final Set<String> objects = new HashSet<String>();

    /** Value of the top-level key sPath in sOml, unescaped; "" if absent. */
    public String omlGetContent(String sOml, String sPath) {
        int i = 0, n = sOml.length();
        while (i < n) {
            int open = sOml.indexOf('(', i);
            int close = sOml.indexOf(")", open + 1);
            if (open < 0 || close < 0 || close + 1 >= n || sOml.charAt(close + 1) != '{') {
                return "";
            }
            String key = sOml.substring(open + 1, close);
            StringBuilder value = new StringBuilder();
            int depth = 0;
            for (i = close + 2; i < n; i++) {
                char c = sOml.charAt(i);
                if (c == '\\' && i + 1 < n) {
                    value.append(sOml.charAt(++i));
                    continue;
                }
                if (c == '}' && depth == 0) {
                    break;
                }
                depth += c == '{' ? 1 : c == '}' ? -1 : 0;
                value.append(c);
            }
            i++;
            if (key.equals(sPath)) {
                return value.toString();
            }
        }
        return "";
    }

    /** Escapes the OML marks so that s can be nested as a value. */
    public String omlEncode(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if ("\\(){}".indexOf(c) >= 0) {
                out.append('\\');
            }
            out.append(c);
        }
        return out.toString();
    }

    public boolean ObjectAdd(String sName, String sClass, String sGroup, int uFlag) {
        return objects.add(sName);
    }

    /** Returns 0 on success, or an error code when the object does not exist. */
    public int ObjectRequest(String sObj, int uMethod, String sIn, String sParam) {
        return objects.contains(sObj) ? 0 : 1;
    }

    public void ObjectDelete(String sObj) {
        objects.remove(sObj);
    }
}
