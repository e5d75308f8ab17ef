/*
 * Holds one side-menu entry: a numeric id, a drawable resource id for its icon and a display name,
 * plus an int tag that the three-argument constructor leaves at 0.
 */
package cz.mirivik.android.financnikalkulacky.sidemenu;

public class SideMenuItem {
    
    long id;
    int drawableResId;
    String name;
    int tag;

    public SideMenuItem(long id, int drawableResId, String name) {
        super();
        this.id = id;
        this.drawableResId = drawableResId;
        this.name = name;
    }

    public SideMenuItem(long id, int drawableResId, String name, int tag) {
        super();
        this.id = id;
        this.drawableResId = drawableResId;
        this.name = name;
        this.tag = tag;
    }

    public long getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public void setDrawableResId(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }   

}
