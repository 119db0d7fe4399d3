/*
 * Plain holder for one slice's text, icon resource and colour.
 */
package rubikstudio.library.model;

/** Replacement of the lucky-wheel library's prize: the text, icon and colour of one slice. */
public class LuckyItem {

    public String topText;
    public int icon;
    public int color;
}
