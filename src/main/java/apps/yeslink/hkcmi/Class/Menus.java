package apps.yeslink.hkcmi.Class;

import java.util.ArrayList;

/**
 * A news menu of the drawer, keyed by its keyword; a sub-menu has no sub-menus of its own (null).
 */
public class Menus {
    private int keyword_id;
    private String name;
    private ArrayList<Menus> subMenu;

    public Menus(int keyword_id, String name, ArrayList<Menus> subMenu) {
        this.keyword_id = keyword_id;
        this.name = name;
        this.subMenu = subMenu;
    }

    public int getKeyword_id() {
        return keyword_id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Menus> getSubMenu() {
        return subMenu;
    }
}
