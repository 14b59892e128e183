package ihi.renbevel.com.ihi.tools;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Turns a name into tokens for contact grouping: a run of other characters stays as it is, and
 * each Chinese character becomes the initial of its pinyin, found by Chinese collation against the
 * first character of each initial (for example "张三" gives "Z", "S").
 */
public class HanziToPinyin {
    private static final String BOUNDARIES = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static HanziToPinyin sInstance;
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    public static class Token {
        public String source;
        public String target;

        Token(String source, String target) {
            this.source = source;
            this.target = target;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder other = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c >= '\u4e00' && c <= '\u9fa5') {
                if (other.length() > 0) {
                    tokens.add(new Token(other.toString(), other.toString()));
                    other.setLength(0);
                }
                tokens.add(new Token(String.valueOf(c), initialOf(c)));
            } else {
                other.append(c);
            }
        }
        if (other.length() > 0) {
            tokens.add(new Token(other.toString(), other.toString()));
        }
        return tokens;
    }

    /**
     * The initial whose boundary character is the last one not sorting after c; c itself when it
     * sorts before the first boundary.
     */
    private String initialOf(char c) {
        String s = String.valueOf(c);
        int found = -1;
        for (int k = 0; k < BOUNDARIES.length(); k++) {
            if (collator.compare(s, String.valueOf(BOUNDARIES.charAt(k))) >= 0) {
                found = k;
            } else {
                break;
            }
        }
        return found < 0 ? s : String.valueOf(INITIALS.charAt(found));
    }
}
