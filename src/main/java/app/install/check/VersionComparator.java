/*
 * Compares version strings numerically by splitting them into digit groups and comparing group by
 * group, returning null when either string has no leading number.
 */
package app.install.check;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VersionComparator {

    /**
     * Anchored at the start, so "v1.2-beta" yields "1.2" and any later text is ignored.
     */
    public static final Pattern VERSION_PATTERN = Pattern.compile("^[vV]?(\\d+(?:[._-]\\d+)*)");

    public static Integer compareVersions(String version1, String version2) {
        ArrayList<String> left = splitVersionParts(version1);
        ArrayList<String> right = splitVersionParts(version2);
        if (left == null || right == null) {
            return null;
        }

        // The shorter list is padded with "0", so "1.0" and "1" compare as equal.
        int size = Math.max(left.size(), right.size());
        for (int i = 0; i < size; i++) {
            String leftPart = i < left.size() ? left.get(i) : "0";
            String rightPart = i < right.size() ? right.get(i) : "0";
            // With leading zeros gone, a longer digit string is the larger number, so "10" beats
            // "9" by length alone; equal lengths compare as text, and no group is ever parsed into
            // an int.
            int cmp = leftPart.length() != rightPart.length()
                    ? (leftPart.length() < rightPart.length() ? -1 : 1)
                    : Integer.signum(leftPart.compareTo(rightPart));
            if (cmp != 0) {
                return cmp;
            }
        }
        return 0;
    }

    public static ArrayList<String> splitVersionParts(String version) {
        if (version == null) {
            return null;
        }

        Matcher matcher = VERSION_PATTERN.matcher(version.trim());
        if (!matcher.find()) {
            return null;
        }

        String numericPart = matcher.group(1);
        String[] tokens = numericPart.split("[._-]");
        ArrayList<String> normalized = new ArrayList<>();
        for (String token : tokens) {
            int start = 0;
            // Strips leading zeros but keeps the last character: "007" becomes "7" and "000"
            // becomes "0".
            while (start < token.length() - 1 && token.charAt(start) == '0') {
                start++;
            }
            normalized.add(token.substring(start));
        }
        return normalized;
    }
}
