/*
 * Runs literal find and find-next searches over the text of a Swing component, whose getText is
 * called by name. The adapter is itself the CharSequence the regex Matcher reads, and it fetches
 * the component's text again on every access. Because of that, a cached Matcher follows edits
 * without being rebuilt. buildMatcher recompiles only when the escaped pattern or the flags
 * change. find starts at a given offset, and findNext continues after the stored currentRegion.
 * Both store the hit as a Region, or null when nothing is found.
 */
package dravoTix;

import com.dm.util.ReflectUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;

/**
 * This class implement find and replace using java.util.regex classes
 *
 */
public class FindReplaceAdapter  implements CharSequence{

  /**
   * The class is private and empty, so outside code can hold the four constants but cannot create
   * others; they are compared by identity.
   */
  private static class FindReplaceOperationCode {}
  public static final FindReplaceOperationCode FIND_FIRST = new FindReplaceOperationCode();
  public static final FindReplaceOperationCode FIND_NEXT = new FindReplaceOperationCode();
  public static final FindReplaceOperationCode REPLACE = new FindReplaceOperationCode();
  public static final FindReplaceOperationCode REPLACE_FIND_NEXT = new FindReplaceOperationCode();

	/**
	 * Only its getText method is used, called by name through ReflectUtil.
	 */
	private JComponent textArea;
    /**
     * The last hit, or null after a failed search or an empty match; findNext derives its starting
     * point from it.
     */
    private Region currentRegion;
    private Matcher findReplaceMatcher;

    public FindReplaceAdapter(JComponent textArea)
    {
      this.textArea = textArea;
    }

    /**
     * Each CharSequence method fetches the whole text again, so the matcher always sees the
     * current contents, at the cost of one getText call per access.
     */
    public int length() {
      return this.getText().length();
    }

    public char charAt(int index) {
      return this.getText().charAt(index);
    }

    public CharSequence subSequence(int start, int end) {
      return this.getText().subSequence(start, end);
    }

    public String toString() {
      return getText();
    }

    private String getText()
    {
		String text = (String)ReflectUtil.executeMethod(textArea, "getText");
		// A null text is treated as empty, so searches then find nothing.
		return (text == null)?"":text;
    }

    private void buildMatcher(String findString, boolean caseSensitive, boolean wholeWord)
    {
         // When case is ignored, UNICODE_CASE extends case folding beyond ASCII letters.
         int patternFlags = 0;
         if (!caseSensitive)
         {
            patternFlags |= (Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
         }

        // The search text is matched literally; with whole word, between word boundaries.
        if (wholeWord)
           findString = "\\b" + asRegPattern(findString) + "\\b";
        else
           findString = asRegPattern(findString);

        // The existing matcher is kept when both the pattern text and the flags match, which
        // preserves its position for the plain find() in findNext.
        if (findReplaceMatcher == null || !findReplaceMatcher.pattern().
                                      pattern().equals(findString) ||
             findReplaceMatcher.pattern().
             flags() != patternFlags)
      {
         Pattern pattern = Pattern.compile(findString, patternFlags);
         // The matcher runs over this adapter rather than a copied String.
         findReplaceMatcher = pattern.matcher(this);
      }
    }

    public Region find(int startOffset, String findString, boolean caseSensitive, boolean wholeWord) {
        // Cleared first, so a failed search leaves it null.
        currentRegion = null;
        buildMatcher(findString, caseSensitive, wholeWord);
        // find(int) resets the matcher and throws IndexOutOfBoundsException when startOffset is
        // negative or past the text length.
        if (findReplaceMatcher.find(startOffset)) {
          // Zero-length matches are discarded. An empty search string compiles to an empty
          // pattern, or to "\b\b" with whole word, and so never yields a region.
          if(findReplaceMatcher.group().length() > 0)
      		currentRegion = new Region(findReplaceMatcher.start(), findReplaceMatcher.group().
                                       length());
        }
        return currentRegion;
     }
    public Region findNext(String findString, boolean caseSensitive, boolean wholeWord) {
        // Resumes at the end of the last hit, so a hit at offset 10 with length 3 gives 13; with
        // no hit it starts at 0.
        int from = (currentRegion == null) ? 0
                   : currentRegion.getOffset() + currentRegion.getLength();
        currentRegion = null;
        buildMatcher(findString, caseSensitive, wholeWord);
        // find() keeps the text's end from the matcher's last reset; after an edit, find(int)
        // reads the text anew and goes on after the last match.
        boolean found = (findReplaceMatcher.regionEnd() == length()) ? findReplaceMatcher.find()
                        : from <= length() && findReplaceMatcher.find(from);
        if (found) {
          if(findReplaceMatcher.group().length() > 0)
      		currentRegion = new Region(findReplaceMatcher.start(), findReplaceMatcher.group().
                                       length());
        }
        return currentRegion;
     }
    //escapes all regular expressions in input string
    private String asRegPattern(String string) {
        // Wraps each run of characters in \Q...\E and writes every backslash, outside a quoted
        // run, as an escaped pair, so input containing \E cannot end the quoting early. For
        // example, a\b becomes \Qa\E\\\Qb\E, and empty input gives an empty pattern.
        StringBuffer out = new StringBuffer(string.length());
        boolean quoting = false;
        for (int i = 0, n = string.length(); i < n; i++) {
          char ch = string.charAt(i);
          if (ch == '\\') {
            if(quoting)
            {
                out.append("\\E");
                quoting = false;
            }
            out.append("\\\\");
            continue;
          }
          if(!quoting)
          {
              out.append("\\Q");
              quoting = true;
          }
          out.append(ch);
      }
      if(quoting) out.append("\\E");
      return out.toString();
  }
  public Region getCurrentRegion()
  {
    return currentRegion;
  }
  /**
   * Lets the caller move the point findNext computes, although that point is used only after the
   * text length has changed since the matcher's last reset.
   */
  public void setCurrentRegion(Region currentRegion)
  {
      this.currentRegion = currentRegion;
  }

  /**
   * An immutable offset and length, counted in chars of the component's text.
   */
  public static class Region {

    private int offset;
    private int length;

    public Region(int offset, int length) {
      this.offset = offset;
      this.length = length;
    }
    public int getOffset() {
      return offset;
    }
    public int getLength() {
      return length;
    }
  }
}
