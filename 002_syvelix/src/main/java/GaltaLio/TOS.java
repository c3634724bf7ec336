/*
 * Builds German noun phrases for a few fixed words in a given case (fall, 1 to 4) and number
 * (sgPl, 1 or 2), optionally with a definite article, a capitalised first letter or a prefix word.
 * Every public overload ends in pick, passing one article table and one word table. The shorthand
 * forms fix sgPl and leave out both the article and the capital.
 */
package GaltaLio;

public class TOS
{
  public static final String APP  = "TestOS";
  /**
   * Article tables hold four singular entries followed by four plural ones, matching the index
   * pick computes; artM serves test, testplan and prototyp, artF serves durchfuehrung.
   */
  private static final String[] artM  = {"der", "des", "dem", "den", "die", "der", "den", "die"};
  private static final String[] artF  = {"die", "des", "der", "die", "die", "der", "den", "die"};

  /**
   * Only five entries: pick clamps any index above 4 to the last one, so all four plural cases
   * return the same form.
   */
  private static final String[] test    = {"Test", "Tests",
                                           "Test", "Test", "Tests"};
  /**
   * Full eight entries, so each case in both numbers has its own form; for example fall 3, sgPl 2
   * gives index 2+4=6.
   */
  private static final String[] testplan = {"Testplan", "Testplans",
                                             "Testplan", "Testplan", "Testpläne", "Testpläne", 
                                             "Testplänen", "Testpläne"};
  
  private static final String[] proto = {"Prototyp", "Prototyps",
                                         "Prototypen", "Prototyp", "Prototypen"};

  private static final String[] durchf = {"Durchführung", "Durchführung",
                                          "Durchführung", "Durchführung",
                                          "Durchführungen"};
  
  /**
   * Prefix forms join pre and the word with a space and trim the result, so an empty pre yields
   * just the word.
   */
  public static String test(String pre, int fall)
  { return (pre+" "+test(fall, 1, false)).trim(); }
  
  public static String test(int fall)
  { return test(fall, 1, false); }
  
  public static String tests(String pre, int fall)
  { return (pre+" "+tests(fall)).trim(); }
  
  public static String tests(int fall)
  { return test(fall, 2, false); }
  
  public static String test(int fall, int sgPl, boolean mitArtikel)
  { return test(fall, sgPl, mitArtikel, false); }
  
  public static String test(int fall, int sgPl, boolean mitArtikel, boolean initCap)
  { return pick(artM, test, fall, sgPl, mitArtikel, initCap); }
  
  public static String testplan(String pre, int fall)
  { return (pre+" "+testplan(fall, 1, false)).trim(); }
  
  public static String testplan(int fall)
  { return testplan(fall, 1, false); }
  
  public static String testplaene(String pre, int fall)
  { return (pre+" "+testplaene(fall)).trim(); }
  
  public static String testplaene(int fall)
  { return testplan(fall, 2, false); }

  
  public static String testplan(int fall, int sgPl, boolean mitArtikel)
  { return testplan(fall, sgPl, mitArtikel, false); }
  
  public static String testplan(int fall, int sgPl, boolean mitArtikel, boolean initCap)
  { return pick(artM, testplan, fall, sgPl, mitArtikel, initCap); }
  
  public static String durchfuehrung(String pre, int fall)
  { return (pre+" "+durchfuehrung(fall, 1, false)).trim(); }
  
  public static String durchfuehrung(int fall)
  { return durchfuehrung(fall, 1, false); }
  
  public static String durchfuehrungen(String pre, int fall)
  { return (pre+" "+durchfuehrungen(fall)).trim(); }
  
  public static String durchfuehrungen(int fall)
  { return durchfuehrung(fall, 2, false); }
  
  public static String durchfuehrung(int fall, int sgPl, boolean mitArtikel)
  { return durchfuehrung(fall, sgPl, mitArtikel, false); }
  
  public static String durchfuehrung(int fall, int sgPl, boolean mitArtikel, boolean initCap)
  { return pick(artF, durchf, fall, sgPl, mitArtikel, initCap); }
  
  public static String prototyp(String pre, int fall)
  { return (pre+" "+prototyp(fall, 1, false)).trim(); }
  
  public static String prototyp(int fall)
  { return prototyp(fall, 1, false); }
  
  public static String prototypen(String pre, int fall)
  { return (pre+" "+prototypen(fall)).trim(); }
  
  public static String prototypen(int fall)
  { return prototyp(fall, 2, false); }
  
  public static String prototyp(int fall, int sgPl, boolean mitArtikel)
  { return prototyp(fall, sgPl, mitArtikel, false); }
  
  public static String prototyp(int fall, int sgPl, boolean mitArtikel, boolean initCap)
  { return pick(artM, proto, fall, sgPl, mitArtikel, initCap); }
  
  
  /**
   * The flat index is (fall-1) + (sgPl-1)*4; both arguments must be at least 1, because a negative
   * index is not clamped and the array access throws.
   */
  private static String pick(String[] artA, String[] wortA, int fall, int sgPl, boolean mitArtikel, boolean initCap)
  {
    fall--;
    sgPl--;
    
    int ind = fall+sgPl*4;
    // Example: fall 2, sgPl 2 gives 1+4=5, which the five-entry test table clamps to index 4,
    // "Tests".
    String wort = wortA[Math.min(ind, wortA.length-1)];
    
    // The article uses the same index, clamped separately against its own table, and is joined
    // before the word with one space.
    if(mitArtikel)
    { wort = artA[Math.min(ind, artA.length-1)] + " " + wort; }
    
    // Capitalises only the first character of the whole phrase, which is the article when one was
    // added.
    if(initCap)
    { wort = wort.substring(0, 1).toUpperCase()+wort.substring(1); }
    
    return wort;
  }

}
