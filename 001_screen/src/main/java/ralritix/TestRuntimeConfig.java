/*
 * Keeps process-wide runtime settings for running a test: the wait after the end, the minimum gap
 * between keystrokes, two background colours, whether questions may be skipped and which test
 * labels get checked. One shared object is created when the class loads, and getInstance returns
 * it. setInstance is called on an instance but replaces that shared static reference, so every
 * later getInstance call sees the new object. setCryptEnabled stores nothing here and writes the
 * static Entity.cryptEnabled flag instead.
 */
package ralritix;

import entity.Entity;

import java.awt.Color;

public class TestRuntimeConfig
{
    /**
     * Wartezeit in Sekunden nach dem Ende des Tests.
     */
    private int timeToWaitAfterTestSec = 10;

    /**
     * Mindestabstand zwischen zwei Tastatureingaben in Millisekunden.
     */
    private int minTimeBetweenKeystrokesMillis = 500;
    /**
     * Defaults are white and light grey; the setters accept any value, including null, with no
     * check.
     */
    private Color bgColor1 = Color.WHITE;
    private Color bgColor2 = Color.LIGHT_GRAY;
    /**
     * Ob Fragen übersprungen werden dürfen.
     */
    private boolean skipQuestionsAllowed = false;
    /**
     * Ob das SPSS-Label des Tests auf Eindeutigkeit geprüft wird.
     */
    private boolean check4TestSPPSLabelUniqueness = false;
    /**
     * Ob geprüft wird, dass das Kurzlabel des Tests gefüllt ist.
     */
    private boolean check4TestShortLabelFilled = true;

    /**
     * Private, and no other code in this class calls it except the static field, so setInstance
     * can only be handed that one object or null.
     */
    private TestRuntimeConfig()
    {}


    public static TestRuntimeConfig getInstance()
    {
        return instance;
    }

    public Color getBgColor1()
    {
        return bgColor1;
    }

    public Color getBgColor2()
    {
        return bgColor2;
    }

    public void setBgColor1(Color bgColor1)
    {
        this.bgColor1 = bgColor1;
    }

    public void setBgColor2(Color bgColor2)
    {
        this.bgColor2 = bgColor2;
    }

    /**
     * Passing null makes every later getInstance call return null.
     */
    public void setInstance(TestRuntimeConfig instance)
    {
        TestRuntimeConfig.instance = instance;
    }

    /**
     * No range check, so zero or negative seconds are stored as given.
     */
    public void setTimeToWaitAfterTestSec(int timeToWaitAfterTestSec)
    {
        this.timeToWaitAfterTestSec = timeToWaitAfterTestSec;
    }

    public void setMinTimeBetweenKeystrokesMillis(int minTimeBetweenKeystrokesMillis)
    {
        this.minTimeBetweenKeystrokesMillis = minTimeBetweenKeystrokesMillis;
    }

    public int getMinTimeBetweenKeystrokesMillis()
    {
        return minTimeBetweenKeystrokesMillis;
    }

    public int getTimeToWaitAfterTestSec()
    {
        return timeToWaitAfterTestSec;
    }

    public boolean isSkipQuestionsAllowed()
    {
        return skipQuestionsAllowed;
    }

    public void setSkipQuestionsAllowed(boolean skipQuestionsAllowed)
    {
        this.skipQuestionsAllowed = skipQuestionsAllowed;
    }

    /**
     * Changes a static flag on Entity, so the setting reaches all entities at once and is not read
     * back through this class.
     */
    public void setCryptEnabled(boolean cryptEnabled)
    {
        Entity.cryptEnabled = cryptEnabled;
    }
    public void setCheck4TestSPPSLabelUniqueness(boolean check4TestSPPSLabelUniqueness)
    {
        this.check4TestSPPSLabelUniqueness = check4TestSPPSLabelUniqueness;
    }

    public boolean isCheck4TestSPPSLabelUniqueness()
    {
        return check4TestSPPSLabelUniqueness;
    }

    public void setCheck4TestShortLabelFilled(boolean check4TestShortLabelFilled)
    {
        this.check4TestShortLabelFilled = check4TestShortLabelFilled;
    }

    public boolean isCheck4TestShortLabelFilled()
    {
        return check4TestShortLabelFilled;
    }

    /**
     * Da dies eine Klasse mit Zustand ist,
     * ist Singelton correct.
     */
    private static TestRuntimeConfig instance = new TestRuntimeConfig();
}
