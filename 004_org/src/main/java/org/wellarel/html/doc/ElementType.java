/*
 * Describes a kind of HTML element as a name plus six layout flags. getInstance looks the name up
 * in the shared HtmlTag.TAGS_BY_NAME map. For an unknown name it stores a new type there whose
 * only flag is inline, so later lookups of that name return the same object.
 */
package org.wellarel.html.doc;

public class ElementType {
    
    // instance fields
    private String name;
    private boolean block;
    private boolean floating;
    private boolean inline;
    private boolean keepTogether;
    private boolean hidden;
    private boolean noWrap;
     
    public ElementType(String name, int block, int floating, int inline,
            int keepTogether, int hidden, int noWrap) {
        this.name = name;
        // Only the value 1 turns a flag on; 0, 2 or -1 all leave it false.
        this.block = (block==1);
        this.floating = (floating==1);
        this.inline = (inline==1);
        this.keepTogether = (keepTogether==1);
        this.hidden = (hidden==1);
        this.noWrap = (noWrap==1);
    }
    
    public static ElementType getInstance(String name) {
        ElementType res = (ElementType)HtmlTag.TAGS_BY_NAME.get(name);
        if (res == null) {
            res = new ElementType(name, 0, 0, 1, 0, 0, 0);
            HtmlTag.TAGS_BY_NAME.put(name, res);
        }
        return res;
    }
    
    public String toString() {
        return name;
    }
    
    public boolean isBlock() {
        return block;
    }
    
    public boolean isInline() {
        return inline;
    }

    public boolean isFloating() {
        return floating;
    }

    public boolean isKeepTogether() {
        return keepTogether;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isNoWrap() {
        return noWrap;
    }
    
}
